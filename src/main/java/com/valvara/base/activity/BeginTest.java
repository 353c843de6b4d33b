/*
 * Describes the state and actions of a start-test screen that helper code needs to reach: its
 * activity and context, intent building, the seek bar, start and unlock buttons, progress grid,
 * question id lists, bundle and button listeners. Because it extends
 * SeekBar.OnSeekBarChangeListener, every implementer also receives seek bar callbacks.
 */
package com.valvara.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.SeekBar;

import com.valvara.base.vo.BaseBundle;

import java.util.ArrayList;

public interface BeginTest extends SeekBar.OnSeekBarChangeListener {
    
    public Activity getBackendActivity();
    
    public Context getContext();

    /**
     * Takes no source activity, so the implementer decides which activity the intent starts from.
     */
    public Intent getIntentWithExtras(Class<?> nextActivity, BaseBundle baseBundle);

    public SeekBar getSeekBar();

    public void setSeekBar(SeekBar seekBar);

    public Button getStartButton();

    public Button getUnlockButton();

    public void setStartButton(Button startBtn);

    public void setUnlockButton(Button unlockButton);

    public GridLayout getProgressGridLayout();

    public void setProgressGridLayout(GridLayout gridLayout);

    public ArrayList<String> getFinalQuestionIds();

    public void setFinalQuestionIds(ArrayList<String> finalQuestionIds);

    public ArrayList<String> getUnAttemptedQuestionIds();

    public void setUnAttemptedQuestionIds(ArrayList<String> unAttemptedQuestionIds);
    
    public BaseBundle getBaseBundle();
    
    public View.OnClickListener getStartButtonListener();
    
    public View.OnClickListener getUnlockButtonListener();
}
