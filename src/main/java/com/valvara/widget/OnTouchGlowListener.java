package com.valvara.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener for buttons: the view glows (is dimmed) while it is pressed, and actionUp runs
 * when the touch is released on the view.
 */
public abstract class OnTouchGlowListener implements View.OnTouchListener {

    /**
     * Alpha used while the view is pressed; half opacity dims it.
     */
    static final float GLOW_ALPHA = 0.5f;

    protected final Context context;

    public OnTouchGlowListener(Context context) {
        this.context = context;
    }

    public abstract void actionUp(View view);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return glow(view, event, () -> actionUp(view));
    }

    /** Dims the view while it is pressed; runs released when the touch is let go on the view. */
    static boolean glow(View view, MotionEvent event, Runnable released) {
        // Uses getAction, not getActionMasked, so secondary-pointer events fall to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(GLOW_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
                view.setAlpha(1f);
                // A release dragged off the view restores the alpha but does not run released.
                if (isInside(view, event)) {
                    released.run();
                }
                break;
            // A cancelled gesture only restores the alpha.
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN is what makes the view deliver the later UP or CANCEL
        // here.
        return true;
    }

    static boolean isInside(View view, MotionEvent event) {
        // Edges count as inside: x from 0 to the width, y from 0 to the height.
        return event.getX() >= 0 && event.getY() >= 0 && event.getX() <= view.getWidth() && event.getY() <= view.getHeight();
    }
}
