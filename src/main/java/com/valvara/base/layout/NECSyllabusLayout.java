/*
 * Builds a syllabus-setting screen in code: a RelativeLayout with the navigation bar at the top, a
 * scroll view holding a totals bar and nine collapsible chapter blocks, and a footer with a Save
 * button. setContentView builds the whole view tree. setup then installs contentView on the
 * activity, so setContentView must already have run by that point. No listeners are attached to
 * the chapter widgets, totals or Save button here. Callers reach these widgets through the
 * getters, whose arrays share one chapter index from 0 to 8, and fill in titles, articles and
 * behavior themselves. Tapping home always asks for confirmation before the activity is finished.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.widget.OnTouchGlowListener;

public class NECSyllabusLayout extends BaseLayout {

    /**
     * Holds rootLayout as its single child and sits in contentView between the navigation bar and
     * the footer.
     */
    private ScrollView scrollView;
    private LinearLayout rootLayout;
    /**
     * Each of the parallel chapter arrays has length 9 once addChaptersAndArticles has run, and is
     * null before then.
     */
    private LinearLayout[] chapterContainers;
    private LinearLayout[] chapterHeaders;
    private TextView[] chapterTitles;
    private EditText[] chapterWeightages;
    private Button[] expandButtons;
    private LinearLayout[] expandedContents;
    private LinearLayout[] articleLists;
    private LinearLayout[] buttonLayouts;
    private LinearLayout examLayout;
    private TextView examNameView;
    private ImageView editIconView;
    private TextView weightageText;
    private TextView articlesText;
    private Button doneButton;

    @Override
    public void setup(Activity activity) {
        // The base setup runs first, because the lines below use navigationBar, footerBar and
        // contentView directly.
        super.setup(activity);
        activity.setContentView(contentView);
        setTitle("Set Your Syllabus");
        navigationBar.btnHome.setVisibility(View.VISIBLE);
        
        // Handle keyboard visibility for landscape tablets only
        if (UIUtils.isTablet(activity) && UIUtils.isLandscape(activity)) {
            // The listener runs on every layout pass, so footer visibility follows the keyboard
            // while the screen is shown. It is registered only if the device is a landscape tablet
            // when setup runs.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();
                // The part of the root view below the visible frame is taken as keyboard height.
                // For example, a root height of 1600 with r.bottom at 1000 gives 600, which is
                // above 1600 × 0.15 = 240, so the footer is hidden.
                int keypadHeight = screenHeight - r.bottom;

                // If keypad height > 15% of screen, assume keyboard is open
                boolean keyboardIsOpen = keypadHeight > screenHeight * 0.15;

                // Hide footer when keyboard is open
                footerBar.setVisibility(keyboardIsOpen ? View.GONE : View.VISIBLE);
            });
        }
    }

    private void addNavigationBar() {
        navigationBar.setId(R.id.nav_bar);
        contentView.addView(navigationBar);
    }

    private void addFooter() {
        // The footer is 44dp tall and pinned to the bottom of contentView.
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 44));
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        footerBar.setId(R.id.footer);

        // Keep logo hidden
        footerBar.logo.setVisibility(View.GONE);

        // Create a Done button for the footer
        doneButton = new Button(activity);
        doneButton.setText("Save");
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setBackground(AppGraphicUtils.getStartButtonBackground(activity));
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 220),
                UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 42));
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // CENTER_IN_PARENT centers the button on both axes, so the CENTER_VERTICAL rule above adds
        // nothing beyond it.
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        doneButton.setLayoutParams(buttonParams);
        doneButton.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf"));
        doneButton.setTextColor(ApplicationDetails.getBeginTestButtonTextColor());
        // The dimension comes back in pixels and is turned into dp by dividing by density. That dp
        // number is then used as an sp size and cut to an int. For example, 24px at density 1.5
        // gives 16, which becomes 16sp.
        float px = activity.getResources().getDimension(R.dimen.buy_full_version_button_text_font_size);
        float dp = px / activity.getResources().getDisplayMetrics().density;
        doneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) dp);
        // With a null typeface and BOLD, the button uses the default bold typeface. That means
        // this call, not the asset font set above, decides the final font.
        doneButton.setTypeface(null, Typeface.BOLD);
        footerBar.addView(doneButton);

        contentView.addView(footerBar, footerParams);
    }

    @Override
    public void setContentView() {
        // contentView is a fresh RelativeLayout, so the children added below are placed only by
        // their RelativeLayout rules.
        this.contentView = new RelativeLayout(activity);
        this.contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Create the root layout holding the totals bar and the chapters
        rootLayout = new LinearLayout(activity);
        // Padding here and in most chapter views is in raw pixels, so it looks smaller on dense
        // screens. Sizes that go through convertDPToPixels are the exception.
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(12, 12, 12, 12);

        // Add navigation bar first (positioned at the top)
        addNavigationBar();
        
        // Add scroll view that will contain chapters
        addScrollView();

        // Add the totals bar at the top of the scrolling content
        addTotalsBar();

        // Add chapters to the scroll view
        addChaptersAndArticles();

        // Add padding at the bottom to ensure last chapter is visible
        View bottomSpacer = new View(activity);
        // A 100dp empty view at the end of rootLayout leaves room to scroll the last chapter clear
        // of the footer.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 100));
        bottomSpacer.setLayoutParams(spacerParams);
        rootLayout.addView(bottomSpacer);

        // Add root layout to scroll view
        scrollView.addView(rootLayout);

        // Add scrollView to contentView with the same layout params it already has
        contentView.addView(scrollView, scrollView.getLayoutParams());

        // The footer is added last, so it is the topmost child of contentView where views overlap.
        addFooter();
    }

    private void addChaptersAndArticles() {
        // The chapter count is fixed at 9. Index i in every array refers to the same chapter,
        // which is why the getters can be used together by index.
        chapterContainers = new LinearLayout[9];
        chapterHeaders = new LinearLayout[9];
        chapterTitles = new TextView[9];
        chapterWeightages = new EditText[9];
        expandButtons = new Button[9];
        expandedContents = new LinearLayout[9];
        buttonLayouts = new LinearLayout[9];
        articleLists = new LinearLayout[9];

        for (int i = 0; i < chapterContainers.length; i++) {
            // Chapter Container
            chapterContainers[i] = new LinearLayout(activity);
            chapterContainers[i].setOrientation(LinearLayout.VERTICAL);
            chapterContainers[i].setPadding(20, 20, 20, 20);
            // 0xFFF8F8F8 is an opaque light grey, in ARGB.
            chapterContainers[i].setBackgroundColor(0xFFF8F8F8);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            containerParams.setMargins(0, 0, 0, 20);
            rootLayout.addView(chapterContainers[i], containerParams);

            // Chapter Header
            chapterHeaders[i] = new LinearLayout(activity);
            chapterHeaders[i].setOrientation(LinearLayout.HORIZONTAL);
            chapterContainers[i].addView(chapterHeaders[i]);

            // Chapter Title
            chapterTitles[i] = new TextView(activity);
            chapterTitles[i].setTextSize(18);
            // Zero width with weight 1 makes the title take whatever header width the weightage
            // box, percent sign and expand button leave.
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f);
            chapterTitles[i].setLayoutParams(titleParams);
            chapterHeaders[i].addView(chapterTitles[i]);

            // Chapter Weightage
            chapterWeightages[i] = new EditText(activity);
            chapterWeightages[i].setHint("0");
            // TYPE_CLASS_NUMBER with no flags gives a digits-only keypad, so negative and decimal
            // weightages cannot be typed. The "0" hint shows only while the field is empty; it is
            // not a value.
            chapterWeightages[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            chapterWeightages[i].setBackgroundColor(0xFFFFFFFF);
            chapterWeightages[i].setPadding(10, 10, 10, 10);
            chapterWeightages[i].setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams weightageParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The width of 100 is raw pixels, not dp.
            weightageParams.width = 100; // Fixed width
            chapterWeightages[i].setLayoutParams(weightageParams);
            chapterHeaders[i].addView(chapterWeightages[i]);

            // % Sign
            TextView percentSign = new TextView(activity);
            percentSign.setText("%");
            percentSign.setPadding(5, 0, 2, 0);
            chapterHeaders[i].addView(percentSign);

            // Expand Button
            expandButtons[i] = new Button(activity);
            expandButtons[i].setText("▼");
            // A fully transparent background leaves only the ▼ glyph visible.
            expandButtons[i].setBackgroundColor(0x00000000);
            chapterHeaders[i].addView(expandButtons[i]);

            // These params are applied after addView; setLayoutParams still takes effect because
            // it triggers a new layout.
            LinearLayout.LayoutParams expandParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            expandParams.setMargins(4, 0, 0, 0);
            expandButtons[i].setLayoutParams(expandParams);

            // Expanded Content (initially hidden)
            expandedContents[i] = new LinearLayout(activity);
            expandedContents[i].setOrientation(LinearLayout.VERTICAL);
            // GONE removes the block from layout entirely, so a collapsed chapter shows only its
            // header. Showing it again is left to the caller, for example through the expand
            // button.
            expandedContents[i].setVisibility(View.GONE);
            chapterContainers[i].addView(expandedContents[i]);

            buttonLayouts[i] = new LinearLayout(activity);
            buttonLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
            buttonLayouts[i].setGravity(Gravity.END);
            // buttonLayouts[i] is the first child of expandedContents[i], so Select All and Clear
            // All sit above the article list.
            expandedContents[i].addView(buttonLayouts[i]);

            // Select All and Clear All are not kept in fields. They can be reached only as
            // children 0 and 1 of buttonLayouts[i].
            Button selectAllButton = new Button(activity);
            selectAllButton.setText("Select All");
            // Its color string comes from Constants.ResultType.CORRECT and is parsed by
            // Color.parseColor, which throws if the string is not a valid color.
            selectAllButton.setBackgroundColor(Color.parseColor(Constants.ResultType.CORRECT.getColor()));
            selectAllButton.setTextColor(0xFFFFFFFF);
            LinearLayout.LayoutParams selectAllParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            selectAllParams.setMargins(0, 0, 10, 0);
            selectAllButton.setLayoutParams(selectAllParams);
            buttonLayouts[i].addView(selectAllButton);

            Button clearAllButton = new Button(activity);
            clearAllButton.setText("Clear All");
            clearAllButton.setBackgroundColor(Color.parseColor(Constants.ResultType.INCORRECT.getColor()));
            clearAllButton.setTextColor(0xFFFFFFFF);
            LinearLayout.LayoutParams clearAllParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            clearAllButton.setLayoutParams(clearAllParams);
            buttonLayouts[i].addView(clearAllButton);

            // Each article list starts empty; the caller adds the article rows.
            articleLists[i] = new LinearLayout(activity);
            articleLists[i].setOrientation(LinearLayout.VERTICAL);
            expandedContents[i].addView(articleLists[i]);
        }
    }

    /**
     * Builds the header block: a rounded bar with the exam name and an edit icon, and below it two
     * 100dp columns for the weightage total and the article count. The block is added to
     * rootLayout as its first child, because setContentView calls this before the chapters are
     * added.
     */
    private void addTotalsBar() {
        // Create main examLayout container 
        examLayout = new LinearLayout(activity);
        examLayout.setOrientation(LinearLayout.VERTICAL);
        examLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        examLayout.setPadding(20, 20, 20, 20);
        
        // Create a horizontal layout for exam name and edit icon
        LinearLayout topTotalsBar = new LinearLayout(activity);
        topTotalsBar.setOrientation(LinearLayout.HORIZONTAL);
        topTotalsBar.setGravity(Gravity.CENTER_VERTICAL);
        topTotalsBar.setPadding(16, 8, 16, 8);
        
        // Add background and border directly to topTotalsBar
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#F5F5F5"));
        gd.setStroke(2, Color.parseColor("#BBBBBB"));
        // The border stroke is 2 raw pixels, while the corner radius is 5dp converted to pixels.
        gd.setCornerRadius(UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 5));
        topTotalsBar.setBackground(gd);
        
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.setMargins(0, 0, 0, 10);
        topTotalsBar.setLayoutParams(topParams);
        
        examNameView = new TextView(activity);
        examNameView.setTextSize(15);
        examNameView.setSingleLine(true);
        examNameView.setEllipsize(TextUtils.TruncateAt.END);
        examNameView.setMaxLines(1);
        examNameView.setTextColor(Color.BLACK);
        examNameView.setPadding(8, 0, 8, 0);

        // Make the text responsive for API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uniform auto-sizing exists only from API 26. On older devices the name stays at 15sp
            // and is cut off with an ellipsis when too long.
            examNameView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        LinearLayout.LayoutParams examNameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        examNameView.setLayoutParams(examNameParams);
        topTotalsBar.addView(examNameView);
        
        // Create edit icon
        editIconView = new ImageView(activity);
        // The icon is only made clickable here. Any click handling must be attached through
        // getEditIconView.
        editIconView.setImageResource(android.R.drawable.ic_menu_edit); // Using standard edit icon
        int iconSize = UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 24);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.setMargins(8, 0, 0, 0);
        editIconView.setLayoutParams(iconParams);
        editIconView.setClickable(true);
        topTotalsBar.addView(editIconView);
        
        // Add top bar to container
        examLayout.addView(topTotalsBar);
        
        // Create bottom totals row
        LinearLayout bottomTotalsBar = new LinearLayout(activity);
        bottomTotalsBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomTotalsBar.setGravity(Gravity.CENTER_HORIZONTAL);
        examLayout.addView(bottomTotalsBar);
        
        // Total Weightage
        LinearLayout weightageContainer = new LinearLayout(activity);
        weightageContainer.setOrientation(LinearLayout.VERTICAL);
        TextView weightageLabel = new TextView(activity);
        weightageLabel.setText("Weightage %");
        weightageLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        weightageLabel.setGravity(Gravity.CENTER);
        weightageLabel.setTextSize(12);
        weightageContainer.addView(weightageLabel);

        weightageText = new TextView(activity);
        // Both totals start at "0". The layout never recomputes them; a caller updates them
        // through getWeightageText and getArticlesText.
        weightageText.setText("0");
        weightageText.setTextSize(16);
        weightageText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        weightageText.setGravity(Gravity.CENTER);
        weightageText.setBackgroundColor(0xFFFFFFFF);
        weightageText.setPadding(12, 6, 12, 6);
        weightageContainer.addView(weightageText);

        // Total Articles
        LinearLayout articlesContainer = new LinearLayout(activity);
        articlesContainer.setOrientation(LinearLayout.VERTICAL);
        TextView articlesLabel = new TextView(activity);
        articlesLabel.setText("Articles #");
        articlesLabel.setGravity(Gravity.CENTER);
        articlesLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        articlesLabel.setTextSize(12);
        articlesContainer.addView(articlesLabel);

        articlesText = new TextView(activity);
        articlesText.setText("0");
        articlesText.setTextSize(16);
        articlesText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        articlesText.setGravity(Gravity.CENTER);
        articlesText.setBackgroundColor(0xFFFFFFFF);
        articlesText.setPadding(12, 6, 12, 6);
        articlesContainer.addView(articlesText);

        // Make both columns equal width and horizontally stacked with a gap
        int columnWidth = UIUtils.convertDPToPixels(activity.getResources().getDisplayMetrics(), 100);
        // One params object is shared by both columns, so both get exactly the same width of
        // 100dp.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        weightageContainer.setLayoutParams(columnParams);
        articlesContainer.setLayoutParams(columnParams);

        bottomTotalsBar.addView(weightageContainer);
        View spacer = new View(activity);
        // A 20-pixel-wide empty view keeps the two columns apart.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(20, LinearLayout.LayoutParams.MATCH_PARENT);
        bottomTotalsBar.addView(spacer, spacerParams);
        bottomTotalsBar.addView(articlesContainer);

        rootLayout.addView(examLayout);
    }

    private void addScrollView() {
        scrollView = new ScrollView(activity);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // RelativeLayout resolves BELOW and ABOVE from the ids the two bars carry at the moment
        // these rules are added.
        scrollParams.addRule(RelativeLayout.BELOW, navigationBar.getId());
        scrollParams.addRule(RelativeLayout.ABOVE, footerBar.getId());
        scrollView.setLayoutParams(scrollParams);
        // Fill-viewport stretches rootLayout to the full scroll height when the content is shorter
        // than the screen.
        scrollView.setFillViewport(true);
    }

    public ImageView getEditIconView() {
        return editIconView;
    }

    // Getters for the totals bar
    public TextView getWeightageText() {
        return weightageText;
    }

    public TextView getArticlesText() {
        return articlesText;
    }

    /**
     * The internal arrays are returned as they are, not copied, so storing into them replaces the
     * layout's own references.
     */
    public LinearLayout[] getChapterContainers() {
        return chapterContainers;
    }

    public TextView[] getChapterTitles() {
        return chapterTitles;
    }

    public EditText[] getChapterWeightages() {
        return chapterWeightages;
    }

    public Button[] getExpandButtons() {
        return expandButtons;
    }

    public LinearLayout[] getExpandedContents() {
        return expandedContents;
    }

    public LinearLayout[] getArticleLists() {
        return articleLists;
    }

    public LinearLayout[] getButtonLayouts() {
        return buttonLayouts;
    }

    public TextView getExamNameView() {
        return examNameView;
    }

    public Button getDoneButton() {
        return doneButton;
    }

    @Override
    public View.OnTouchListener homeButtonListener(Activity activity) {
        // Every home tap shows the dialog. No check is made here for whether anything was actually
        // edited.
        return new OnTouchGlowListener(activity) {
            @Override
            public void actionUp(View view) {
                // Show confirmation dialog for unsaved changes
                new AlertDialog.Builder(activity)
                        .setTitle("Unsaved Changes")
                        .setMessage("You have not saved your changes. If you exit now, your changes will be lost.\n\nDo you want to exit without saving?")
                        .setPositiveButton("Exit", (dialog, which) -> ActivityTrafficController.performFinishingOperation(activity))
                        .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                        .show();
            }
        };
    }
}
