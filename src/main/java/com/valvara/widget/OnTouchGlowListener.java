package com.valvara.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener for buttons: the view glows (is dimmed) while it is pressed, and actionUp runs
 * when the touch is released on the view.
 */
public abstract class OnTouchGlowListener implements View.OnTouchListener {

    static final float GLOW_ALPHA = 0.5f;

    protected final Context context;

    public OnTouchGlowListener(Context context) {
        this.context = context;
    }

    public abstract void actionUp(View view);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(GLOW_ALPHA);
                return true;
            case MotionEvent.ACTION_UP:
                view.setAlpha(1f);
                if (isInside(view, event)) {
                    actionUp(view);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                return true;
            default:
                return true;
        }
    }

    static boolean isInside(View view, MotionEvent event) {
        return event.getX() >= 0 && event.getY() >= 0 && event.getX() <= view.getWidth() && event.getY() <= view.getHeight();
    }
}
