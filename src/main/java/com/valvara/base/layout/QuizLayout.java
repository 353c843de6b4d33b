/*
 * Builds the nesting rootLayout > parentLayout > scrollView > cellLayout, with a hidden ad row
 * below parentLayout, inside a RelativeLayout painted with the app background colour. Each level
 * is handed to the activity through its setters, so the activity can add cells and bars at the
 * right depth. parentLayout takes all the height the ad row leaves, and the cells scroll inside
 * it.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.valvara.base.activity.BaseQuizActivity;
import com.valvara.base.vo.ApplicationDetails;

/**
 * The question screens' frame: a root column holding the parent column (whose scroll view holds
 * the cells of the question, its answers and the explanation) and the ad row; the screen adds its
 * bars to these.
 */
public class QuizLayout extends BaseLayout {

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        this.activity.setContentView(contentView);
    }

    @Override
    public void setContentView() {
        BaseQuizActivity quizActivity = (BaseQuizActivity) activity;
        contentView = new RelativeLayout(activity);
        contentView.setBackgroundColor(ApplicationDetails.getAppBackgroundColor());

        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout parentLayout = new LinearLayout(activity);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout cellLayout = new LinearLayout(activity);
        cellLayout.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT height lets the cell column grow past the screen, which gives the scroll
        // view something to scroll.
        scrollView.addView(cellLayout, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 lets the scroll view fill parentLayout, and the next line
        // does the same for parentLayout inside rootLayout.
        parentLayout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        rootLayout.addView(parentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout adLayout = new LinearLayout(activity);
        adLayout.setGravity(Gravity.CENTER);
        // Hidden so the ad row takes no space until it is made visible; while it is GONE,
        // parentLayout gets the full height.
        adLayout.setVisibility(View.GONE);
        rootLayout.addView(adLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        contentView.addView(rootLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // These setters are the activity's handles on each level of the frame; the views exist
        // only once this method has run.
        quizActivity.setRootLayout(rootLayout);
        quizActivity.setParentLayout(parentLayout);
        quizActivity.setScrollView(scrollView);
        quizActivity.setCellLayout(cellLayout);
        quizActivity.setAdLayout(adLayout);
    }
}
