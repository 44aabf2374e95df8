package com.ralnotra.mcduikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class McDGridView extends GridView {

    /**
     * Used as a shift amount, not a limit: Integer.MAX_VALUE >> 2 keeps the size inside the bits a
     * MeasureSpec can hold.
     */
    private static final int MAX_VALUE = 2;

    /**
     * Basic instantiation- Constructor
     *
     * @param context The {@link Context}.
     * @param attrs The {@link AttributeSet}
     */
    public McDGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Basic instantiation- Constructor
     *
     * @param context The {@link Context}.
     */
    public McDGridView(final Context context) {
        super(context);
    }

    /**
     * Basic instantiation- Constructor
     *
     * @param context The {@link Context}.
     * @param attrs The {@link AttributeSet}
     * @param defStyleAttr The defStyleAttr.
     */
    public McDGridView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overriding method to measure the height with an AT_MOST limit of Integer.MAX_VALUE >> 2,
     * so the grid takes the full height of its content.
     *
     * @param widthMeasureSpec The width measure spec.
     * @param heightMeasureSpec The height measure spec.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The incoming height spec is ignored; AT_MOST with this large bound lets the grid measure
        // every row, which is useful inside a scrolling parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> MAX_VALUE, MeasureSpec.AT_MOST));
    }
}
