/*
 * A NestedScrollView that tells a listener when scrolling begins, on each scroll change, and when
 * it has settled. Touch moves set the dragging flag and fire scrollBegin once per idle period,
 * except for a pull-down that starts at the top. scrollFinish comes from a 200ms countdown. The
 * countdown restarts on finger release and on every scroll change that happens while no finger is
 * dragging, such as during a fling. When it expires, the state returns to idle.
 */
package com.elrotia.product.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class ProductNestedScrollLayout extends NestedScrollView {
    public ScrollStateListener listener;
    // 1: idle, 2: scrolling
    public int scrollState = 1;
    public float touchStartY = 0;
    public boolean isDragging;

    /**
     * The countdown runs 200ms; the 1ms tick interval does nothing, since onTick is empty.
     */
    public CountDownTimer idleTimer = new CountDownTimer(200, 1) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            scrollState = 1;
            if (listener != null) {
                listener.scrollFinish();
            }
        }
    };

    public ProductNestedScrollLayout(@androidx.annotation.NonNull Context context) {
        this(context, null);
    }

    public ProductNestedScrollLayout(@androidx.annotation.NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ProductNestedScrollLayout(@androidx.annotation.NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public boolean onStartNestedScroll(@androidx.annotation.NonNull View child, @androidx.annotation.NonNull View target, int axes, int type) {
        return super.onStartNestedScroll(child, target, axes, type);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (listener != null) {
            listener.scrollProgress();
        }
        // While a fling is in progress, every scroll step restarts the countdown, so scrollFinish
        // fires 200ms after the last movement.
        if (!isDragging) {
            idleTimer.cancel();
            if (scrollState != 2) {
                scrollState = 2;
            }
            idleTimer.start();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelled so scrollFinish cannot fire after the view has left the window.
        idleTimer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded only when the touch begins at the very top. A
                // touchStartY of 0 therefore means no pull-down tracking.
                if (getScrollY() == 0) {
                    touchStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchStartY = 0;
                isDragging = false;
                idleTimer.start();
                break;
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                idleTimer.cancel();
                if (listener != null && scrollState == 1) {
                    // A finger moving downward from a touch that began at the top counts as a
                    // pull-down, and scrollBegin is withheld for it.
                    boolean isPullDown = touchStartY > 0 && ev.getY() - touchStartY > 0;
                    if (!isPullDown) {
                        listener.scrollBegin();
                    }
                }
                // Setting the state to scrolling means later moves in the same gesture do not fire
                // scrollBegin again.
                scrollState = 2;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    public interface ScrollStateListener {
        void scrollBegin();
        void scrollProgress();

        void scrollFinish();
    }
}
