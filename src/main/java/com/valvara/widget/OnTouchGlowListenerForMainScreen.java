package com.valvara.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * The main screen's tile listener: the tile glows while it is pressed, and actionUp runs with the
 * releasing event when the touch is released on the tile.
 */
public abstract class OnTouchGlowListenerForMainScreen implements View.OnTouchListener {

    public abstract void actionUp(View view, MotionEvent event);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The releasing event is handed on so actionUp can read where the finger was let go.
        return OnTouchGlowListener.glow(view, event, () -> actionUp(view, event));
    }
}
