/*
 * Eases a ScrollView's scroll position toward target coordinates using a worker loop plus the main
 * thread. run() is meant for a background thread: while running, it waits on this object's monitor
 * whenever both targets are reached, otherwise posts the frame runnable to a main-looper handler
 * and sleeps 30 ms. The target setters change the targets under the monitor and notify to wake the
 * loop. Each frame moves the view part of the way, and once both axes are within 2 px it snaps
 * onto the targets and calls the listener.
 */
package com.ralnotra.mcdcoreapp.home.view;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

public class HomeScrollViewAnimator implements Runnable {

    private static final String TAG = "HomeScrollViewAnimator";
    private static final int TWO = 2;
    private static final long FPS = 30;

    /**
     * Called on the main thread, from the frame runnable, each time a frame ends with both axes
     * within 2 px of their targets.
     */
    public interface ScrollViewAnimatorListener {
        public void onTargetReached(HomeScrollViewAnimator animator);
    }

    private static final String METHOD_NOT_USED = "Un-used Method";

    private static final float M_DAMPERING_X = .3f;
    private static final float M_DAMPERING_Y = .3f;

    /**
     * Held weakly so the animator does not keep the view alive; the reached checks, resetTargets
     * and the frame runnable treat a cleared reference as having no view.
     */
    private WeakReference<ScrollView> mSourceView = null;
    private ScrollViewAnimatorListener mListener = null;

    /**
     * Frames are posted through this handler so scrolling happens on the main thread;
     * setSourceView clears it when given a null view, and setListener creates a new one.
     */
    private Handler mCallbackHandler = new Handler(Looper.getMainLooper());

    private float mTargetX = .0f;
    private float mTargetY = .0f;

    /**
     * True from construction, so run() keeps looping until setRunning(false) or setSourceView with
     * a null view clears it.
     */
    private boolean mRunning = true;

    public ScrollViewAnimatorListener getListener() {
        return mListener;
    }

    public void setListener(ScrollViewAnimatorListener pListener) {
        mCallbackHandler = new Handler(Looper.getMainLooper());
        mListener = pListener;
    }

    public HomeScrollViewAnimator(ScrollView pSourceView, ScrollViewAnimatorListener pListener) {
        mListener = pListener;
        setSourceView(pSourceView);
    }

    public HomeScrollViewAnimator(ScrollView pSourceView) {
        setSourceView(pSourceView);
    }

    public HomeScrollViewAnimator(ScrollViewAnimatorListener pListener) {
        mListener = pListener;
    }

    public synchronized View getSourceView() {
        return mSourceView.get();
    }

    public synchronized void setSourceView(ScrollView pSourceView) {
        // Stopping first snaps the targets to the old view's current scroll, so any animation in
        // progress on it ends where it stands.
        stopAnimating();
        mSourceView = new WeakReference<>(pSourceView);
        if (mSourceView.get() == null) {
            setRunning(false);
            mCallbackHandler = null;
        }
    }

    public void stopAnimating() {
        resetTargets();
    }

    /**
     * Setting the targets to the current scroll makes both reached checks true, which sends the
     * worker loop into wait instead of posting more frames.
     */
    protected synchronized void resetTargets() {
        if (mSourceView != null) {
            View view = mSourceView.get();
            if (view != null) {
                mTargetX = view.getScrollX();
                mTargetY = view.getScrollY();
            }
        }
    }

    public void translate(float pDeltaX, float pDeltaY) {
        synchronized (this) {
            mTargetX += pDeltaX;
            mTargetY += pDeltaY;
            synchronized (this) {
                notify();
            }
        }
    }

    public void setTargets(float pTargetX, float pTargetY) {
        synchronized (this) {
            mTargetX = pTargetX;
            mTargetY = pTargetY;
            synchronized (this) {
                notify();
            }
        }
    }

    public void translateX(float pDelta) {
        synchronized (this) {
            mTargetX += pDelta;
            synchronized (this) {
                notify();
            }
        }
    }

    public void setTargetX(float pTarget) {
        synchronized (this) {
            mTargetX = pTarget;
            synchronized (this) {
                notify();
            }
        }
    }

    public void translateY(float pDelta) {
        synchronized (this) {
            mTargetY += pDelta;
            synchronized (this) {
                notify();
            }
        }
    }

    public void setTargetY(float pTarget) {
        synchronized (this) {
            mTargetY = pTarget;
            synchronized (this) {
                notify();
            }
        }
    }

    public synchronized boolean reachedTargetX() {
        View view = mSourceView == null ? null : mSourceView.get();
        if (view == null) {
            return true;
        }
        // A gap under 2 px counts as reached; e.g. a target of 100.4 is reached at scroll 99 (gap
        // 1.4) but not at 98 (gap 2.4).
        return (Math.abs(mTargetX - view.getScrollX()) < 2);
    }

    public synchronized boolean reachedTargetY() {
        View view = mSourceView == null ? null : mSourceView.get();
        if (view == null) {
            return true;
        }
        return (Math.abs(mTargetY - view.getScrollY()) < 2);
    }

    /**
     * Returns the mRunning.
     *
     * @return the mRunning.
     */
    public synchronized boolean isRunning() {
        return mRunning;
    }

    /**
     * Sets the running.
     *
     * @param running the running to set
     */
    public void setRunning(boolean running) {
        // Clearing the flag also resets the targets and notifies, so a loop parked in wait wakes,
        // finishes its current pass and then sees isRunning false and returns.
        synchronized (this) {
            mRunning = running;
            if (mRunning == false) {
                resetTargets();
            }
            synchronized (this) {
                notify();
            }
        }
    }

    private Runnable mCallbackRunnable = new Runnable() {

        @Override
        public void run() {
            View view = mSourceView == null ? null : mSourceView.get();
            if (view == null) {
                return;
            }
            // Each frame moves 30% of the remaining distance; e.g. from 0 toward 100 the steps
            // land at 30, 51, 66.
            view.setScrollX(Math.round(view.getScrollX() + M_DAMPERING_X * (mTargetX - view.getScrollX())));
            view.setScrollY(Math.round(view.getScrollY() + M_DAMPERING_Y * (mTargetY - view.getScrollY())));

            // Within range on both axes the view is set exactly onto the targets, truncated to
            // int, before the listener is told.
            if (reachedTargetX() && reachedTargetY()) {
                view.setScrollX((int)mTargetX);
                view.setScrollY((int)mTargetY);
                mListener.onTargetReached(HomeScrollViewAnimator.this);
            }
        }
    };

    @Override
    public void run() {
        while (isRunning()) {
            animate();

            // limit fps
            try {
                // Sleeps 30 ms between posts, capping the rate near 33 frames per second; an
                // interrupt is only logged and the loop carries on.
                Thread.sleep(FPS);
            } catch (InterruptedException e) {
                Log.i(TAG, METHOD_NOT_USED);
            }
        }
    }

    private void animate() {
        // With both targets reached the worker blocks on this monitor until a target setter or
        // setRunning calls notify; after waking it still posts one frame.
        if (reachedTargetX() && reachedTargetY()) {
            // nothing to do, release and wait for changes
            synchronized (this) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Log.i(TAG, METHOD_NOT_USED);
                }
            }
        }
        mCallbackHandler.post(mCallbackRunnable);
    }
}
