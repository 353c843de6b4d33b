/*
 * Builds the settings screen entirely in code: a RelativeLayout with a navigation bar at the top,
 * a 44dp footer at the bottom, and a ScrollView between them whose inner RelativeLayout gets one
 * 80dp row per setting. setContentView builds this frame and then calls addButtonsAndSwitches to
 * add the rows in a fixed order. Each row method takes the previous row and returns its own, so
 * the next row is placed BELOW it. The seek bars, titles, switches, spinner and exam date button
 * the activity needs are passed to SettingsActivity through its setters, and the listeners come
 * from that activity, so the host must be a SettingsActivity. setup then installs the built view
 * and sets the title.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.activity.SettingsActivity;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;

public class SettingsLayout extends BaseLayout {

    /**
     * Text size for the labels, switches and buttons on this screen. setContentView reads a
     * dimension in pixels, divides it by screen density and passes the result to setTextSize as
     * sp. For example, a 32px dimension on a density-2 screen gives 16, drawn as 16sp.
     */
    private float textFontSizePx;
    /**
     * Inner content of the scroll view; every settings row is added here and positioned by
     * RelativeLayout rules against the previous row's id.
     */
    RelativeLayout rootLayout;
    /**
     * Empty 80dp-high child added to rootLayout before any row, with no placement rules of its
     * own.
     */
    RelativeLayout topMostLayout;
    TextView mockTestQuestionCountTextTitle;
    SeekBar mockTestQuestionCountSeekBar;
    Switch showChapterNumberSwitch;
    TextView timerTextTitle;
    SeekBar timerSeekBar;
    Spinner specializationSpinner;
    Switch instantFeedbackSwitch;
    ScrollView scrollView;
    private Button examDateButton;
    /**
     * Set by setOnSyllabusClickListener and may be null, in which case taps on the syllabus header
     * only show the highlight.
     */
    private OnSyllabusClickListener syllabusClickListener;

    /**
     * Relies on contentView having been built by the time super.setup returns, because it is
     * installed on the activity right away.
     */
    public void setup(Activity activity) {
        super.setup(activity);

        this.activity.setContentView(contentView);
        setTitle(UIUtils.getDisplayText(activity, R.string.settings));
        navigationBar.btnHome.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentView() {
        textFontSizePx = activity.getResources().getDimension(R.dimen.setting_view_text_font_size) / activity.getResources().getDisplayMetrics().density;
        contentView = new RelativeLayout(activity);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Create the RelativeLayout that will wrap your scrolling content
        rootLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,

                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootParams);
        topMostLayout = new RelativeLayout(activity);
        // Fixed ids such as 10005 here and 100002/90001 below must stay unique among siblings,
        // because RelativeLayout rules refer to views by id.
        topMostLayout.setId(10005);
        RelativeLayout.LayoutParams topMostParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 80));
        rootLayout.addView(topMostLayout, topMostParams);

        // The navigation bar gets its id inside addNavigationBar, so this call must come before
        // addScrollView, whose BELOW rule reads that id.
        addNavigationBar();
        footerBar.setId(100002);
        addScrollView();
        // The rows fill the control fields that the handoff at the end of this method reads, so
        // this call must stay before that handoff.
        addButtonsAndSwitches();

        // finally, add scroll view to content part
        scrollView.addView(rootLayout);
        // The scroll view is added to contentView before the footer, but its ABOVE rule uses the
        // footer id, so the footer's id is set before addScrollView runs.
        contentView.addView(scrollView, scrollView.getLayoutParams());

        // The footer is pinned to the bottom by its own params. In the handoff that follows, the
        // question-count fields stay null unless the isNECApp branch built that row, and
        // showChapterNumberSwitch stays null unless the chapter setting is shown. Each cast throws
        // if the host is not a SettingsActivity.
        addFooter();


        // hand the created controls over to the activity
        ((SettingsActivity) activity).setTimerSeekBar(timerSeekBar);
        ((SettingsActivity) activity).setTimerTextTitle(timerTextTitle);
        ((SettingsActivity) activity).setMockTestQuestionCountSeekBar(mockTestQuestionCountSeekBar);
        ((SettingsActivity) activity).setMockTestQuestionCountTextTitle(mockTestQuestionCountTextTitle);
        ((SettingsActivity) activity).setInstantFeedbackSwitch(instantFeedbackSwitch);
        ((SettingsActivity) activity).setShowChapterNumberInMockTestSwitch(showChapterNumberSwitch);
    }

    private void addNavigationBar() {
        // This id is what addScrollView's BELOW rule points at.
        navigationBar.setId(90001);
        contentView.addView(navigationBar);
    }

    private void addFooter() {
        // Full width, 44dp high, aligned to the parent's bottom edge.
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 44));
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        contentView.addView(footerBar, footerParams);
    }

    private void addScrollView() {
        // Create and configure the ScrollView
        scrollView = new ScrollView(activity);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions plus BELOW the navigation bar and ABOVE the footer makes
        // the scroll view fill exactly the space between them.
        scrollParams.addRule(RelativeLayout.BELOW, navigationBar.getId());
        scrollParams.addRule(RelativeLayout.ABOVE, footerBar.getId());
        scrollView.setLayoutParams(scrollParams);
        // fillViewport stretches rootLayout to at least the visible height when the rows are
        // shorter than the screen.
        scrollView.setFillViewport(true);
    }

    /**
     * Builds one 80dp row with an icon on the left, a bold title to its right and a seek bar under
     * the title. It adds the row to rootLayout below lastAddedView and returns it, so the caller
     * can chain the next row. The title and seek bar come back through the one-element arrays,
     * because the return value is already used for the row; null or empty arrays are skipped. No
     * title text is set here.
     */
    private View createLabeledSeekBarSection(int layoutId, Drawable iconDrawable,
                                             int textViewId, int seekBarId,
                                             View lastAddedView,
                                             TextView[] textViewRef,
                                             SeekBar[] seekBarRef) {
        // 1. Root Layout
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setId(layoutId);

        // 2. ImageView
        ImageView imageView = createImageView(iconDrawable);

        // 3. TextView
        TextView textView = new TextView(activity);
        textView.setId(textViewId);
        // Paddings and margins in this class are raw pixels, while heights and sizes go through
        // convertDPToPixels.
        textView.setPadding(20, 0, 0, 0);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textFontSizePx);
        textView.setMinHeight(UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 40));

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title sits right of the icon and shares its top edge.
        textParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
        textParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
        textParams.setMargins(20, 0, 0, 0);

        // 4. SeekBar
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setId(seekBarId);
        seekBar.setThumbOffset(0);
        seekBar.setPadding(20, 0, 0, 0);

        RelativeLayout.LayoutParams seekParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The seek bar sits under the title; the 150px right margin keeps it short of the row's
        // right edge.
        seekParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
        seekParams.addRule(RelativeLayout.BELOW, textView.getId());
        seekParams.setMargins(20, 0, 150, 0);

        // 5. Add Views
        layout.addView(imageView, createIconParams());
        layout.addView(textView, textParams);
        layout.addView(seekBar, seekParams);

        // 6. LayoutParams
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 80));

        // A previous row without an id (getId() returns -1) cannot be the target of a BELOW rule,
        // so this row falls back to the parent's top, the same as the first row.
        if (lastAddedView != null && lastAddedView.getId() != -1) {
            rootParams.addRule(RelativeLayout.BELOW, lastAddedView.getId());
        } else {
            rootParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        rootLayout.addView(layout, rootParams);

        // Provide references back if needed
        if (textViewRef != null && textViewRef.length > 0) {
            textViewRef[0] = textView;
        }
        if (seekBarRef != null && seekBarRef.length > 0) {
            seekBarRef[0] = seekBar;
        }

        return layout;
    }

    /**
     * Each value is used as a view id: resetProgress, reportABug and examDate become the ids of
     * their buttons, and examDate's value is also how addExamDateSetting finds its button again.
     */
    public enum SettingItems {
        instantFeedback(50000),
        timer(500001),
        resetProgress(500002),
        reportABug(500003),
        chapter(500004),
        specialization(500005),
        mockTestQuestionCount(500006),
        examDate(500007);

        public int value;

        SettingItems(int i) {
            value = i;
        }
    }

    /**
     * When a specialist topic title exists, this adds either the syllabus and question-count rows
     * (isNECApp) or the specialization spinner row. Then come the optional chapter-number switch,
     * instant feedback, timer, optional exam date, reset progress and report-a-bug rows. Each call
     * receives the row before it, so reordering the calls reorders the screen, and starting from
     * null puts the first row at the top.
     */
    private void addButtonsAndSwitches() {
        View lastAddedView = null;
        if (!ApplicationDetails.getMockTestSpecialistTopicMainTitle().isEmpty()) {
            if (ApplicationDetails.isNECApp()) {
                lastAddedView = addSyllabusView(lastAddedView);//add syllabus view under Layout.
                lastAddedView = addMockTestQuestionCount(lastAddedView);
            } else {
                lastAddedView = addSpecializationSetting(lastAddedView);
            }
        }

        if(ApplicationDetails.showChapterNumberInMockTest()) {
            lastAddedView = addChapterNumberSwitch(lastAddedView);
        }
        lastAddedView = addInstantFeedbackSwitch(lastAddedView);
        lastAddedView = addTimer(lastAddedView);
        if(ApplicationDetails.showExamDateReminder()) {
            lastAddedView = addExamDateSetting(lastAddedView);
        }
        // The second number is the id of the row wrapper; the first, from SettingItems, is the
        // button's own id.
        lastAddedView = addButtonWithIcon(SettingItems.resetProgress.value, 120018, lastAddedView, AppGraphicUtils.getResetIcon(activity), UIUtils.getDisplayText(activity, R.string.reset_pregress));
        lastAddedView = addButtonWithIcon(SettingItems.reportABug.value, 120019, lastAddedView, AppGraphicUtils.getBugIcon(activity), UIUtils.getDisplayText(activity, R.string.report_a_bug));
    }

    /**
     * Called only from the isNECApp branch. The title and seek bar fields are assigned only while
     * isNECApp is true; otherwise they remain null.
     */
    private View addMockTestQuestionCount(View lastAddedView) {
        TextView[] textViewRef = new TextView[1];
        SeekBar[] seekBarRef = new SeekBar[1];
        View lastView = createLabeledSeekBarSection(
                190004, AppGraphicUtils.getQuestionCountIcon(activity),
                190006, 190007,
                lastAddedView,
                textViewRef,
                seekBarRef);
        // Keep references to the created title and seek bar
        if (ApplicationDetails.isNECApp()) {
            mockTestQuestionCountTextTitle = textViewRef[0];
            mockTestQuestionCountSeekBar = seekBarRef[0];
        }
        return lastView;
    }

    /**
     * Unlike the question-count row, this row always assigns its fields, so the activity always
     * receives a timer seek bar and title.
     */
    private View addTimer(View lastAddedView) {
        TextView[] textViewRef = new TextView[1];
        SeekBar[] seekBarRef = new SeekBar[1];
        View lastView = createLabeledSeekBarSection(
                120040, AppGraphicUtils.getStopWatchIcon(activity),
                120017, 120057,
                lastAddedView,
                textViewRef,
                seekBarRef);
        // Keep references to the created title and seek bar
        timerTextTitle = textViewRef[0];
        timerSeekBar = seekBarRef[0];
        return lastView;
    }

    /**
     * Row with the syllabus icon and a spinner inside a bordered, rounded frame. The spinner is
     * handed to the activity from here rather than from setContentView.
     */
    private View addSpecializationSetting(View lastAddedView) {

        // Root layout
        RelativeLayout specializationLayout = createRelativeLayout();
        specializationLayout.setId(190002);

        // Icon
        ImageView icon = createImageView(AppGraphicUtils.getSyllabusIcon(activity));
        specializationLayout.addView(icon, createIconParams());

        // Spinner
        specializationSpinner = new Spinner(activity);
        specializationSpinner.setId(180001);


        // Wrap spinner in a FrameLayout to add border and padding
        FrameLayout spinnerWrapper = new FrameLayout(activity);

        // Border & rounded background
        GradientDrawable background = new GradientDrawable();
        // The frame gets a 1dp light-grey border, 6dp corners and 4dp inner padding around the
        // spinner.
        background.setStroke(UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 1), Color.parseColor("#CCCCCC")); // border
        background.setCornerRadius(UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 6)); // rounded corners
        spinnerWrapper.setBackground(background);
        int padding = UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 4);
        spinnerWrapper.setPadding(padding, padding, padding, padding);

        FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        spinnerWrapper.addView(specializationSpinner, spinnerParams);

        // Layout params for spinner wrapper
        RelativeLayout.LayoutParams spinnerParamsWrapper = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // ALIGN_TOP and ALIGN_BOTTOM on the icon stretch the wrapper to the icon's 53dp height.
        spinnerParamsWrapper.addRule(RelativeLayout.ALIGN_TOP, icon.getId());
        spinnerParamsWrapper.addRule(RelativeLayout.ALIGN_BOTTOM, icon.getId());
        spinnerParamsWrapper.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        spinnerParamsWrapper.setMargins(20, 2, 20, 5); // left, top, right, bottom

        specializationLayout.addView(spinnerWrapper, spinnerParamsWrapper);

        // Layout params
        RelativeLayout.LayoutParams containerParams = createLayoutParams(lastAddedView);
        containerParams.height = UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 80);

        rootLayout.addView(specializationLayout, containerParams);

        ((SettingsActivity) activity).setSpecializationSpinner(specializationSpinner);
        return specializationLayout;
    }

    /**
     * Row with the syllabus icon and a header holding the specialization title and an edit icon.
     * Tapping either one flashes the row grey and, on release, calls syllabusClickListener.
     * Nothing from this row is handed to the activity; taps are reported only through that
     * listener.
     */
    private View addSyllabusView(View lastAddedView) {
// Root layout
        RelativeLayout specializationLayout = createRelativeLayout();
        specializationLayout.setId(300000);
        // Clipping is turned off, so children may draw outside the row's bounds without being cut.
        specializationLayout.setClipChildren(false);
        specializationLayout.setClipToPadding(false);

        // Icon
        ImageView icon = createImageView(AppGraphicUtils.getSyllabusIcon(activity));
        specializationLayout.addView(icon, createIconParams());

        // Create a horizontal LinearLayout inside the RelativeLayout for title + icon
        LinearLayout headerLayout = new LinearLayout(activity);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setId(View.generateViewId());
        headerLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);

// Layout params for headerLayout (so it respects icon alignment)
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The header is stretched to the icon's top and bottom and centres its children
        // vertically, so the title and edit icon line up with the icon.
        headerParams.addRule(RelativeLayout.ALIGN_TOP, icon.getId());
        headerParams.addRule(RelativeLayout.ALIGN_BOTTOM, icon.getId());
        headerParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());

// ---- TextView ----
        TextView titleText = createTextView(R.string.specialization);
        titleText.setId(300002);
        titleText.setMaxLines(1);
        titleText.setEllipsize(android.text.TextUtils.TruncateAt.END);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textFontSizePx); // or scalable font size

// ---- Edit Icon ----
        // Android's built-in edit icon
        ImageView editIcon = new ImageView(activity);
        editIcon.setImageResource(android.R.drawable.ic_menu_edit);
        editIcon.setId(View.generateViewId());
        int iconSize = UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 24);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);

        editIcon.setLayoutParams(iconParams);

// Add to horizontal layout
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        titleText.setLayoutParams(titleParams);

        headerLayout.addView(titleText);
        headerLayout.addView(editIcon);

        // Highlight effect when tapping the edit icon or title
        View.OnTouchListener touchListener = (v, event) -> {
            final int color = Color.parseColor("#CCCCCC");

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    specializationLayout.animate().cancel();
                    specializationLayout.setBackgroundColor(color); // instantly show color
                    specializationLayout.animate()
                            .alpha(1f)
                            .setDuration(200) // fade in quickly
                            .withEndAction(() -> {
                                specializationLayout.animate()
                                        .setDuration(200)
                                        .withEndAction(() -> specializationLayout.setBackgroundColor(Color.TRANSPARENT))
                                        .start();
                            })
                            .start();
                    // Returning true on ACTION_DOWN is what makes the view receive the following
                    // UP or CANCEL.
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Trigger click callback
                    if (syllabusClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                        syllabusClickListener.onSyllabusClicked();
                    }
                    return true;
            }
            // Other actions, such as ACTION_MOVE, are not consumed.
            return false;
        };

// Apply to both edit icon and title
        editIcon.setOnTouchListener(touchListener);
        titleText.setOnTouchListener(touchListener);

// Add the header to root
        specializationLayout.addView(headerLayout, headerParams);

        // Layout params for container
        RelativeLayout.LayoutParams containerParams = createLayoutParams(lastAddedView);
        containerParams.height = UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 80);

        rootLayout.addView(specializationLayout, containerParams);
        return specializationLayout;
    }

    /**
     * Can be called before or after the row is built, because the touch listener reads this field
     * at the time of each tap.
     */
    public void setOnSyllabusClickListener(OnSyllabusClickListener listener) {
        this.syllabusClickListener = listener;
    }

    // Interface to be implemented in Activity/Fragment
    public interface OnSyllabusClickListener {
        void onSyllabusClicked();
    }

    /**
     * Switch row whose check listener is the activity's showChapterNumberSwitchListener; the
     * switch reaches the activity through setContentView.
     */
    private View addChapterNumberSwitch(View lastAddedView) {
        RelativeLayout switchWithIconLayout = createRelativeLayout();
        switchWithIconLayout.setId(190001);
        // Add icon to layout
        ImageView icon = createImageView(AppGraphicUtils.getChapterIcon(activity));
        switchWithIconLayout.addView(icon, createIconParams());

        // Add switch to layout
        showChapterNumberSwitch = createSwitch(R.string.show_chapter_number, ((SettingsActivity) activity).showChapterNumberSwitchListener);
        switchWithIconLayout.addView(showChapterNumberSwitch, createSettingParams(icon));

        // Add 'Show Chapter Number' layout to root layout
        RelativeLayout.LayoutParams relativeParams = createLayoutParams(lastAddedView);
        rootLayout.addView(switchWithIconLayout, relativeParams);
        return switchWithIconLayout;
    }

    /**
     * Places a control right of the given icon, centred vertically in the row, with a 40px gap.
     */
    private RelativeLayout.LayoutParams createSettingParams(View icon) {
        RelativeLayout.LayoutParams topicSwitchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topicSwitchParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        topicSwitchParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topicSwitchParams.setMargins(40, 0, 0, 0);
        return topicSwitchParams;
    }

    /**
     * Switch row wired to the activity's instantFeedbackSwitchListener; the switch is stored in a
     * field and handed over in setContentView.
     */
    private View addInstantFeedbackSwitch(View lastAddedView) {
        RelativeLayout switchWithIconLayout = createRelativeLayout();
        switchWithIconLayout.setId(120032);

        // Add icon to layout
        ImageView icon = createImageView(AppGraphicUtils.getInstantFeedbackIcon(activity));
        switchWithIconLayout.addView(icon, createIconParams());

        // Add switch to layout
        instantFeedbackSwitch = createSwitch(R.string.instant_feedback, ((SettingsActivity) activity).instantFeedbackSwitchListener);
        switchWithIconLayout.addView(instantFeedbackSwitch, createSettingParams(icon));

        // Add 'Instant Feedback' layout to root layout
        RelativeLayout.LayoutParams relativeParams = createLayoutParams(lastAddedView);
        rootLayout.addView(switchWithIconLayout, relativeParams);
        return switchWithIconLayout;
    }

    /**
     * Adds a row built by buttonLayoutWithIcon below lastAddedView. The button keeps the
     * activity's settingsButtonListener.
     */
    private View addButtonWithIcon(int buttonId, int iconId, View lastAddedView, Drawable icon, String buttonText) {
        RelativeLayout buttonWithIconLayout = buttonLayoutWithIcon(buttonId, iconId, lastAddedView, icon, buttonText);
        RelativeLayout.LayoutParams layoutParams = createLayoutParams(lastAddedView);
        int lastAddedViewIndex = 0;
        if (lastAddedView != null) {
            lastAddedViewIndex = rootLayout.indexOfChild(lastAddedView);
        }
        rootLayout.addView(buttonWithIconLayout, layoutParams);
        return buttonWithIconLayout;
    }

    /**
     * Every row is 80dp high. With null, the row is pinned to the top. With a previous row that
     * has an id, the row goes BELOW it; for example, the reset progress row after the timer row
     * (id 120040) gets BELOW 120040. With a previous row whose id is -1, no rule is added, and
     * RelativeLayout places the row at the top.
     */
    private RelativeLayout.LayoutParams createLayoutParams(View lastAddedView) {
        // Full-width row placed below the last added view, or at the top
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 80));

        if (lastAddedView != null) {
            int lastAddedViewId = lastAddedView.getId();
            if (lastAddedViewId != -1) {
                layoutParams.addRule(RelativeLayout.BELOW, lastAddedViewId);
            }
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        return layoutParams;
    }

    private RelativeLayout createRelativeLayout() {
        return new RelativeLayout(activity);
    }

    private TextView createTextView(int textResourceId) {
        TextView textView = new TextView(activity);
        textView.setText(UIUtils.getDisplayText(activity, textResourceId));
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textFontSizePx);
        return textView;
    }

    /**
     * The generated id lets sibling views use RIGHT_OF and ALIGN_TOP against the icon.
     */
    private ImageView createImageView(Drawable icon) {
        ImageView imageView = new ImageView(activity);
        imageView.setId(View.generateViewId());
        imageView.setImageDrawable(icon);
        imageView.setPadding(15, 0, 0, 0);
        return imageView;
    }

    /**
     * A 53dp square icon held at the parent's left edge and centred in the row's height.
     */
    private RelativeLayout.LayoutParams createIconParams() {
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 53),
                UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 53));
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return iconParams;
    }

    /**
     * The id is generated, and the listener is attached here, so any later setChecked call that
     * changes the state also reaches it.
     */
    private Switch createSwitch(int textResourceId, CompoundButton.OnCheckedChangeListener listener) {
        Switch toggleSwitch = new Switch(activity);
        toggleSwitch.setText(UIUtils.getDisplayText(activity, textResourceId));
        toggleSwitch.setTypeface(Typeface.DEFAULT_BOLD);
        toggleSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, textFontSizePx);
        toggleSwitch.setOnCheckedChangeListener(listener);
        toggleSwitch.setId(View.generateViewId());
        return toggleSwitch;
    }

    /**
     * Reuses buttonLayoutWithIcon and then adjusts the button, which findViewById can find because
     * its id is SettingItems.examDate.value. The 60dp height replaces the 45dp set in
     * buttonLayoutWithIcon, and the label may wrap onto two lines.
     */
    private View addExamDateSetting(View lastAddedView) {
        RelativeLayout examDateSettingLayout = buttonLayoutWithIcon(SettingItems.examDate.value, 200001, lastAddedView, AppGraphicUtils.getCalendarIcon(activity), "set exam date");
        examDateButton = examDateSettingLayout.findViewById(SettingItems.examDate.value);
        examDateButton.setAllCaps(false);
        examDateButton.setGravity(Gravity.CENTER);
        examDateButton.setSingleLine(false);
        examDateButton.setMaxLines(2);
        // The cast holds because buttonLayoutWithIcon added the button with
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)examDateButton.getLayoutParams();
        layoutParams.height = UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 60);
        RelativeLayout.LayoutParams relativeParams = createLayoutParams(lastAddedView);
        rootLayout.addView(examDateSettingLayout, relativeParams);
        // setOnClickListener replaces the settingsButtonListener set in buttonLayoutWithIcon, so
        // only examDateListener handles taps on this button.
        examDateButton.setOnClickListener(((SettingsActivity) activity).examDateListener);
        ((SettingsActivity) activity).setExamDateButton(examDateButton);
        return examDateSettingLayout;
    }

    /**
     * Builds a row without attaching it: an icon on the left and a 200x45dp themed button to its
     * right, wired to settingsButtonListener. The caller adds the row to rootLayout with its own
     * params.
     */
    private RelativeLayout buttonLayoutWithIcon(int btnId, int layoutId, View lastAddedView, Drawable iconDrawable, String btnText) {
        // Create a RelativeLayout to wrap both icon and button
        RelativeLayout buttonWithIconLayout = new RelativeLayout(activity);
        buttonWithIconLayout.setId(layoutId);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 80));

        // Add icon to layout
        ImageView icon = createImageView(iconDrawable);


        // Add edit button to layout
        Button editBtn = new Button(activity);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 200), UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 45));
        btnParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnParams.setMargins(40, 0, 0, 0);
        Drawable buttonBg = AppGraphicUtils.getStartButtonBackground(activity);
        editBtn.setBackground(buttonBg);
        editBtn.setText(btnText);
        editBtn.setOnClickListener(((SettingsActivity) activity).settingsButtonListener);
        editBtn.setId(btnId);
        editBtn.setTextColor(ApplicationDetails.getBeginTestButtonTextColor());
        editBtn.setTypeface(Typeface.DEFAULT_BOLD);
        editBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textFontSizePx);
        editBtn.setPadding(20, 0, 0, 0);

        buttonWithIconLayout.addView(icon, createIconParams());
        buttonWithIconLayout.addView(editBtn, btnParams); // Add edit button right of the icon

        return buttonWithIconLayout;
    }
}
