/*
 * Auto-scroll is one Runnable re-posted on the main-thread handler every INTERVAL_MS while
 * mAutoScroll and mResumed are both true. setAutoScroll and onResume restart the timer, and
 * onPause and detaching remove pending posts. The hosting screen must forward its pause and resume
 * for scrolling to stop in the background.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The promotion pager above the menu: with auto-scroll on it turns to the next page (round to the
 * first when cycling) every few seconds while resumed.
 */
public class HeaderViewPager extends ViewPager {

    private static final long INTERVAL_MS = 4000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAutoScroll;
    private boolean mCycle;
    /**
     * Starts true, so auto-scroll begins after setAutoScroll even if onResume is never called.
     */
    private boolean mResumed = true;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // Ends the chain without re-posting when scrolling is off, paused, or there are fewer
            // than two pages; restart starts it again.
            if (!mAutoScroll || !mResumed || getAdapter() == null || getAdapter().getCount() < 2) {
                return;
            }
            int next = getCurrentItem() + 1;
            if (next >= getAdapter().getCount()) {
                // Without cycling the pager stays on the last page, and the callback keeps
                // re-posting, though each turn changes nothing.
                next = mCycle ? 0 : getCurrentItem();
            }
            setCurrentItem(next, true);
            mHandler.postDelayed(this, INTERVAL_MS);
        }
    };

    public HeaderViewPager(Context context) {
        super(context);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScroll(boolean autoScroll, boolean cycle) {
        mAutoScroll = autoScroll;
        mCycle = cycle;
        restart();
    }

    public void onResume() {
        mResumed = true;
        restart();
    }

    public void onPause() {
        mResumed = false;
        mHandler.removeCallbacks(mNext);
    }

    private void restart() {
        // Removing first leaves only one pending callback, so repeated calls do not speed up the
        // turning.
        mHandler.removeCallbacks(mNext);
        if (mAutoScroll && mResumed) {
            mHandler.postDelayed(mNext, INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
