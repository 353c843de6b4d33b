package com.valvara.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a horizontal swipe into a page change: a swipe to the left goes right (the next page),
 * a swipe to the right goes left (the previous page).
 */
public abstract class NavigationGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    protected abstract void goLeft();

    protected abstract void goRight();

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here lets the detector go on to report the fling; false would drop the
        // gesture.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 can be null when the down event was not seen. A move more vertical than 250 px, or
        // slower than 200, is not a swipe.
        if (e1 == null || Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH
                || Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) {
            return false;
        }
        // Example: from x 400 to x 250 is 150 px to the left, which is over 120, so this goes
        // right.
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
            goRight();
            return true;
        }
        if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
            goLeft();
            return true;
        }
        return false;
    }
}
