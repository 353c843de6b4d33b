/*
 * Sets up the screen shown before a test starts. onCreateView hands the fragment and an empty
 * full-size RelativeLayout to BeginTestLayout.setUpLayout, and each onStart passes the fragment to
 * BeginTestHelper to build the progress view, seek bar, start button and, when the condition
 * holds, the unlock button. The helper reads and writes its views and question-id lists through
 * the BeginTest getters and setters, so the fragment acts as its state holder. The base bundle and
 * intents come from the host activity, which must be a TopicListFragmentActivity or the casts
 * throw ClassCastException.
 */
package com.valvara.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.valvara.base.layout.BeginTestLayout;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.BeginTestHelper;
import com.valvara.base.util.Constants;
import com.valvara.base.util.Utils;
import com.valvara.base.vo.BaseBundle;

import java.util.ArrayList;

public class BeginTestFragment extends Fragment implements Constants, BeginTest {


    /**
     * Stays null until onCreate assigns it, so anything that reads it earlier gets null.
     */
    public View.OnTouchListener notesButtonListener;

    private SeekBar seekBar; //used for linking the seekBar listener
	private Button startButton;
    private Button unlockButton;
	private ArrayList<String> finalQuestionIds;
    private ArrayList<String> unAttemptedQuestionIds;
    private GridLayout gridLayout;
    private int fullVersionQuestionCount;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made here, once the fragment is attached and getActivity is set.
		notesButtonListener = ActivityTrafficController.getNotesButtonListener(getActivity());
	}

    @Override
    public void onStop(){
        super.onStop();
    }
    
    public void resume(){
        
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
      
    }

    @Override
    public void onStart() {
      super.onStart();
      // setup runs on every onStart, not once, so returning to the fragment calls the helper
      // setters again and replaces the stored seek bar and buttons.
      setup();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The result of super.onCreateView is discarded; the returned view comes from
        // BeginTestLayout alone.
        return BeginTestLayout.setUpLayout(this, this.setUpChartLayout(), null);
    }

    private void setup(){
        BeginTestHelper.setProgressView(this);
        BeginTestHelper.setSeekBar(this);
        BeginTestHelper.setStartButton(this);
        
        // The unlock button only appears in the lite version when the topic has more questions than are available
        if(!Utils.isFullVersion(getActivity()) && getBaseBundle().getTopic().getFullVersionQuestionCount() != 0 && getBaseBundle().getTopic().getRelevantQuestionIds(getActivity()).size() != getBaseBundle().getTopic().getFullVersionQuestionCount()){
            // Reached, for example, when the app is not the full version, the full count is 50 and
            // the topic has 20 relevant ids. A full count of 0, or 50 relevant ids, skips this
            // call and leaves unlockButton as it was, null on the first run.
            BeginTestHelper.setUnlockButton(this);
        }
    }

    /**
     * Returns a new, childless RelativeLayout that fills its parent on each call; onCreateView
     * passes it to BeginTestLayout.
     */
    public RelativeLayout setUpChartLayout(){
        RelativeLayout relLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        relLayout.setLayoutParams(relLayoutParams);
        
        return relLayout;
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
       // Called for every progress change, whether from the user or from code, because fromUser is
       // ignored; the helper reads whatever it needs back through this fragment.
       BeginTestHelper.onProgressChanged(this);
    }
    
    
    
    @Override
    public BaseBundle getBaseBundle(){
        // Casts on each call, so it works only while the fragment is attached to a
        // TopicListFragmentActivity.
        return ((TopicListFragmentActivity)getActivity()).getBaseBundle();
    }
    
    @Override
    public Intent getIntentWithExtras(Class<?> targetClass, BaseBundle baseBundle){
        return ((TopicListFragmentActivity)getActivity()).getIntentWithExtras(targetClass,  baseBundle);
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
	public void setStartButton(Button startButton) {
		this.startButton = startButton;
	}

    @Override
    public Button getUnlockButton() {
        return unlockButton;
    }
    @Override
    public void setUnlockButton(Button unlockButton) {
        this.unlockButton = unlockButton;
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
    
    @Override
    public GridLayout getProgressGridLayout() {
        return gridLayout;
    }
    @Override
    public void setProgressGridLayout(GridLayout gridLayout) {
        this.gridLayout = gridLayout;
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which Fragment.getActivity gives as null while the fragment
        // is detached.
        return getActivity();
    }

    @Override
    public Activity getBackendActivity() {
        return getActivity();
    }

    /**
     * Built during construction, before onCreate, so the controller receives the fragment before
     * any activity is attached.
     */
    protected final View.OnClickListener startButtonListener = ActivityTrafficController.getStartQuizListenerForBeginTestActivity(this);

    protected final View.OnClickListener unlockButtonListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // getActivity is read at click time, when the fragment is attached.
            ActivityTrafficController.showBuyFullVersionScreen(getActivity());
        }
    };

    @Override
    public View.OnClickListener getStartButtonListener() {
        return startButtonListener;
    }

    @Override
    public View.OnClickListener getUnlockButtonListener() {
        return unlockButtonListener;
    }

}
