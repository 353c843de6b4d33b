/*
 * Shows study notes as HTML in WebViews, either one note for a single topic or a pageable sequence
 * of merged topics. loadUI builds the layout and picks the mode from whether the bundle has a
 * merged-topics list. In merged mode a navigation bar is added, and two WebViews inside a
 * ViewFlipper take turns: the hidden one is filled with the next note before the flip. Navigation
 * buttons, swipes from NotesSwipeGestureListener and taps all end in goLeft or goRight, which move
 * currentTopicNumber and keep it, toggleView and the bar in step.
 */
package com.valvara.base.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.valvara.base.layout.NavigationBar;
import com.valvara.base.layout.NotesLayout;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.SupplementDataHandler;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.widget.NavigationGestureListener;

public class NotesActivity extends BaseActivity implements View.OnClickListener {

	public NavigationBar navigationBar;
	private WebView noteViewForWithoutMergedTopics;
	private WebView noteViewOne, noteViewTwo;
	private ViewFlipper viewFlipper;
	private LinearLayout linearLayoutForMergedTopics, linearLayoutForWithoutMergedTopics;
	/**
	 * toggleView is 1 while noteViewOne is on screen and 0 while noteViewTwo is, so each move
	 * fills the other view; currentTopicNumber is a zero-based index into the merged-topics list.
	 */
	int toggleView=1, currentTopicNumber;
	/**
	 * Title of the merged topic at currentTopicNumber, refreshed by updateNavigationBar and passed
	 * to prepareNote to build that topic's HTML.
	 */
	private String currentTopicName;
	private GestureDetector gestureDetector;
	// Tapping the right half of the screen goes forward, the left half goes back
	View.OnTouchListener onTouchListener=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on ACTION_UP and returns false, so the touch is not consumed and the
			// WebView keeps its own handling; goLeft and goRight do nothing unless merged topics
			// exist.
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(event.getRawX()>getResources().getDisplayMetrics().widthPixels/2){
					goRight();
				}else{
					goLeft();
				}
			} 
			return false;
		}
	};

	@Override
	protected void loadData() throws ValvaraException {

	}

	@Override
	protected void loadUI(Bundle inState) throws ValvaraException {
		initView();
		// The detector turns swipes into goLeft or goRight through NotesSwipeGestureListener, and
		// both touch overrides below feed it.
		gestureDetector=new GestureDetector(NotesActivity.this, new NotesSwipeGestureListener());
	}

	@Override
	protected void updateUI() {
	}

	@Override
	protected void resume() {
	}

	/**
	 * Both handlers use the view fields straight away, so they must already be assigned through
	 * the setters once setLayout returns; a non-null merged-topics list selects paging mode.
	 */
	private void initView() throws ValvaraException{
		setLayout(new NotesLayout());
		if(getBaseBundle().getMergedTopics()!=null)handleMergedTopics();
		else handleSingleNote();
	}

	/**
	 * Titles the base layout's navigation bar with the bundle's topic and lets any
	 * ValvaraException from prepareNote propagate to loadUI.
	 */
	private void handleSingleNote() throws ValvaraException {
		linearLayoutForWithoutMergedTopics.setVisibility(View.VISIBLE);
		getBaseLayout().navigationBar.titleTextView.setText(getBaseBundle().getTopic().getTitle());
		getBaseLayout().navigationBar.btnHome.setVisibility(View.VISIBLE);
		showData(SupplementDataHandler.getInstance(this).prepareNote(getBaseBundle().getTopic().getTitle()),noteViewForWithoutMergedTopics);

	}

	private void handleMergedTopics() {
		// The selected sub-topic's position becomes the starting page; the title must be in the
		// list, since indexOf gives -1 otherwise and updateNavigationBar's get(-1) would throw.
		currentTopicNumber = getBaseBundle().getMergedTopics().indexOf(getBaseBundle().getSubTopicTitleForMergedTopics());
		linearLayoutForMergedTopics.setVisibility(View.VISIBLE);
		navigationBar=new NavigationBar(this);
		navigationBar.setId(1);
		navigationBar.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		navigationBar.btnHome.setVisibility(View.VISIBLE);
		navigationBar.left.setVisibility(View.VISIBLE);
		navigationBar.navigationQuestionNumberTextView.setVisibility(View.VISIBLE);
		navigationBar.right.setVisibility(View.VISIBLE);
		navigationBar.btnHome.setOnClickListener(this);
		navigationBar.left.setOnClickListener(this);
		navigationBar.right.setOnClickListener(this);
		// Index 0 places the bar first in the merged-topics layout.
		linearLayoutForMergedTopics.addView(navigationBar, 0);
		// Must run before prepareNote because it sets currentTopicName; the first note goes into
		// noteViewOne, matching toggleView's initial value of 1.
		updateNavigationBar();
		// Errors building the first note are handled by the exception itself rather than
		// propagated, unlike handleSingleNote.
		try {
			showData(SupplementDataHandler.getInstance(this).prepareNote(currentTopicName),noteViewOne);
		} catch (ValvaraException e) {e.handleMe(this);}

	}
	
	public boolean dispatchTouchEvent(MotionEvent ev){
		// super delivers the event to the views first; the detector's result is then returned, so
		// whether the activity reports the event consumed depends only on gesture recognition.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}
	
	public boolean onTouchEvent(MotionEvent ev) {
		if (gestureDetector.onTouchEvent(ev)) return true;
		return false;
	}
	
	/**
	 * Example: index 2 of a five-topic list shows that title and "3 of 5", since
	 * currentTopicNumber+1 is added as an int before string concatenation.
	 */
	private void updateNavigationBar(){
		currentTopicName=getBaseBundle().getMergedTopics().get(currentTopicNumber);

		navigationBar.titleTextView.setText(currentTopicName);
		setLeftRightButtonVisibility();

		if(navigationBar.navigationQuestionNumberTextView!=null){
			navigationBar.navigationQuestionNumberTextView.setText(currentTopicNumber+1+" of "+getBaseBundle().getMergedTopics().size());
		}
	}

	/**
	 * out is the hidden WebView; updateNavigationBar runs first so currentTopicName names the new
	 * topic before its HTML is loaded, then the flipper animates in the direction given by p.
	 */
	private void showPage(WebView out, Constants.Page p) throws ValvaraException {
		if (p == Constants.Page.NEXT) {
			viewFlipper.setInAnimation(UIUtils.inFromRightAnimation());
			viewFlipper.setOutAnimation(UIUtils.outToLeftAnimation());
			updateNavigationBar();
			showData(SupplementDataHandler.getInstance(this).prepareNote(currentTopicName), out);
			viewFlipper.showNext();
		} else {
			viewFlipper.setInAnimation(UIUtils.inFromLeftAnimation());
			viewFlipper.setOutAnimation(UIUtils.outToRightAnimation());
			updateNavigationBar();
			showData(SupplementDataHandler.getInstance(this).prepareNote(currentTopicName), out);
			viewFlipper.showPrevious();
		}
	}

	/**
	 * The background is cleared to transparent and replaced by the configured notes colour only
	 * when that is non-zero; the HTML is loaded with no base URL, and the tap listener is attached
	 * only in single-note mode.
	 */
	private void showData(String data,WebView notesView) {
		notesView.getSettings().setSupportZoom(false);
		notesView.setBackgroundColor(0x00000000);
		if(ApplicationDetails.getNotesBackground()!=0)notesView.setBackgroundColor(ApplicationDetails.getNotesBackground());
		notesView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
		if(getBaseBundle().getMergedTopics()==null)notesView.setOnTouchListener(onTouchListener);
		notesView.setVerticalScrollBarEnabled(true);

	}

	@Override
	public void onClick(View v) {
		// Each check is a separate if, so a click runs only the branch whose view it matches.
		if(v==navigationBar.btnHome)ActivityTrafficController.performFinishingOperation(this);
		if(v==navigationBar.left) goLeft();
		if(v==navigationBar.right) goRight();
	}

	/**
	 * Steps back one topic unless at index 0. Example: showing index 1 in noteViewTwo (toggleView
	 * 0), it loads index 0 into noteViewOne, sets toggleView to 1 and flips back.
	 */
	private void goLeft() {
		if(getBaseBundle().getMergedTopics()!=null){
			try{
				if(currentTopicNumber>0){
					currentTopicNumber-=1;
					if(toggleView==1){
						toggleView=0;
						showPage(noteViewTwo, Constants.Page.PREV);
					}
					else{
						toggleView=1;
						showPage(noteViewOne, Constants.Page.PREV);
					}
					setLeftRightButtonVisibility();
				}
			}
			catch(ValvaraException wE){
				wE.handleMe(this);
			}
		}
	}

	/**
	 * Bounded by the last index, size-1, so with three topics nothing happens at index 2; from
	 * index 0 in noteViewOne it loads index 1 into noteViewTwo, sets toggleView to 0 and flips
	 * forward.
	 */
	private void goRight() {
		if(getBaseBundle().getMergedTopics()!=null){
			try{
				if(currentTopicNumber<getBaseBundle().getMergedTopics().size()-1){
					currentTopicNumber+=1;
					if(toggleView==1){
						toggleView=0;
						showPage(noteViewTwo, Constants.Page.NEXT);
					}
					else if(toggleView==0){
						toggleView=1;
						showPage(noteViewOne, Constants.Page.NEXT);
					}
					setLeftRightButtonVisibility();
				}
			}
			catch(ValvaraException wE){
				wE.handleMe(this);
			}

		}
	}

	/**
	 * Selected and clickable track whether a move is possible: with three topics, index 0 disables
	 * left, index 2 disables right and index 1 enables both. It reads the merged list's size, so
	 * it applies to merged mode only.
	 */
	private void setLeftRightButtonVisibility(){
		if(currentTopicNumber>0){
			navigationBar.left.setSelected(true);
			navigationBar.left.setClickable(true);
		}
		else{
			navigationBar.left.setSelected(false);
			navigationBar.left.setClickable(false);
		}

		if(currentTopicNumber<getBaseBundle().getMergedTopics().size()-1){
			navigationBar.right.setSelected(true);
			navigationBar.right.setClickable(true);
		}
		else{
			navigationBar.right.setSelected(false);
			navigationBar.right.setClickable(false);
		}
	}

	/**
	 * The view fields used above are assigned only through these setters; nothing in this class
	 * creates them.
	 */
	public WebView getNoteViewOne() {
		return noteViewOne;
	}

	public void setNoteViewOne(WebView noteViewOne) {
		this.noteViewOne = noteViewOne;
	}

	public WebView getNoteViewTwo() {
		return noteViewTwo;
	}

	public void setNoteViewTwo(WebView noteViewTwo) {
		this.noteViewTwo = noteViewTwo;
	}

	public ViewFlipper getViewFlipper() {
		return viewFlipper;
	}

	public void setViewFlipper(ViewFlipper viewFlipper) {
		this.viewFlipper = viewFlipper;
	}

	public LinearLayout getLinearLayoutForMergedTopics() {
		return linearLayoutForMergedTopics;
	}

	public void setLinearLayoutForMergedTopics(LinearLayout linearLayoutForMergedTopics) {
		this.linearLayoutForMergedTopics = linearLayoutForMergedTopics;
	}

	public LinearLayout getLinearLayoutForWithoutMergedTopics() {
		return linearLayoutForWithoutMergedTopics;
	}

	public void setLinearLayoutForWithoutMergedTopics(
			LinearLayout linearLayoutForWithoutMergedTopics) {
		this.linearLayoutForWithoutMergedTopics = linearLayoutForWithoutMergedTopics;
	}

	public WebView getNoteViewForWithoutMergedTopics() {
		return noteViewForWithoutMergedTopics;
	}

	public void setNoteViewForWithoutMergedTopics(
			WebView noteViewForWithoutMergedTopics) {
		this.noteViewForWithoutMergedTopics = noteViewForWithoutMergedTopics;
	}
	
	/**
	 * Routes swipes recognised by the shared gesture listener to the outer activity, so they obey
	 * the same bounds as the buttons.
	 */
	private class NotesSwipeGestureListener extends NavigationGestureListener{
		@Override
		protected void goLeft() {
			NotesActivity.this.goLeft();
		}

		@Override
		protected void goRight() {
			NotesActivity.this.goRight();
		}

	}


}
