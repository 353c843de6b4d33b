package com.valvara.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * A segment of a SegmentedRadioGroup that shows an icon (its compound drawable) and a count,
 * centred, without the radio circle.
 */
public class CenteredRadioImageButton extends RadioButton {

    public CenteredRadioImageButton(Context context) {
        super(context);
        // Null removes the radio circle, leaving the compound drawable and the text.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
    }
}
