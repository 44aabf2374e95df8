/*
 * Custom view that paints a dim overlay with a clear square window and a white outline, recomputed
 * from its size on every draw.
 */
package com.elrotia.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanning frame over the camera preview: a clear square, seven tenths of the width, with the
 * rest of the screen dimmed.
 */
public class ViewfinderView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x99 leaves the preview visible through the dim layer.
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
    }

    /** Draws the frame afresh (drawViewfinder). */
    public void a() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        // Integer maths: at 1080x1920, side is 756, left 162 and top (1920-756)/3 = 388, so the
        // window sits above centre.
        int side = width * 7 / 10;
        int left = (width - side) / 2;
        int top = (height - side) / 3;
        // Four rectangles cover the areas above, left of, right of and below the window, leaving
        // it undimmed.
        canvas.drawRect(0, 0, width, top, maskPaint);
        canvas.drawRect(0, top, left, top + side, maskPaint);
        canvas.drawRect(left + side, top, width, top + side, maskPaint);
        canvas.drawRect(0, top + side, width, height, maskPaint);
        canvas.drawRect(left, top, left + side, top + side, framePaint);
    }
}
