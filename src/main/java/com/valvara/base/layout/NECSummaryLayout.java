/*
 * Builds the exam summary screen as a FrameLayout holding a vertical column, with a dimmed loading
 * overlay drawn on top. The column holds the navigation bar, a weighted scroll area and a footer
 * with a confirm button. setContentView must run before addChapterView, getConfirmButton or the
 * overlay methods, since they use the views it creates. Each addChapterView call appends a grey
 * card with a chapter title and its articles to the scroll area. setup takes the title from the
 * syllabus of the activity, which must be a NECSummaryActivity.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.activity.NECSummaryActivity;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.NECExamSyllabus;

public class NECSummaryLayout extends BaseLayout {

    private LinearLayout mainLayout;
    private ScrollView scrollView;
    private LinearLayout rootLayout;
    private Button confirmButton;
    private NECExamSyllabus syllabus;
    private RelativeLayout loadingOverlay;
    private ProgressBar progressBar;
    private TextView loadingMessage;
    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        // contentView must already be built when it is attached here.
        activity.setContentView(contentView);
        this.setTitle(((NECSummaryActivity)activity).getSyllabus().examName);
        navigationBar.btnHome.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentView() {
        FrameLayout frameLayout = new FrameLayout(activity);
        contentView = frameLayout;

        mainLayout = new LinearLayout(activity);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));

        // The order of these calls sets the vertical order: bar, scroll area, footer.
        addNavigationBar();

        addScrollView();

        addFooter();

        frameLayout.addView(mainLayout);

        // The overlay is added after mainLayout, so the FrameLayout draws it above everything
        // else.
        initLoadingOverlay(activity);
    }

    private void addNavigationBar() {
        navigationBar.setId(90001);
        mainLayout.addView(navigationBar);
    }

    private void addFooter() {

        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                UIUtils.convertDPToPixels(
                        activity.getResources().getDisplayMetrics(), 44));

        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        footerBar.setId(100002);
        // Hides the footer's logo, leaving room for the confirm button.
        footerBar.logo.setVisibility(View.GONE);

        confirmButton = new Button(activity);
        confirmButton.setText("Confirm");
        confirmButton.setVisibility(View.VISIBLE);

        confirmButton.setBackground(AppGraphicUtils.getStartButtonBackground(activity));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 220),
                UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 42));

        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        confirmButton.setLayoutParams(layoutParams);

        confirmButton.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf"));
        confirmButton.setTextColor(ApplicationDetails.getBeginTestButtonTextColor());
        // Converts the pixel dimension back to a density-independent number for an sp text size,
        // truncating: 37.5 px at density 2.0 gives 18.75, cast to 18.
        int textSize = (int)(activity.getResources().getDimension(R.dimen.buy_full_version_button_text_font_size) / activity.getResources().getDisplayMetrics().density);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // BOLD is applied to the Roboto font set above, so the font is kept.
        confirmButton.setTypeface(confirmButton.getTypeface(), Typeface.BOLD);


        footerBar.addView (confirmButton);


        // Added last to the vertical column, the footer sits below the weighted scroll area.
        mainLayout.addView(footerBar, footerParams);
    }

    private void addScrollView() {
        scrollView = new ScrollView(activity);
        // Height 0 with weight 1 makes the scroll area take all the height left between the bar
        // and the footer, so the footer stays at the bottom however many chapters are added.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1.0f);
        scrollView.setLayoutParams(params);

        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = UIUtils.convertDPToPixels(
                activity.getResources().getDisplayMetrics(), 12);
        rootLayout.setPadding(padding, padding, padding, padding);

        scrollView.addView(rootLayout);
        mainLayout.addView(scrollView);
    }

    /**
     * Appends one chapter card to the scroll area; rootLayout exists only after setContentView, so
     * this must not be called earlier.
     */
    public void addChapterView(String chapterTitle, String[] selectedArticles) {
        LinearLayout chapterLayout = new LinearLayout(activity);
        chapterLayout.setOrientation(LinearLayout.VERTICAL);
        chapterLayout.setBackgroundColor(Color.parseColor("#F3F3F3")); // Light gray background
        // Padding here and in the text views below is in raw pixels, not dp.
        chapterLayout.setPadding(20, 20, 20, 20); // Add some padding

        // Chapter Title
        TextView titleView = new TextView(activity);
        titleView.setText(chapterTitle);
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        chapterLayout.addView(titleView);

        // Articles
        if (selectedArticles != null && selectedArticles.length > 0) {
            // Articles are joined on one line as bullets separated by two spaces, and trim drops
            // the trailing spaces: {"Art 1", "Art 2"} gives "• Art 1  • Art 2".
            StringBuilder articlesBuilder = new StringBuilder();
            for (String article : selectedArticles) {
                articlesBuilder.append("• ").append(article).append("  ");
            }

            TextView articlesView = new TextView(activity);
            articlesView.setText(articlesBuilder.toString().trim());
            articlesView.setTextSize(14);
            articlesView.setTextColor(Color.DKGRAY);
            articlesView.setPadding(0, 10, 0, 0);

            chapterLayout.addView(articlesView);
        }
        else{
            // A null or empty array shows a red placeholder instead of an empty list.
            TextView articlesView = new TextView(activity);
            articlesView.setText("No articles selected");
            articlesView.setTextSize(14);
            articlesView.setTextColor(Color.RED);
            articlesView.setPadding(0, 10, 0, 0);

            chapterLayout.addView(articlesView);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 20); // Add margin between chapters

        rootLayout.addView(chapterLayout, params);
    }

    /**
     * Null until setContentView has built the footer.
     */
    public Button getConfirmButton() {
        return confirmButton;
    }

    /**
     * Builds the overlay once: a semi-transparent layer filling the FrameLayout, with a large
     * spinner centred and a white message 32 pixels below it. It starts hidden.
     */
    private void initLoadingOverlay(Context context) {
        loadingOverlay = new RelativeLayout(context);
        loadingOverlay.setBackgroundColor(Color.parseColor("#80000000")); // Semi-transparent black
        loadingOverlay.setVisibility(View.GONE);

        // Create and add ProgressBar
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        // A generated id lets the message's BELOW rule anchor to the spinner.
        progressBar.setId(View.generateViewId());
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingOverlay.addView(progressBar, progressParams);

        loadingMessage = new TextView(context);
        loadingMessage.setText("Updating syllabus...");
        loadingMessage.setTextColor(Color.WHITE);
        loadingMessage.setTextSize(16);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageParams.addRule(RelativeLayout.BELOW, progressBar.getId());
        messageParams.topMargin = 32;
        loadingOverlay.addView(loadingMessage, messageParams);

        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentView.addView(loadingOverlay, overlayParams);
    }

    // Method to show loading overlay
    public void showLoadingOverlay() {
        // loadingOverlay is created in setContentView, so this and hideLoadingOverlay need that
        // call to have run first.
        loadingOverlay.setVisibility(View.VISIBLE);
    }

    // Method to hide loading overlay
    public void hideLoadingOverlay() {
        loadingOverlay.setVisibility(View.GONE);
    }

}
