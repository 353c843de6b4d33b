package com.valvara.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * A segment of a SegmentedRadioGroup that shows its label centred, without the radio circle.
 */
public class RadioButtonCenter extends RadioButton {

    public RadioButtonCenter(Context context) {
        super(context);
        // Null removes the radio circle, so the label alone fills the segment.
        setButtonDrawable(null);
        // The label sits in the middle of the segment.
        setGravity(Gravity.CENTER);
    }
}
