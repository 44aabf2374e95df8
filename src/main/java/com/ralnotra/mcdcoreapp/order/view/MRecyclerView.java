package com.ralnotra.mcdcoreapp.order.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 *
 * - Custom Recycler view extended by RecyclerView
 *
 *      - Override onMeasure()
 *          - Replace the <code>heightMeasureSpec</code> with an <code>AT_MOST</code> spec
 *              of the largest possible size, so the list measures the full height of its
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

public class MRecyclerView extends RecyclerView {
    public MRecyclerView(Context context) {
        super(context);
    }

    public MRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // set scroll height to max
        int widthSize = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Same trick as the grid: the height spec becomes AT_MOST of Integer.MAX_VALUE >> 2, the
        // largest size that fits beside the two mode bits, so every row is measured and the list
        // does not scroll on its own.
        super.onMeasure(widthMeasureSpec, widthSize);
    }
}
