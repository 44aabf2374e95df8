/*
 * ImageView that draws a stroked marker placed relative to the screen centre, on top of its normal
 * image content. The constructor sets up both paints and records the display's pixel size once.
 * onDraw then positions a rectangle from the centre of that display size, not the view's size.
 */
package com.ralnotra.mcdcoreapp.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 *  Draw Camera Board
 *
 */

public class DrawCameraBorderView extends ImageView {

    Paint paint = new Paint();

    Paint mAreaPaint = new Paint();

    private Rect mCenterRect = null;

    int width;

    int height;

    public DrawCameraBorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaintsProperties();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The display size is captured only once here, so onDraw keeps using these values.
        width = dm.widthPixels;
        height = dm.heightPixels;

    }

    private void initPaintsProperties() {
        paint.setAntiAlias(true);
        paint.setColor (Color.parseColor("#ffc836"));
        paint.setStyle (Paint.Style.STROKE);
        // Stroke width is in pixels.
        paint.setStrokeWidth (15);

        // Replaces the instance from the field initializer with an anti-aliased one.
        mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAreaPaint.setColor(Color.GRAY);
        mAreaPaint.setStyle(Paint.Style.FILL);
        mAreaPaint.setAlpha (180);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The centre comes from the display size. For example, a 1080-wide screen gives centerX
        // 540, so the rect spans x from 440 to 490.
        int centerX = width/2;
        int centerY = height/2;
        //top-left
        canvas.drawRect (new Rect (centerX-100, centerY-100, centerX-50, centerY-100), paint);
    }
}
