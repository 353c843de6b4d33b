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
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(OnTouchGlowListener.GLOW_ALPHA);
                return true;
            case MotionEvent.ACTION_UP:
                view.setAlpha(1f);
                if (OnTouchGlowListener.isInside(view, event)) {
                    actionUp(view, event);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                return true;
            default:
                return true;
        }
    }
}
