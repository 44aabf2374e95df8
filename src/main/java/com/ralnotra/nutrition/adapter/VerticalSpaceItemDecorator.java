/*
 * Adds a fixed gap, in pixels, below every item of a RecyclerView by setting only the bottom of
 * each item's offset rectangle.
 */
package com.ralnotra.nutrition.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space (pixels) under each row of a vertical list.
 */
public class VerticalSpaceItemDecorator extends RecyclerView.ItemDecoration {

    private final int mVerticalSpaceHeight;

    public VerticalSpaceItemDecorator(int verticalSpaceHeight) {
        mVerticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No position check, so the last row gets the gap too; the left, top and right offsets are
        // not touched here.
        outRect.bottom = mVerticalSpaceHeight;
    }
}
