/*
 * Static helpers whose only shared state is the typeface cache. They pick the start screen by app
 * type and screen size, convert dp to pixels, and load and scale PNGs from the assets. They build
 * HTML pages for question, answer and explanation cells from templates in Constants, and estimate
 * cell heights with StaticLayout. They also start mail intents, offer the last crash report once,
 * describe the device, and provide slide animations and orientation locks. Sizes, colours,
 * alignments and zoom come from ApplicationDetails on each call.
 */
package com.valvara.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvara.base.R;
import com.valvara.base.activity.MainActivity;
import com.valvara.base.activity.TopicListActivity;
import com.valvara.base.activity.TopicListFragmentActivity;
import com.valvara.base.activity.TopicListSegmentedActivity;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Question;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen, text, image, mail and crash-report helpers that the screens share.
 */
public final class UIUtils implements Constants {

    /**
     * Keyed by asset path and never emptied; read and written only inside the synchronized
     * getFont.
     */
    private static final Map<String, Typeface> fonts = new HashMap<>();

    private UIUtils() {
    }

    /** The screen that each type of app starts on. */
    public static Class<?> chooseTargetActivityBasedOnApplicationType(Activity activity) {
        // Only the topic-screen app type depends on screen size: big screens get the fragment
        // screen. Every other app type not named here starts on MainActivity.
        switch (ApplicationDetails.getApplicationType()) {
            case APP_WITH_TOPIC_SCREEN:
                return isScreenLayoutSizeBig(activity) ? TopicListFragmentActivity.class : TopicListActivity.class;
            case APP_WITH_SEGMENTED_TOPIC_SCREEN:
                return TopicListSegmentedActivity.class;
            default:
                return MainActivity.class;
        }
    }

    public static int convertDPToPixels(DisplayMetrics displayMetrics, int dp) {
        // applyDimension returns a float and the cast truncates: 15 dp at density 2.625 is 39.375,
        // which gives 39.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static String getDisplayText(Context context, int stringId) {
        return context.getResources().getString(stringId);
    }

    /** Large and extra-large screens (tablets) are big. */
    public static boolean isScreenLayoutSizeBig(Context context) {
        // The mask keeps only the size bits. Size constants rise from small through normal and
        // large to xlarge, so >= LARGE catches both large and xlarge, while undefined (0) counts
        // as small.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet(Context context) {
        return isScreenLayoutSizeBig(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Fonts are loaded from the assets once and shared. */
    public static synchronized Typeface getFont(AssetManager assets, String fontPath) {
        // Check and insert run under the class lock, so two threads asking for one path create the
        // typeface only once.
        Typeface typeface = fonts.get(fontPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, fontPath);
            fonts.put(fontPath, typeface);
        }
        return typeface;
    }

    /** A PNG of the assets: folder + "/" + name + ".png". */
    public static Bitmap getOriginalBitmap(Context context, String fileName, String folder) throws ValvaraException {
        // Try-with-resources closes the asset stream on every path, including the throw below.
        try (InputStream inputStream = context.getAssets().open(folder + "/" + fileName + EXT_PNG)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // decodeStream returns null for data it cannot decode; this ValvaraException is not an
            // IOException, so it passes the catch below unchanged.
            if (bitmap == null) {
                throw new ValvaraException("Not an image " + folder + "/" + fileName);
            }
            return bitmap;
        } catch (IOException e) {
            // Any failure to open or read the asset gets this message, without the IOException as
            // cause.
            throw new ValvaraException("Missing File " + folder + "/" + fileName + EXT_PNG);
        }
    }

    public static Bitmap getDataGraphics(Context context, String fileName, String folder) throws ValvaraException {
        return getOriginalBitmap(context, fileName, folder);
    }

    /** A question's (or an answer's) graphic, zoomed as the app settings say for this screen. */
    public static Bitmap getDataGraphics(Context context, String fileName, String folder, boolean isQuestionGraphic)
            throws ValvaraException {
        Bitmap bitmap = getOriginalBitmap(context, fileName, folder);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float zoom = isQuestionGraphic
                ? ApplicationDetails.getZoomFactorOfQuestionGraphics(bitmap.getHeight(), bitmap.getWidth(),
                metrics.heightPixels, metrics.widthPixels, fileName, 0, 0)
                : ApplicationDetails.getZoomFactorOfAnswerGraphics(bitmap.getHeight(), bitmap.getWidth(),
                metrics.heightPixels, metrics.widthPixels);
        // A zoom of exactly 1 returns the decoded bitmap with no scaled copy.
        if (zoom == 1f) {
            return bitmap;
        }
        // Each side is scaled and truncated, then kept at least 1, since a zero side is not
        // allowed: 400x300 at 0.5 gives 200x150, and 400 wide at 0.001 gives 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * zoom)),
                Math.max(1, (int) (bitmap.getHeight() * zoom)), true);
    }

    /** A question's, answer's or explanation's HTML text as a page, its images embedded. */
    public static String getHtmlText(String text, String imageFolder, int minimumHeightInPixels,
                                     CellType cellType, Context context) throws ValvaraException {
        int alignment;
        // Any cell type other than Question or Answer, null included, takes the explanation
        // alignment.
        if (cellType == CellType.Question) {
            alignment = ApplicationDetails.getQuestionTextAlignment();
        } else if (cellType == CellType.Answer) {
            alignment = ApplicationDetails.getAnswerTextAlignment();
        } else {
            alignment = ApplicationDetails.getExplanationTextAlignment();
        }
        // The minimum height goes from device pixels to CSS pixels by dividing by density: 300
        // pixels at density 2 gives "min-height: 150px".
        String padding = "padding: 0px " + HTML_PADDING_LEFT_RIGHT / 5 + "px; min-height: "
                + (int) (minimumHeightInPixels / context.getResources().getDisplayMetrics().density) + "px";
        // Fills the FONT-SIZE, HTML-PADDING and TEXT-ALIGN placeholders of the template; each
        // replace swaps every occurrence.
        String prefix = HTML_PREFIX.replace("FONT-SIZE", String.valueOf(ApplicationDetails.getWebViewFontSizeInPt(context)))
                .replace("HTML-PADDING", padding).replace("TEXT-ALIGN", getCssAlignment(alignment));
        return prefix + "<p>" + embedImages(context, text, imageFolder) + HTML_SUFFIX;
    }

    /** A question with an instruction above it, as one page. */
    public static String getHtmlTextForQuestionWithInstruction(String instruction, String questionText,
                                                               int minimumHeightInPixels, Context context) throws ValvaraException {
        String prefix = String.format(HTML_PREFIX_FOR_QUESTION_WITH_INSTRUCTION)
                .replace("TEXT-ALIGN", getCssAlignment(ApplicationDetails.getQuestionTextAlignment()))
                .replace("COLOR", ApplicationDetails.getInstructionTextColor());
        // The instruction goes in as given; only the question text gets its images and math
        // embedded. The page is closed with "</body></html>" directly.
        return prefix + HTML_PREFIX_INSTRUCTION + instruction + HTML_SUFFIX_INSTRUCTION
                + HTML_PREFIX_FOR_QUESTION_AFTER_INSTRUCTION
                + embedImages(context, questionText, ASSET_FOLDER_PATH_QUESTION_GRAPHICS)
                + HTML_SUFFIX_FOR_QUESTION_AFTER_INSTRUCTION + "</body></html>";
    }

    private static String embedImages(Context context, String text, String imageFolder) throws ValvaraException {
        // Image tags are resolved first, and the math pass then runs on that output, so both kinds
        // end up in the returned HTML.
        String html = Utils.parseImageType(context, text, imageFolder, false);
        return Utils.parseMathType(context, html, ASSET_FOLDER_PATH_MATH_ML_GRAPHICS, false);
    }

    private static String getCssAlignment(int gravity) {
        // Only the horizontal bits count. Gravity.CENTER masks to CENTER_HORIZONTAL, so it gives
        // "center"; END shares the RIGHT bits, so it gives "right"; LEFT and START fall through to
        // "left".
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            return "center";
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            return "right";
        }
        return "left";
    }

    /** The height of a text cell: the text laid out at the screen's width, at least the minimum. */
    public static int getPlainTextHeight(Context context, String text, int minimumHeight, int fontSizeInSP,
                                         Typeface typeface, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSizeInSP, metrics));
        // Kept at least 1 so that paddings wider than the screen never give the layout a zero or
        // negative width.
        int width = Math.max(1, metrics.widthPixels - paddingLeft - paddingRight);
        // Null text is measured as empty, which still lays out one line's height.
        String content = text == null ? "" : text;
        StaticLayout layout = StaticLayout.Builder.obtain(content, 0, content.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        // For example, a two-line layout of 80 pixels with 10 pixels of top and bottom padding
        // gives 100, or the minimum if that is larger.
        return Math.max(minimumHeight, layout.getHeight() + paddingTop + paddingBottom);
    }

    /** The height of an HTML cell, measured from its text without the markup. */
    public static int getHtmlHeight(Context context, String text, String html, int minimumHeight, int fontSizeInSP,
                                    Typeface typeface, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Measures text, not html, with its tags stripped; embedded images add nothing to this
        // height.
        String plain = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
        return getPlainTextHeight(context, plain, minimumHeight, fontSizeInSP, typeface,
                paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /** Seconds as minutes and seconds, e.g. 75 as "01:15". */
    public static String getTimeTakenDisplay(long seconds, Context context) {
        // Minutes are not wrapped into hours: 3725 seconds gives "62:05". ENGLISH keeps the digits
        // ASCII in every locale.
        return String.format(java.util.Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Writes a mail to the support address, with the body given (none when null). */
    public static void sendMail(Activity activity, String subject, String body) {
        // ACTION_SENDTO with a mailto URI offers only apps that send mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ApplicationDetails.getSupportURL()));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toast(activity, "No mail application found");
        }
    }

    /**
     * When the last run crashed, ValvaraException left its report in the files folder: it is
     * moved aside, so that it is offered once, and the user is asked whether to mail it.
     */
    public static void handleLastCrashIfAny(final Activity activity) {
        File crashFile = new File(activity.getFilesDir(), CRASH_LOG_FILE_NAME);
        if (!crashFile.exists()) {
            return;
        }
        final File reportFile = new File(activity.getFilesDir(), RENAMED_CRASH_LOG_FILE_NAME);
        // Any earlier report is deleted first, so the rename has a free target.
        reportFile.delete();
        // If the rename fails, no dialog is shown and the crash file stays where it is, so the
        // next start tries again.
        if (!crashFile.renameTo(reportFile)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(getDisplayText(activity, R.string.report_a_bug))
                .setMessage("The app closed unexpectedly last time. Send the report to the developers?")
                .setPositiveButton(getDisplayText(activity, R.string.ok), (dialog, which) -> {
                    try {
                        sendMail(activity, ApplicationDetails.getAppFullName() + " - Crash Report", Utils.readFile(reportFile));
                    } catch (IOException e) {
                        toast(activity, "The crash report could not be read");
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static String getDeviceDetails(Context context) {
        StringBuilder details = new StringBuilder();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            details.append("App : ").append(context.getPackageName()).append(' ').append(packageInfo.versionName).append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            // Only the own package is looked up; if it is not found, the line is written without a
            // version.
            details.append("App : ").append(context.getPackageName()).append('\n');
        }
        details.append("Device : ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        details.append("Android : ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        details.append("Screen : ").append(metrics.widthPixels).append('x').append(metrics.heightPixels)
                .append(" at ").append(metrics.densityDpi).append(" dpi\n");
        details.append("Internal memory (MB) : ").append(Utils.getTotalInternalMemorySizeInMB()).append('\n');
        return details.toString();
    }

    public static void hideStatusBar(Activity activity) {
        // The flag is passed as its own mask, so only the fullscreen bit changes.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The question's graphic over the whole screen; a tap closes it. */
    public static void showFullScreen(Activity activity, Question question) throws ValvaraException {
        Bitmap bitmap;
        try {
            // The question graphics folder is tried first, then the notes graphics folder; a
            // failure there reaches the caller.
            bitmap = getOriginalBitmap(activity, question.getGraphic(), ASSET_FOLDER_PATH_QUESTION_GRAPHICS);
        } catch (ValvaraException e) {
            bitmap = getOriginalBitmap(activity, question.getGraphic(), ASSET_FOLDER_PATH_NOTES_GRAPHICS);
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.BLACK);
        // FIT_CENTER keeps the aspect ratio and letterboxes on the black background.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView);
        dialog.show();
    }

    public static Animation inFromRightAnimation() {
        return slide(1f, 0f);
    }

    public static Animation outToLeftAnimation() {
        return slide(0f, -1f);
    }

    public static Animation inFromLeftAnimation() {
        return slide(-1f, 0f);
    }

    public static Animation outToRightAnimation() {
        return slide(0f, 1f);
    }

    private static Animation slide(float fromXDelta, float toXDelta) {
        // Deltas are fractions of the parent's width: 1 is one full width to the right and -1 one
        // to the left; y does not move.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXDelta,
                Animation.RELATIVE_TO_PARENT, toXDelta, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(300);
        return animation;
    }

    /** Keeps the screen in the orientation that it has now. */
    public static void lockCurrentOrientation(Activity activity) {
        activity.setRequestedOrientation(isLandscape(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** Asks for an orientation on the devices named: phones, tablets or all. */
    public static void setOrientation(Activity activity, int orientation, Devices devices) {
        boolean bigScreen = isScreenLayoutSizeBig(activity);
        // For example, PHONE on a large screen changes nothing, and ALL applies on every device.
        if (devices == Devices.ALL || (devices == Devices.PHONE && !bigScreen) || (devices == Devices.TABLET && bigScreen)) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /** The device menu of the topic lists: settings (1) and info (2). */
    public static boolean onDeviceMenuButtonClicked(Activity activity, Menu menu) {
        menu.add(0, 1, 0, getDisplayText(activity, R.string.settings)).setIcon(R.drawable.setting);
        menu.add(0, 2, 0, getDisplayText(activity, R.string.info)).setIcon(R.drawable.info);
        // True is the value an options-menu callback returns for the menu to be shown.
        return true;
    }

    /** The mock-test chart takes half of the screen's height. */
    public static void setTopFrameHeightForChart(Activity activity, View topFrame) {
        if (topFrame == null || topFrame.getLayoutParams() == null) {
            return;
        }
        // For example, a screen 1920 pixels high gives a frame 960 pixels high; the layout params
        // are changed in place, so requestLayout is needed to apply them.
        topFrame.getLayoutParams().height = activity.getResources().getDisplayMetrics().heightPixels / 2;
        topFrame.requestLayout();
    }
}
