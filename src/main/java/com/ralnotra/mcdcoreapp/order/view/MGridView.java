package com.ralnotra.mcdcoreapp.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 *
 * - Custom Grid view extended by GridView
 *
 *      - Override onMeasure()
 *          - Replace the <code>heightMeasureSpec</code> with an <code>AT_MOST</code> spec
 *              of the largest possible size, so the grid measures the full height of its
 *              content instead of being limited by the parent.
 *
 *          - Use <code>makeMeasureSpec()</code> to convert the <code>height</code>
 *              value into a measurement spec that properly describes the rules.
 *              Each spec consists of two parts,
 *              a mode <code>(EXACTLY, and AT_MOST)</code> and a size.
 *              <code>EXACTLY</code> – This is used when the parent has determined an exact size for the child.
 *              The child is going to be given those bounds regardless of how big it wants to be.
 *              <code>AT_MOST</code> – The child can be whatever size it wants,
 *              up to the specified size.
 *
 *          - The measurement itself is done by the base class implementation of
 *              <code>onMeasure()</code>, which also stores the measured dimensions.
 *
 */
public class MGridView extends GridView {
    public MGridView(Context context) {
        super(context);
    }

    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Meant for grids inside a scrolling parent, where the usual height limit would leave the grid
     * showing only part of its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // set scroll height to max
        int widthSize = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The parent's height spec is ignored; AT_MOST with Integer.MAX_VALUE >> 2 lets the grid
        // report its full content height. The shift keeps the size inside the 30 bits a measure
        // spec can hold, leaving the top two bits for the mode. The local is named widthSize but
        // is the height spec.
        super.onMeasure(widthMeasureSpec, widthSize);
    }
}
