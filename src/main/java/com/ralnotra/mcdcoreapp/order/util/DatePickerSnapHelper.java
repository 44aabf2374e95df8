package com.ralnotra.mcdcoreapp.order.util;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DatePickerSnapHelper extends LinearSnapHelper {

    private OnViewSnappedListener mListener;
    private RecyclerView mRecyclerView;

    public interface OnViewSnappedListener{
        void onViewSnapped(int position);
    }

    /**
     * Keeps the view so findSnapView can read its scroll state; it is kept before the parent's
     * attach, which already calls findSnapView on a laid-out list.
     */
    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View view = super.findSnapView(layoutManager);
        // Reports a position only once scrolling has stopped, so the listener is not called for
        // every intermediate frame during a fling.
        if(view != null  && mRecyclerView.getScrollState()== RecyclerView.SCROLL_STATE_IDLE) {
            int position = layoutManager.getPosition(view);
            if(mListener != null) mListener.onViewSnapped(position);
        }
        return view;
    }

    public void setOnViewSnappedListener(OnViewSnappedListener listener) {
        this.mListener = listener;
    }
}
