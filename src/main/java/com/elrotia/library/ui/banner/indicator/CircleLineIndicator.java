/*
 * Draws one rounded bar per page, with the current page's bar wider and in the selected color, and
 * takes no space when there is one page or none.
 */
package com.elrotia.library.ui.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆点指示器，当前页的点拉长成一条短线；只有一页时不显示
 */
public class CircleLineIndicator extends BaseIndicator {

    private final RectF rect = new RectF();

    public CircleLineIndicator(Context context) {
        this(context, null);
    }

    public CircleLineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            setMeasuredDimension(0, 0);
            return;
        }
        // Example: 4 pages, selected width 20, normal width 8 and space 6 give 20 + 8×3 + 6×3 = 62
        // px.
        int width = config.getSelectedWidth() + config.getNormalWidth() * (count - 1)
                + config.getIndicatorSpace() * (count - 1);
        setMeasuredDimension(width, Math.max(config.getNormalWidth(), config.getIndicatorHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        // Matches onMeasure, which gives a 0×0 size for one page or none.
        if (count <= 1) {
            return;
        }
        float left = 0;
        float height = getMeasuredHeight();
        for (int i = 0; i < count; i++) {
            boolean selected = i == config.getCurrentPosition();
            float width = selected ? config.getSelectedWidth() : config.getNormalWidth();
            mPaint.setColor(selected ? config.getSelectedColor() : config.getNormalColor());
            rect.set(left, 0, left + width, height);
            // A corner radius of half the height makes each bar a pill, and a round dot when its
            // width equals the height.
            canvas.drawRoundRect(rect, height / 2f, height / 2f, mPaint);
            // Each bar starts after the previous bar's own width plus the space, so the wide
            // selected bar shifts every bar after it.
            left += width + config.getIndicatorSpace();
        }
    }
}
