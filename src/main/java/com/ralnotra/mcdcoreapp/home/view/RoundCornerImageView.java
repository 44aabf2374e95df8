/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view before the image is
 * drawn.
 */
package com.ralnotra.mcdcoreapp.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Custom round corner imageView
 */
public class RoundCornerImageView extends ImageView {

    /**
     * Corner radius in pixels, used for both x and y; setCorner takes effect on the next draw, as
     * it does not invalidate the view itself.
     */
    private float cornerSize = 20f;

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public void setCorner(float size) {
        cornerSize = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The draw filter turns on anti-aliasing and bitmap filtering for everything drawn on this
        // canvas, including the image drawn by super.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Path path = new Path();

        int width = getWidth();
        int height = getHeight();
        RectF rect = new RectF(0, 0, width, height);

        path.addRoundRect(rect, cornerSize, cornerSize, Path.Direction.CW);
        // Clipping before super.onDraw means image corners outside the rounded path are never
        // painted.
        canvas.clipPath(path);

        super.onDraw(canvas);
    }
}
