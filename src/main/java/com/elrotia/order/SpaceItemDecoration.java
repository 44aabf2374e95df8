/*
 * Adds fixed pixel spacing to RecyclerView items: every item gets the right and bottom space, and
 * only the item at layout position 0 also gets the left and top space.
 */
package com.elrotia.order;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration  extends RecyclerView.ItemDecoration {
    public int leftSpace;
    public int rightSpace;
    public int bottomSpace;
    public int topSpace;

    /**
     * Parameters come in Rect order (left, top, right, bottom), which differs from the order of
     * the field declarations.
     */
    public SpaceItemDecoration(int leftSpace,int topSpace,int rightSpace,int bottomSpace) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: with (16, 8, 16, 8), the first item gets 16 left, 8 top, 16 right and 8 bottom;
        // each later item gets only 16 right and 8 bottom.
        outRect.right = rightSpace;
        outRect.bottom = bottomSpace;

        // Only the first item gets left and top spacing
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = leftSpace;
            outRect.top=topSpace;
        } else {
            outRect.left = 0;
            outRect.top=0;
        }
    }
}
