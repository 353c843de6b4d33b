/*
 * Reviews a finished quiz one question at a time, showing each question's answers marked correct
 * or wrongly selected, along with the explanation. loadUI sets up the layout and bars, draws the
 * current question, then attaches swipe detection and translucent arrow overlays. The current
 * question number is one-based and indexes questionPositionsForReview, which maps review order to
 * positions in the topic's test questions. Bottom-bar buttons, overlay arrows, swipes and taps all
 * go through goLeft or goRight, which change that counter, redraw and refresh the buttons, while
 * the question view can instead open the associated notes.
 */
package com.valvara.base.activity;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvara.base.R;
import com.valvara.base.layout.NavigationBar;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.util.AppGraphicUtils;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Question;
import com.valvara.base.vo.Topic;
import com.valvara.widget.NavigationGestureListener;

public class QuizDetailsActivity extends BaseQuizActivity implements View.OnClickListener, Constants {

	/**
	 * Translucent arrow buttons laid over the content, created in setPageButtonsOverlay; their
	 * clicks go to goLeft and goRight.
	 */
	public ImageButton  leftOverlayButton, rightOverlayButton;

	@Override
	protected void loadData() throws ValvaraException {

	}

	@Override
	protected void loadUI(Bundle inState) throws ValvaraException {
		// Order matters: explanation views are prepared before drawLayout fills the layout, and
		// the gesture detector is created afterwards, which is why the touch overrides check it
		// for null.
		setUpLayout(inState);
		setExplanationViews();
		drawLayout();
		gestureDetector = new GestureDetector(QuizDetailsActivity.this, new QuizNavigationGestureListener());
		setPageButtonsOverlay();	
	}

	@Override
	protected void updateUI() {
	}

	protected void resume(){

	}

	void setPageButtonsOverlay(){
		// Example: on a 1920-pixel-high screen the margin is 840, placing the 120-pixel arrows
		// near the vertical middle; all sizes here are raw pixels, not density-scaled.
		int arrowTopMargin = getResources().getDisplayMetrics().heightPixels/2-120;

		rightOverlayButton= new ImageButton(this);
		leftOverlayButton= new ImageButton(this);

		leftOverlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goLeft();
			}
		});

		rightOverlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goRight();
			}
		});

		// SRC_IN recolours the arrow shapes solid grey while keeping their outline, and alpha 0.25
		// then makes them faint.
		PorterDuffColorFilter filter = new PorterDuffColorFilter(0xff888888, android.graphics.PorterDuff.Mode.SRC_IN);

		Drawable leftArrowBack=AppGraphicUtils.getLeftArrow(this);
		leftArrowBack.setColorFilter(filter);
		Drawable rightArrowBack=AppGraphicUtils.getRightArrow(this);
		rightArrowBack.setColorFilter(filter);

		leftOverlayButton.setBackground(leftArrowBack);
		leftOverlayButton.setAlpha(0.25f);
		rightOverlayButton.setBackground(rightArrowBack);
		rightOverlayButton.setAlpha(0.25f);

		RelativeLayout.LayoutParams layoutLeft = new RelativeLayout.LayoutParams(120, 120);
		layoutLeft.addRule(RelativeLayout.ALIGN_PARENT_START);
		layoutLeft.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutLeft.setMargins(30, arrowTopMargin, 0, 0);
		leftOverlayButton.setLayoutParams(layoutLeft);
		RelativeLayout.LayoutParams layoutRight = new RelativeLayout.LayoutParams(120, 120);
		layoutRight.addRule(RelativeLayout.ALIGN_PARENT_END);
		layoutRight.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutRight.setMargins(0, arrowTopMargin, 30, 0);
		rightOverlayButton.setLayoutParams(layoutRight);
		getBaseLayout().contentView.addView(leftOverlayButton, layoutLeft);
		getBaseLayout().contentView.addView(rightOverlayButton, layoutRight);
	}

	/**
	 * With associated PDFs the question view opens notes on touch instead of using tap navigation.
	 * The true answer always gets the correct background, a selected wrong answer gets the wrong
	 * background, and unselected wrong answers keep their default.
	 */
	@Override
	public void drawLayout() throws ValvaraException {
		View question= addQuestionToLayout();
		if(ApplicationDetails.supportsAssociatedPDFs())question.setOnTouchListener(lessonsButtonListener);
		else question.setOnTouchListener(onTouchListener);
		
		if(ApplicationDetails.supportsMultipleAnswerSelection()) addPromptToLayout();
		for(int i=0;i<currentQuestion.getAnswers().size();i++){
			Answer answer=currentQuestion.getAnswers().get(i);
			View answerView=addAnswerToLayout(answer, i);
			answerView.setOnTouchListener(onTouchListener);
			if(answer.isTrueanswer()) answerView.setBackground(AppGraphicUtils.getAnsCorrectBack(this));
			else if(answer.isSelected())answerView.setBackground(AppGraphicUtils.getAnsWrongBack(this));
		}
		addExplanationToLayout();
		showQuestionNumber();
	}

	/**
	 * Adds tap navigation to each explanation view; the text view is used without a null check, so
	 * the base class must always create it.
	 */
	@Override
	protected void setExplanationViews(){
		super.setExplanationViews();
		if(explanationImageView!=null)explanationImageView.setOnTouchListener(onTouchListener);
		explanationTextView.setOnTouchListener(onTouchListener);
		if(explanationTitleView!=null)explanationTitleView.setOnTouchListener(onTouchListener);
		if(explanationWebView!=null)explanationWebView.setOnTouchListener(onTouchListener);

	}

	@Override
	protected void addPromptToLayout(){
		super.addPromptToLayout();
		if(promptTextView!=null){
			promptTextView.setOnTouchListener(onTouchListener);
		}
	}

	@Override
	public void onClick(View v) {
		if(v==navigationBar.left) goLeft();
		if(v==navigationBar.right) goRight();
	}
	
	/**
	 * Question numbers are one-based, so moving back needs a number of at least 2; the buttons are
	 * refreshed even when nothing moved.
	 */
	public void goLeft() {
		if(getBaseBundle().getCurrentQuestionNumber()>=2) {
			updateQuestionCounter(CounterOperation.DECREMENT);
			refreshLayout(Page.PREV);
		}
		setLeftRightButtonVisibility();
	}

	/**
	 * Stops at the last review position: with 5 questions to review, number 5 does not advance.
	 */
	public void goRight() {
		if(getBaseBundle().getCurrentQuestionNumber()<getBaseBundle().getQuestionPositionsForReview().size()) {
			updateQuestionCounter(CounterOperation.INCREMENT);
			refreshLayout(Page.NEXT);
		}
		setLeftRightButtonVisibility();
	}

	/**
	 * Alpha is reset to full first so a button dimmed earlier recovers. Example with 4 questions
	 * at number 1: previous is disabled at 0.5 alpha and next is enabled.
	 */
	private void setLeftRightButtonVisibility(){
		questionBottomBar.getPrevQuestionButton().setAlpha(1.0f);
		questionBottomBar.getNextQuestionButton().setAlpha(1.0f);

		if(getBaseBundle().getCurrentQuestionNumber()>1){
			questionBottomBar.getPrevQuestionButton().setEnabled(true);
		}
		else{
			questionBottomBar.getPrevQuestionButton().setEnabled(false);
			questionBottomBar.getPrevQuestionButton().setAlpha(0.5f);
		}

		if(getBaseBundle().getCurrentQuestionNumber()<getBaseBundle().getQuestionPositionsForReview().size()){
			questionBottomBar.getNextQuestionButton().setEnabled(true);
		}
		else{
			questionBottomBar.getNextQuestionButton().setEnabled(false);
			questionBottomBar.getNextQuestionButton().setAlpha(0.5f);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// super passes the event to the views; until loadUI creates the detector, false is
		// returned.
		super.dispatchTouchEvent(ev);
		if(gestureDetector!=null) return gestureDetector.onTouchEvent(ev);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return (gestureDetector!=null)&&(gestureDetector.onTouchEvent(ev));

	}

	@Override
	protected void setQuestionNumberTextView() {
		navigationBar.navigationQuestionNumberTextView.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());
		showQuestionNumber();
	}

	/**
	 * The title uses the display title unless it is null or empty, falling back to the topic
	 * title.
	 */
	@Override
	protected void setTopAndBottomBars() {
		super.setTopAndBottomBars();
		navigationBar = new NavigationBar(this);
		navigationBar.setId(1);
		Topic currentTopic=getBaseBundle().getTopic();
		if((currentTopic.getDisplayTitle()!=null) && !currentTopic.getDisplayTitle().equals("")) navigationBar.titleTextView.setText(currentTopic.getDisplayTitle());
		else navigationBar.titleTextView.setText(currentTopic.getTitle());
		navigationBar.titleTextView.setTextColor(ApplicationDetails.getNavigationBarTitleTextColor());
		navigationBar.btnHome.setVisibility(View.VISIBLE);
		navigationBar.btnHome.setOnTouchListener(ActivityTrafficController.homeButtonListener(this));
		getParentLayout().addView(navigationBar, 0);
		setLeftRightButtonVisibility();
		
		questionBottomBar.setReportErrorButtonListener(reportErrorButtonListener);
		
		questionBottomBar.setVisibility(View.VISIBLE);
		// Both bottom-bar buttons navigate on ACTION_UP and consume every event, so a whole press
		// counts as one move.
		questionBottomBar.setPrevQuestionButtonListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_UP ) {
	    			goLeft();
	            }
				return true;
			}
		});
		
		questionBottomBar.setNextQuestionButtonListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( event.getAction() == MotionEvent.ACTION_UP ) {
	    			goRight();
	            }
				return true;
			}
		});
		
		questionBottomBar.setReportErrorButtonListener(reportErrorButtonListener);
		
		questionBottomBar.setVisibility(View.VISIBLE);
		// The bottom bar goes into the root layout, while the navigation bar went into the parent
		// layout at index 0.
		getRootLayout().addView(questionBottomBar);
	}

	@Override
	protected void setAnswerCellImageViewPadding(ImageView img){
		// Gives answer images 5 pixels of top padding and 7 of bottom padding on this review
		// screen.
		img.setPadding(0, 5, 0, 7);
	}

	/**
	 * Example: number 2 of 5 review questions reads "2 of 5", with the middle word taken from the
	 * localized string resource.
	 */
	protected void showQuestionNumber() {
		questionBottomBar.questionNumberTextView.setText(getBaseBundle().getCurrentQuestionNumber()+ " "+
				UIUtils.getDisplayText(this, R.string.of) + " "+ getBaseBundle().getQuestionPositionsForReview().size());
	}

	@Override
	protected void setCurrentQuestion(){
		// Example: number 2 with positions [0, 3, 7] reads index 1, so test question 3 is shown;
		// its recorded time fills the bottom-bar timer before the base class adjusts the question.
		int questionPosition=getBaseBundle().getQuestionPositionsForReview().get(getBaseBundle().getCurrentQuestionNumber()-1);
		currentQuestion = getBaseBundle().getTopic().getQuestionsForTest().get(questionPosition);
		questionBottomBar.getTimerTextView().setText(UIUtils.getTimeTakenDisplay(currentQuestion.getTimeTaken(), this));
		super.modifyCurrentQuestion();
	}
	
	// Tapping the right half of the screen goes forward, the left half goes back
	View.OnTouchListener onTouchListener=new View.OnTouchListener() {
		// One downX is shared by every view this listener is attached to; each ACTION_DOWN resets
		// it before the matching ACTION_UP.
		private float downX;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) downX = event.getRawX();
			// A swipe is left to the gesture detector, so only a tap navigates here.
			if(event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getRawX() - downX) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()){
				if(event.getRawX()>getResources().getDisplayMetrics().widthPixels/2){
					goRight();
				}else{
					goLeft();
				}
			}
			// Consumes every event, so the view's own touch handling does not run.
			return true;
		}
	};
	
	/**
	 * Layouts handed over by the base class get the same tap navigation.
	 */
	@Override
    protected void setOnTouchListener(LinearLayout linearLayout){
		linearLayout.setOnTouchListener(onTouchListener);
    }
	
	/**
	 * Fires on ACTION_DOWN. With PDF support, the question's paper name, or its topic when the
	 * paper is null, is stored in the bundle before the notes are shown. Returning false means the
	 * view gets no further events from that press.
	 */
	public View.OnTouchListener lessonsButtonListener=new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
            	if(ApplicationDetails.supportsAssociatedPDFs()){
            		getBaseBundle().setCurrentAssociatedPDFName(currentQuestion.getPaper());
            		if(getBaseBundle().getCurrentAssociatedPDFName()==null)getBaseBundle().setCurrentAssociatedPDFName(currentQuestion.getTopic());
            	}
            	ActivityTrafficController.showNotes(QuizDetailsActivity.this, getBaseBundle());
            }
			return false;
		}
	};

	/**
	 * Swipes recognised by the shared listener end in the same bounded goLeft and goRight as the
	 * buttons.
	 */
	private class QuizNavigationGestureListener extends NavigationGestureListener{

		@Override
		protected void goLeft() {
			QuizDetailsActivity.this.goLeft();
		}
		@Override
		protected void goRight() {
			QuizDetailsActivity.this.goRight();
		}

	}

}
