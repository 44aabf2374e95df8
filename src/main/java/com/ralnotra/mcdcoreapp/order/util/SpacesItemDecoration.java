/*
 * Sets item offsets only and draws nothing. The direction comes from the layout manager, so the
 * same instance works for horizontal and vertical lists.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given space (pixels) between the items of a list: after each item but the last.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SpacesItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // A list without a layout manager is treated as vertical.
        boolean horizontal = parent.getLayoutManager() != null && parent.getLayoutManager().canScrollHorizontally();
        // NO_POSITION covers views that are being removed. The last item, and every item of a list
        // with no adapter, gets no space, so no gap trails the end.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            if (horizontal) {
                outRect.right = mSpace;
            } else {
                outRect.bottom = mSpace;
            }
        }
    }
}
