/*
 * Draws the theme's list divider along the bottom and right edges of each visible grid cell, on
 * top of the children. No space is reserved, so the lines lie inside each cell's own bounds.
 */
package com.ralnotra.mcduikit.widget.decorators;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines right of and below each cell of a grid, drawn with the theme's list divider.
 */
public class GridDividerDecorator extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final boolean mIncludeFirstItem;

    /**
     * @param includeFirstItem whether the first item (e.g. a header spanning the row) gets lines too
     */
    public GridDividerDecorator(Context context, boolean includeFirstItem) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = attributes.getDrawable(0);
        attributes.recycle();
        mIncludeFirstItem = includeFirstItem;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // The intrinsic height sets the thickness of both lines, with a minimum of 1 pixel, so a
        // divider with no intrinsic size still shows.
        int size = Math.max(1, mDivider.getIntrinsicHeight());
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // When includeFirstItem is false, the child at adapter position 0 gets no lines.
            if (!mIncludeFirstItem && parent.getChildAdapterPosition(child) == 0) {
                continue;
            }
            // The bottom line is drawn first, then the right one, and each ends at the cell's own
            // edge. For example, a cell with bottom 300 and size 2 gets its bottom line from y 298
            // to 300.
            mDivider.setBounds(child.getLeft(), child.getBottom() - size, child.getRight(), child.getBottom());
            mDivider.draw(canvas);
            mDivider.setBounds(child.getRight() - size, child.getTop(), child.getRight(), child.getBottom());
            mDivider.draw(canvas);
        }
    }
}
