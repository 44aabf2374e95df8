/*
 * FrameLayout that paints its own rounded background with a blurred shadow beneath its children.
 * Each setter stores a value and invalidates, and onDraw rebuilds the paint from the current
 * fields on every frame. setShadowLimit also sets equal padding on all sides, so children stay
 * inside the inset rounded rectangle and clear of the shadow band.
 */
package com.elrotia.library.ui.view.shadowLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame with a rounded background and a soft shadow around it; the shadow takes shadowLimit px on
 * each side (as padding), in shadowColor.
 */
public class ShadowLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int shadowLimit;
    private int shadowColor = 0x2A000000;
    private int layoutBackground = Color.WHITE;
    private final float cornerRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Fixed 8dp corner radius in pixels, for example 24px at density 3.
        cornerRadius = 8 * density;
        // ViewGroups skip onDraw by default; without this the background and shadow are never
        // painted.
        setWillNotDraw(false);
        // A software layer lets the paint's shadow layer render on a rounded rectangle where the
        // hardware pipeline ignores shadow layers on shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setShadowLimit((int) (5 * density));
    }

    public void setShadowLimit(int shadowLimit) {
        // Negative limits clamp to 0, which removes both the padding and, in onDraw, the shadow.
        this.shadowLimit = Math.max(0, shadowLimit);
        setPadding(this.shadowLimit, this.shadowLimit, this.shadowLimit, this.shadowLimit);
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    public void setLayoutBackground(int color) {
        this.layoutBackground = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(layoutBackground);
        if (shadowLimit > 0) {
            paint.setShadowLayer(shadowLimit, 0, 0, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        // Inset by shadowLimit on every side so the blur, whose radius is the same value, fits
        // inside the view bounds.
        rect.set(shadowLimit, shadowLimit, getWidth() - shadowLimit, getHeight() - shadowLimit);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        super.onDraw(canvas);
    }
}
