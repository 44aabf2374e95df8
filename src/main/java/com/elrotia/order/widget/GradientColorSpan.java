/*
 * A ReplacementSpan that measures the spanned text with the paint as given, then draws it itself.
 * Its colours come in as an array: two or more give a horizontal gradient, one gives a plain
 * colour, none leaves the paint unchanged. getSize and draw measure the same range, so the
 * reserved width matches the drawn width.
 */
package com.elrotia.order.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text with a left-to-right gradient through the given colours, spread over the
 * text's own width.
 */
public class GradientColorSpan extends ReplacementSpan {

    public final int[] colors;

    public GradientColorSpan(int[] colors) {
        this.colors = colors;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics are copied from the paint so that the line height stays that of normal
        // text. Without this copy the span could collapse the line.
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = paint.measureText(text, start, end);
        Shader previous = paint.getShader();
        // With no position array, LinearGradient spreads the colours evenly. For three colours
        // over a 90 px text, they fall at x, x+45 and x+90. Zero-width text, or an array of one
        // colour, gets no gradient.
        if (colors != null && colors.length > 1 && width > 0) {
            paint.setShader(new LinearGradient(x, 0, x + width, 0, colors, null, Shader.TileMode.CLAMP));
        } else if (colors != null && colors.length == 1) {
            paint.setColor(colors[0]);
        }
        canvas.drawText(text, start, end, x, y, paint);
        // The earlier shader is put back because the same Paint draws the rest of the line.
        paint.setShader(previous);
    }
}
