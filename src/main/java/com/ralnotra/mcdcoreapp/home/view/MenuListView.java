package com.ralnotra.mcdcoreapp.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

// custom ListView for Menus with "elastic" scrolling
// (adds pull-up and push-down effect at list-ends)
public class MenuListView extends ListView implements Runnable {

    private float mLastDownY = .0f;
    private int mDistance = 0;

    private int mStep = 10;
    private boolean mPositive = false;

    public MenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuListView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                // store anchor position of this touch
                // (only, if none of the continuing drags is currently active)
                if (mLastDownY == .0f && mDistance == 0) {
                    mLastDownY = event.getY();
                } else {
                    consumed = super.onTouchEvent(event);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // if currently scrolled away from zero, push back to 0
                if (mDistance != 0) {
                    mStep = 1;
                    // The direction is recorded so run() knows which side of zero ends the
                    // animation.
                    mPositive = (mDistance >= 0 ? true : false);
                    post(this);
                } else {
                    mLastDownY = .0f;
                    mDistance = 0;
                    consumed = super.onTouchEvent(event);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // A zero anchor means no stretch drag is in progress, so the move goes to the
                // list.
                if (mLastDownY != .0f) {
                    // update translation distance
                    mDistance = (int) (mLastDownY - event.getY());

                    // receive vertical scroll-position of first list-cell
                    // (is zero, if first cell reached top of the list)
                    int listTop = -1;
                    try {
                        listTop = getChildAt(0).getTop();
                    } catch (Exception e) {
                        // fail silently on potential exceptions
                        // (bad/empty list data)
                    }

                    // check if scrolling is currently active (up/down)
                    if ((mDistance < 0 && getFirstVisiblePosition() == 0 && listTop == 0) || (mDistance > 0 && getLastVisiblePosition() == getCount() - 1)) {
                        // Halving the finger distance makes the overscroll feel resistant.
                        mDistance /= 2;
                        scrollTo(0, mDistance);
                        break;
                    }
                }
                mDistance = 0;
                // fall through to default handling
            }

            default: {
                consumed = super.onTouchEvent(event);
                break;
            }
        }
        return consumed;
    }

    @Override
    public void run() {
        // Moves toward zero by the current step, which grows by one each frame, so the return
        // accelerates.
        mDistance += (mDistance > 0 ? -mStep : mStep);
        scrollTo(0, mDistance);

        // check if current position reached zero (-> pushed back to top)
        // and stop animation
        if ((mPositive && mDistance <= 0) || (!mPositive && mDistance >= 0)) {
            scrollTo(0, 0);
            mDistance = 0;
            mLastDownY = .0f;
        } else {
            // otherwise accelerate & continue an (otherwise linearly) animated
            // push-back
            ++mStep;
            postDelayed(this, 10);
        }
    }

    // extend the available viewport area so that parent views do not cut out
    // any part of this view while it is shifted
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is measured as at most Integer.MAX_VALUE / 4 so the list lays out in full under
        // an unbounded parent while it is shifted.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
