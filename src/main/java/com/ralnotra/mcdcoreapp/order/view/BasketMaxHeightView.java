/*
 * RecyclerView whose height is capped. The cap is computed once at construction: a fraction of the
 * screen height, optionally lowered by an explicit dimension attribute. onMeasure then clamps each
 * incoming height spec to that cap.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.ralnotra.mcdcoreapp.R;

public class BasketMaxHeightView extends RecyclerView {
    /**
     * Default cap as a fraction of screen height.
     */
    private static final float DEFAULT_MAX_RATIO = 0.6F;
    private float mMaxRatio = DEFAULT_MAX_RATIO;

    /**
     * A value of 0 means no explicit dimension was given.
     */
    private static final float DEFAULT_MAX_HEIGHT = 0.0F;
    private float mMaxHeight = DEFAULT_MAX_HEIGHT;

    public BasketMaxHeightView(Context context) {
        super(context);
        init();
    }

    public BasketMaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init();
    }

    public BasketMaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init();
    }

    /**
     * Reads only the attributes actually set in XML, so unset ones keep their defaults.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.MaxHeightView_mcd_HeightRatio) {
                mMaxRatio = typedArray.getFloat(attr, DEFAULT_MAX_RATIO);
            } else if (attr == R.styleable.MaxHeightView_mcd_HeightDimen) {
                mMaxHeight = typedArray.getDimension(attr, DEFAULT_MAX_HEIGHT);
            }
        }

        typedArray.recycle();
    }

    /**
     * Must run after initAttrs. With a 2000 px screen and ratio 0.6, the cap is 1200. A dimension
     * of 800 gives min(800, 1200) = 800, and a dimension of 1500 gives 1200. The one-argument
     * constructor always uses 0.6 of the screen.
     */
    private void init() {
        if (mMaxHeight <= DEFAULT_MAX_HEIGHT) {
            mMaxHeight = mMaxRatio * getScreenHeight(getContext());
        } else {
            mMaxHeight = Math.min(mMaxHeight, mMaxRatio * getScreenHeight(getContext()));
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        final int heightMode = MeasureSpec.getMode(heightSpec);
        final int heightSize = MeasureSpec.getSize(heightSpec);
        int height = heightSize;
        // The original mode is kept, except UNSPECIFIED which becomes AT_MOST; the size is at most the cap.
        if (heightMode == MeasureSpec.EXACTLY) {
            if (heightSize <= mMaxHeight) {
                height = heightSize;
            } else {
                // The cast truncates any fractional pixel of the cap.
                height = (int) mMaxHeight;
            }
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            if (heightSize <= mMaxHeight) {
                height = heightSize;
            } else {
                height = (int) mMaxHeight;
            }
        }
        // In UNSPECIFIED mode the given size is only a hint, so the cap is used as the AT_MOST bound.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = (int) mMaxHeight;
        }
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(height,
                heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : heightMode));
    }
    /**
     * Height of the default display, in pixels, read through the WindowManager service.
     */
    private int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getHeight();
    }
}
