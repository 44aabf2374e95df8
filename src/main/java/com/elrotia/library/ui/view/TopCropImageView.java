/*
 * Scales the drawable uniformly so it covers the padded view area, anchored at the top-left
 * corner. Whatever overflows is cut off at the right or bottom edge. The matrix is recomputed in
 * setFrame each time the view's bounds are set.
 */
package com.elrotia.library.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        super(context);
        // MATRIX scale type is required for the view to honor the matrix set in setFrame.
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        // With no drawable there is nothing to scale, so the frame is set normally.
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }
        // setScale below resets this matrix before scaling, so values from an earlier frame do not
        // pile up.
        Matrix matrix = getImageMatrix();
        float scale;
        int viewWidth = (r - l) - getPaddingLeft() - getPaddingRight();
        int viewHeight = (b - t) - getPaddingTop() - getPaddingBottom();
        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();
        // Cross-multiplying compares aspect ratios without division. For example, with a 200x100
        // drawable in a 100x100 view, 200*100 > 100*100, so scale = 100/100 = 1, and the 200-pixel
        // width overflows to the right.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            // Here the drawable is relatively taller, so it is scaled to the view width and any
            // extra height is cut off at the bottom.
            scale = (float) viewWidth / (float) drawableWidth;
        }
        // No translation is applied, so the scaled image stays pinned to the top-left corner.
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }
}
