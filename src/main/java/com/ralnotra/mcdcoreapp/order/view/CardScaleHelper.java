/*
 * Snaps a horizontally scrolled RecyclerView to the item nearest the center and reports selection
 * changes. mCurrentItemPos is shared: callers set it, the initial scroll reads it, and the snap
 * helper updates it after each settled scroll. The RecyclerView must already use a
 * LinearLayoutManager before attach, because of the cast. Attach must come before
 * scrollToCurrentItemPosition or getAdapter.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CardScaleHelper {
    private RecyclerView recyclerView;

    private CardLinearSnapHelper mLinearSnapHelper = new CardLinearSnapHelper();
    private int mCurrentItemPos;
    private int mOffset;
    private OnScrollChangedListener onScrollChnaged;

    public interface OnScrollChangedListener {
        void onScrollChanged(int pos, int oldPos);
        void onSameItemSelected(int pos);
    }

    public void attachTorecycleView(RecyclerView mRecyclerView, int spacing, OnScrollChangedListener listener) {
        // mRecyclerView已经设过LayoutManager
        recyclerView = mRecyclerView;

        onScrollChnaged = listener;
        // A spacing of 40 gives a 10 px offset from the start edge when scrolling to the current
        // item.
        mOffset = spacing / 4;
        //设置RecyclerView的滑动监听
        mLinearSnapHelper.attachToRecyclerView(recyclerView);

        //设置初始位置
        scrollToCurrentItemPosition();
    }

    /**
     * Only stores the position. Call it before attach, or call scrollToCurrentItemPosition
     * afterwards, to move the list.
     */
    public void setCurrentItemPos(int pos) {
        mCurrentItemPos = pos;
    }
    public void scrollToCurrentItemPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(mCurrentItemPos, mOffset);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    //继承LinearSnapHelper
    private class CardLinearSnapHelper extends LinearSnapHelper {
        /**
         * Reports only when scrolling is idle. The position is updated before the callback, so the
         * listener sees the new value. Settling on the same item calls onSameItemSelected. The
         * listener must be non-null by the time a snap happens.
         */
        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            View centerView = super.findSnapView(layoutManager); //找到当前中心的view
            if (centerView == null) return null;
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int position = layoutManager.getPosition(centerView);
                if (mCurrentItemPos != position) {
                    int oldpos = mCurrentItemPos;
                    mCurrentItemPos = position;
                    onScrollChnaged.onScrollChanged(mCurrentItemPos, oldpos);
                }
                else {

                    onScrollChnaged.onSameItemSelected(mCurrentItemPos);
                }
            }
            return centerView;
        }
    }
}
