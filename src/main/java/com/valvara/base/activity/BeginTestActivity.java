/*
 * Start-test screen that implements BeginTest so BeginTestHelper and ActivityTrafficController can
 * drive it through its getters and setters. loadUI installs a BeginTestLayout and has the helper
 * set up the seek bar and start button, plus an unlock button in the cases tested there. Every
 * seek bar change is passed on to BeginTestHelper.onProgressChanged. On save, the seek bar's max
 * and progress and the question type go into the base bundle, and on restore the helper reapplies
 * the selection from that bundle.
 */
package com.valvara.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.SeekBar;

import com.valvara.base.layout.BeginTestLayout;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.BeginTestHelper;
import com.valvara.base.util.Constants;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;

import java.util.ArrayList;

import org.achartengine.GraphicalView;

public class BeginTestActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, Constants, BeginTest {

    private GraphicalView chartView;
    /**
     * Always ALL, and this value is what gets saved into the bundle before being read back on
     * restore.
     */
    private final ResultType choosenQuestionsType = ResultType.ALL;

    /**
     * These listeners are built while the instance is constructed, each factory receiving this
     * activity.
     */
    public View.OnTouchListener notesButtonListener = ActivityTrafficController.getNotesButtonListener(this);

    private SeekBar seekBar;
    private Button startButton;
    private Button unlockButton;
    private GridLayout gridLayout;
    private int fullVersionQuestionCount;
    private ArrayList<String> finalQuestionIds;
    private ArrayList<String> unAttemptedQuestionIds;

    protected final View.OnClickListener startButtonListener = ActivityTrafficController.getStartQuizListenerForBeginTestActivity(this);
    protected final View.OnClickListener unlockButtonListener = ActivityTrafficController.getBuyFullVersionListener(this);

    @Override
    protected void loadData() throws ValvaraException {
    }

    @Override
    protected void loadUI(Bundle icicle) throws ValvaraException {
	setLayout(new BeginTestLayout());

	BeginTestHelper.setSeekBar(this);
	BeginTestHelper.setStartButton(this);

	if (!Utils.isFullVersion(this)) {
	    // An unlock button appears only in the non-full version, when the full-version count is
	    // non-zero and differs from the relevant count. For example, 20 relevant against 50 shows
	    // it, while 50 against 50 or a count of 0 does not.
	    if (this.getBaseBundle().getTopic().getFullVersionQuestionCount() != 0 && this.getBaseBundle().getTopic().getRelevantQuestionIds(this).size() != this.getBaseBundle().getTopic().getFullVersionQuestionCount()) {
		BeginTestHelper.setUnlockButton(this);
	    }
	}
    }

    @Override
    protected void updateUI() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	// Relies on seekBar having been set through setSeekBar before state is saved. The bundle is
	// updated before super is called, so any saving done there sees the current values.
	getBaseBundle().setSeekBarMax(seekBar.getMax());
	getBaseBundle().setSeekBarProgress(seekBar.getProgress());
	getBaseBundle().setChoosenQuestionsType(choosenQuestionsType);
	super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	super.onRestoreInstanceState(savedInstanceState);

	// Reads the question type back from the bundle that onSaveInstanceState filled.
	BeginTestHelper.onSelectionChange(this, getBaseBundle().getChoosenQuestionsType(), false);
    }

    @Override
    protected void resume() {
	// Re-enables the navigation bar's notes button each time resume runs.
	getBaseLayout().navigationBar.btnNotes.setEnabled(true);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
	// Ignores the progress and fromUser arguments; the helper gets the state it needs through this
	// activity.
	BeginTestHelper.onProgressChanged(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public SeekBar getSeekBar() {
	return seekBar;
    }

    @Override
    public void setSeekBar(SeekBar seekBar) {
	this.seekBar = seekBar;
    }

    @Override
    public Button getStartButton() {
	return startButton;
    }

    @Override
    public Button getUnlockButton() {
	return unlockButton;
    }

    @Override
    public void setStartButton(Button startBtn) {
	this.startButton = startBtn;
    }

    @Override
    public void setUnlockButton(Button unlockButton) {
	this.unlockButton = unlockButton;
    }

    @Override
    public GridLayout getProgressGridLayout() {
	return gridLayout;
    }

    @Override
    public void setProgressGridLayout(GridLayout gridLayout) {
	this.gridLayout = gridLayout;
    }

    @Override
    public ArrayList<String> getFinalQuestionIds() {
	return finalQuestionIds;
    }

    @Override
    public void setFinalQuestionIds(ArrayList<String> finalQuestionIds) {
	this.finalQuestionIds = finalQuestionIds;
    }

    @Override
    public ArrayList<String> getUnAttemptedQuestionIds() {
	return unAttemptedQuestionIds;
    }

    @Override
    public void setUnAttemptedQuestionIds(ArrayList<String> unAttemptedQuestionIds) {
	this.unAttemptedQuestionIds = unAttemptedQuestionIds;
    }

    public GraphicalView getChartView() {
	return chartView;
    }

    @Override
    public View.OnClickListener getStartButtonListener() {
	return startButtonListener;
    }

    @Override
    public View.OnClickListener getUnlockButtonListener() {
	return unlockButtonListener;
    }

    /**
     * Returns this activity itself, which is also what getContext returns.
     */
    @Override
    public Activity getBackendActivity() {
	return this;
    }

    @Override
    public Context getContext() {
	return BeginTestActivity.this;
    }
}
