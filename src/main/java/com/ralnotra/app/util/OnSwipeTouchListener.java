/*
 * Feeds every touch on a view to a GestureDetector and maps its callbacks to two hooks that
 * subclasses override: onSwipeUp and onClick. Distances are in pixels and speeds in pixels per
 * second.
 */
package com.ralnotra.app.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that tells an upward swipe from a tap: a fling moving up more than it moves sideways,
 * farther than the swipe distance and fast enough, is a swipe up; a single tap is a click.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector mGestureDetector;

    public OnSwipeTouchListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the down event; without it onTouch returns false, and the
                // move and up events that make a fling or a tap never arrive.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                // Upward motion gives a positive value: from y=500 to y=350 up is 150. With 40
                // pixels of sideways motion and a speed of 800, all three tests pass and onSwipeUp
                // runs.
                float up = start.getY() - end.getY();
                if (up > SWIPE_DISTANCE && up > Math.abs(end.getX() - start.getX()) && Math.abs(velocityY) > SWIPE_VELOCITY) {
                    onSwipeUp();
                    return true;
                }
                // A downward or mostly sideways fling returns false, so the view's other handling
                // still gets it.
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    public void onSwipeUp() {
    }

    public void onClick() {
    }
}
