/*
 * Draws a horizontal bar that covers the left SHOWN share of the width, in the middle third of the
 * height. The view asks for 40 dp a side. setColor swaps the paint colour and redraws; until then
 * the bar is white.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.loading.hud.IndicatorView;

/**
 * Determinate progress as a filling bar.
 */
public class BarView extends View implements IndicatorView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Nothing reports progress to this view, so it shows a fixed quarter. */
    private static final float SHOWN = 0.25f;

    public BarView(Context context) {
        this(context, null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The top and bottom edges sit at 1/3 and 2/3 of the height, and the right edge at width
        // times 0.25. A 120 px view gets a bar from (0, 40) to (30, 80).
        canvas.drawRect(0, getHeight() / 3f, getWidth() * SHOWN, getHeight() * 2 / 3f, paint);
    }
}
