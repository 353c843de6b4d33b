/*
 * Lays out a quiz screen as a single vertical column of weighted parts: question text, question
 * image, a horizontal bar of answer boxes and, in review mode, an explanation. setUpLayout picks
 * the weights from review mode, screen size and orientation. It then moves the cell layout out of
 * the scroll view into the parent, so the weights divide a fixed height. Answers are sorted by
 * text before display and shown in bordered text views inside the bar. These views are sized on
 * the bar's first layout, once its height is known. On big screens the orientation is locked
 * during setup and unlocked in onDestroy.
 */
package com.valvara.base.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.ApplicationDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class BaseQuizActivityNVR extends BaseQuizActivity implements Constants {

    LinearLayout answerBarLayout;
    int questionTextWeight;
    int questionImageWeight;
    int answerBarWeight;
    int explanationTextWeight;
    int explanationTitleWeight;
    /**
     * Makes setChildViews size the answer views only on the first onLayout, so later layout passes
     * keep the first text size even if the bar's height changes.
     */
    private boolean answersViewsLayoutParamsAlreadySet = false;
    AnswerComparator answerComparator = new AnswerComparator();

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Unlocks only on big screens, which matches the lock applied in setUpLayout.
	if(UIUtils.isScreenLayoutSizeBig(this)){
	    UIUtils.unlockOrientation(this);
	}
    }

    @Override
    protected void setUpLayout(Bundle icicle) {

	// Requests sensor landscape through UIUtils, passing the phone device constant.
	UIUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, Constants.Devices.PHONE);
	
	if(UIUtils.isScreenLayoutSizeBig(this)){
	    UIUtils.lockCurrentOrientation(this);
	}
	
	// Overrides onLayout because the bar's height only exists after layout, and setChildViews
	// derives the answer text size from it.
	answerBarLayout = new LinearLayout(this) {

	    @Override
	    protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);

		// answer views are sized once the bar's height is known
		setChildViews();
	    }
	};
	answerBarLayout.setGravity(Gravity.CENTER);
	answerBarLayout.setOrientation(LinearLayout.HORIZONTAL);

	// Each set of weights adds up to 100. For example, a small non-review screen splits 20/60/20
	// and a small review screen splits 15/44/12/29, so each weight reads as a percentage of the
	// cell height. Outside review mode explanationTextWeight stays at its default of 0.
	if (!thisInstanceOfQuizDetailsActivity()) {
	    if(UIUtils.isScreenLayoutSizeBig(this)){			
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		    questionTextWeight = 15;
		    questionImageWeight = 70;
		    answerBarWeight = 15;
		}
		else{
		    questionTextWeight = 12;
		    questionImageWeight = 78;
		    answerBarWeight = 10;
		}
	    }
	    else{
		questionTextWeight = 20;
		questionImageWeight = 60;
		answerBarWeight = 20;	    
	    }	    
	}
	else {
	    if(UIUtils.isScreenLayoutSizeBig(this)){
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		    questionTextWeight = 15;
		    questionImageWeight = 50;
		    answerBarWeight = 10;
		    explanationTextWeight = 25;
		}
		else{
		    questionTextWeight = 12;
		    questionImageWeight = 53;
		    answerBarWeight = 10;
		    explanationTextWeight = 25;
		}
	    }
	    else{
		questionTextWeight = 15;
		questionImageWeight = 44;
		answerBarWeight = 12;
		explanationTextWeight = 29;
	    }
	}

	// answerBarLayout and the weights are prepared before this call, so they are ready if the
	// superclass setup runs setQuestionAnswerPromptViews or setExplanationViews, which read them.
	super.setUpLayout(icicle);

	((ViewGroup) getCellLayout().getParent()).removeView(getCellLayout());
	getParentLayout().removeView(getScrollView());
	getParentLayout().addView(getCellLayout());

	getScrollView().setPadding(0, 0, 0, 0);

	// A zero height with weight 100 makes the cell take the parent's remaining height, which its
	// children then divide by their own weights.
	getCellLayout().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 100));

	getCellLayout().addView(questionTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, questionTextWeight));
	getCellLayout().addView(questionImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, questionImageWeight));
	getCellLayout().addView(answerBarLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, answerBarWeight));	

	gestureDetector = null;
	
	// Only on small screens outside review mode: the bottom bar becomes 40 dp tall, the navigation
	// buttons and timer become 32 dp squares, and the timer text is set to 12 sp.
	if(!UIUtils.isScreenLayoutSizeBig(this) && !thisInstanceOfQuizDetailsActivity()){
	    int bottomBarHeight = 40;
	    questionBottomBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.convertDPToPixels(getResources().getDisplayMetrics(), bottomBarHeight)));
	    
	    int navigationButtonHeight = 32;	    
	    int navigationButtonSize = UIUtils.convertDPToPixels(getResources().getDisplayMetrics(), navigationButtonHeight);
	    questionBottomBar.getPrevQuestionButton().getLayoutParams().height = navigationButtonSize;
	    questionBottomBar.getNextQuestionButton().getLayoutParams().height = navigationButtonSize;
	    questionBottomBar.getQuitButton().getLayoutParams().height = navigationButtonSize;

	    questionBottomBar.getPrevQuestionButton().getLayoutParams().width = navigationButtonSize;
	    questionBottomBar.getNextQuestionButton().getLayoutParams().width = navigationButtonSize;
	    questionBottomBar.getQuitButton().getLayoutParams().width = navigationButtonSize;
	    questionBottomBar.getTimer().getLayoutParams().height = navigationButtonSize;
	    questionBottomBar.getTimer().getLayoutParams().width = navigationButtonSize;
	    questionBottomBar.getTimer().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	}
    }

    @Override
    protected void setQuestionNumberTextView() {

	if (!UIUtils.isScreenLayoutSizeBig(this)) {
	    questionNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	}
    }

    /**
     * Review mode is detected only by the bundle carrying non-null review positions. Every weight
     * choice and the bottom-bar resizing depend on this test.
     */
    private boolean thisInstanceOfQuizDetailsActivity() {
	return getBaseBundle().getQuestionPositionsForReview() != null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

	super.onConfigurationChanged(newConfig);
    }

    /**
     * Clears the image and the question text, then gives each answer view a new border drawable,
     * replacing any background set while the previous question was shown.
     */
    @Override
    protected void resetLayout() {
	questionImageView.setImageBitmap(null);
	clearImage(questionImageView);
	questionTextView.setText(null);

	for (TextView answerTextView : answerTextViews) {
	    drawBorder(answerTextView);
	}
    }

    @Override
    protected void setQuestionAnswerPromptViews() {

	questionImageView = new ImageView(this);
	questionImageView.setAdjustViewBounds(true);
	questionImageView.setBackgroundColor(Color.WHITE);
	questionImageView.setPadding(5, 0, 5, 0);

	questionImageView.setOnClickListener(fullscreenImageListener);

	questionTextView = new TextView(this);
	questionTextView.setBackground(AppGraphicUtils.getQuestionBack(this));
	questionTextView.setTextColor(ApplicationDetails.getQuestionTextColor());

	questionTextView.setGravity(Gravity.CENTER);
	questionTextView.setTypeface(appRegularFont);
	questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ApplicationDetails.getTextViewFontSizeInSP(this));
	questionTextView.setPadding(25, 0, 0, 0);

	answerTextViews = new ArrayList<TextView>();

	// Creates five answer views up front, for indexes 0 to 4.
	for (int i = 0; i <= 4; i++) {
	    createAnswerViewIfNeeded(i);
	}

	answerBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The graphic is loaded from the question_graphics data folder, and the method returns the
     * question text view.
     */
    @Override
    protected View addQuestionToLayout() throws ValvaraException {

	questionTextView.setText(currentQuestion.getText());

	questionTextView.setGravity(ApplicationDetails.getQuestionTextAlignment());

	Bitmap graphic = UIUtils.getDataGraphics(this, currentQuestion.getGraphic(), "app_data/data/question_graphics", true);
	questionImageView.setImageBitmap(graphic);

	return questionTextView;

    }

    /**
     * number is used directly as an index into answerTextViews, so it has to be below the list
     * size. The view's id is set to that same answer index.
     */
    @Override
    protected View addAnswerToLayout(Answer answer, int number) throws ValvaraException {

	TextView answerTextView = answerTextViews.get(number);
	answerTextView.setText(answer.getText());
	answerTextView.setId(number);
	return answerTextView;
    }

    @Override
    protected void addExplanationToLayout() throws ValvaraException {

	explanationTextView.setText(currentQuestion.getExplanation().getText());
    }

    @Override
    protected void setExplanationViews() {
	// The no-unit setTextSize call treats the value as sp. The view is added with
	// explanationTextWeight, which is 0 outside review mode, so there it gets no height from the
	// weights.
	explanationTextView = new TextView(this);
	explanationTextView.setTextColor(ApplicationDetails.getAnswerCellTextColor());
	explanationTextView.setPadding(15, 0, 15, 18);
	explanationTextView.setGravity(ApplicationDetails.getExplanationTextAlignment());
	explanationTextView.setTextSize(ApplicationDetails.getTextViewFontSizeInSP(this));
	explanationTextView.setPadding(25, 0, 0, 0);
	explanationTextView.setTypeface(appRegularFont);

	getCellLayout().addView(explanationTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, explanationTextWeight));
    }

    @Override
    protected void createAnswerViewIfNeeded(int number) {

	// A view is added only when number is past the last index. For example, with five views,
	// number 5 creates a sixth view, while number 3 does nothing.
	if (number > answerTextViews.size() - 1) {
	    TextView answerTextView = new TextView(this);

	    answerTextView.setTextColor(Color.BLACK);

	    answerTextView.setTypeface(appRegularFont);
	    drawBorder(answerTextView);

	    answerTextViews.add(answerTextView);
	    answerBarLayout.addView(answerTextView);
	}
    }

    /**
     * Builds a new drawable on every call, with a 2 px black stroke and an 8 px corner radius.
     */
    void drawBorder(TextView answerTextView) {
	GradientDrawable gd = new GradientDrawable();
	gd.setStroke(2, Color.BLACK);
	gd.setCornerRadius(8);
	answerTextView.setBackground(gd);
    }

    @Override
    protected void modifyCurrentQuestion() {
	Collections.sort(currentQuestion.getAnswers(), answerComparator);
    }

    class AnswerComparator implements Comparator<Answer> {

	@Override
	public int compare(Answer lhs, Answer rhs) {
	    // String.compareTo is case-sensitive and compares UTF-16 code units, so an answer "B"
	    // sorts before "a".
	    return lhs.getText().compareTo(rhs.getText());
	}

    }

    private void setChildViews() {

	if (!answersViewsLayoutParamsAlreadySet) {
	    answersViewsLayoutParamsAlreadySet = true;

	    TextView answerTextView;
	    // Each answer gets zero width with weight 1, so the answer views share the bar's width
	    // equally. Because the height is divided as an integer, a 103 px bar gives 20 px text.
	    for (int i = 0; i <= answerTextViews.size() - 1; i++) {
		answerTextView = answerTextViews.get(i);
		answerTextView.setGravity(Gravity.CENTER);
		// The text is a fifth of the bar height in pixels. For example, a 100 px bar gives
		// 20 px text.
		answerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerBarLayout.getHeight() / 5);
		answerTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
	    }
	}
    }
}
