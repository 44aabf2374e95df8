/*
 * Draws its text in a single pass with a linear gradient shader spanning the view, running left to
 * right or top to bottom depending on vertical.
 */
package com.elrotia.library.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 渐变TextView
 */
public class GradientTextView extends TextView {

    public Paint paint;
    public LinearGradient gradient;
    public int gradientWidth = 0;
    public int gradientHeight = 0;
    public final Rect textBounds = new Rect();
    /**
     * Since onDraw passes no positions, the colours are spread evenly along the gradient. CLAMP
     * repeats the end colours beyond it.
     */
    public int[] colors = {-192, -40921};
    public boolean vertical;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Replaces TextView drawing entirely: the text is drawn once as one line, centred by its
     * measured bounds.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (vertical) {
            gradientHeight = getMeasuredHeight();
        } else {
            gradientWidth = getMeasuredWidth();
        }

        paint = getPaint();

        String text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        gradient = new LinearGradient(0, 0, gradientWidth, gradientHeight, colors, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);

        // In a 300x60 view with 100x20 text bounds, x = 150 − 50 = 100 and the baseline y = 30 +
        // 10 = 40.
        float textX = getMeasuredWidth() / 2f - textBounds.width() / 2f;
        float textY = getMeasuredHeight() / 2f + textBounds.height() / 2f;
        canvas.drawText(text, textX, textY, paint);
    }

    /**
     * set interpolation int array
     * @param colorList int[]
     */
    public void setColorList(int[] colorList) {
        // An array with fewer than two colours throws. Two or more colours are accepted.
        if (colorList != null && colorList.length < 2) {
            throw new RuntimeException("mColorList's length must be > 2");
        }
        colors = colorList;
    }


    /**
     * 设置线性渐变是否在Y轴进度
     * true: 渐变方向为垂直方向
     * false: 渐变方向为水平方向
     *
     * @param vertical boolean
     */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }
}
