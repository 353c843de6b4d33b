package com.valvara.widget;

import android.content.Context;
import android.widget.RadioGroup;

/**
 * A row of radio buttons shown as one segmented control: the buttons' own backgrounds mark the
 * checked segment, and one is checked at a time.
 */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context) {
        super(context);
        // RadioGroup lays out vertically by default; segments must sit side by side.
        setOrientation(HORIZONTAL);
    }
}
