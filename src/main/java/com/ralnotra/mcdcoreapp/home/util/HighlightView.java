/*
 * Wraps one view and measures it against an anchor view. getRectF gives its bounds in the anchor's
 * coordinates from the two window positions, and getRadius gives half its longer side as a circle
 * radius.
 */
package com.ralnotra.mcdcoreapp.home.util;

import android.graphics.RectF;
import android.view.View;

/**
 * The view a guide layer points out: where it stands relative to the layer's anchor, and the radius
 * of the circle that uncovers it.
 */
public class HighlightView {

    private final View mHole;

    public HighlightView(View hole) {
        mHole = hole;
    }

    public RectF getRectF(View anchor) {
        int[] hole = new int[2];
        int[] base = new int[2];
        mHole.getLocationInWindow(hole);
        anchor.getLocationInWindow(base);
        // For example, the view at window x 120 and the anchor at x 20 give left 100.
        float left = hole[0] - base[0];
        float top = hole[1] - base[1];
        return new RectF(left, top, left + mHole.getWidth(), top + mHole.getHeight());
    }

    public float getRadius() {
        return Math.max(mHole.getWidth(), mHole.getHeight()) / 2f;
    }
}
