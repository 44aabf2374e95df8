/*
 * Image span that reserves width for its drawable plus offset and padding, draws the drawable
 * shifted right by the offset, and centres it vertically in the line.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 Func: 带左右间距、与文字垂直居中的 ImageSpan
 */
public class SpacedImageSpan extends ImageSpan {

    public int offsetX = 0;
    public int padding = 0;

    public SpacedImageSpan(Drawable d, int offsetX, int padding) {
        super(d);
        this.offsetX = offsetX;
        this.padding = padding;
    }
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Uses the bounds bottom as the drawable height; e.g. top 0, bottom 60, bounds bottom 40
        // gives transY = (60 - 40) / 2 = 10.
        int transY = top + (bottom - top - b.getBounds().bottom) / 2; //上下居中显示
        canvas.translate(x + offsetX, transY);
        b.draw(canvas);
        canvas.restore();
    }
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) { //文字居中显示
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: drawable height 40 and font height 48 give centerY 12, so top = -32 and
            // bottom/descent = 8, raising the line box around the baseline.
            int centerY = fontHeight / 4;
            int top = -(drHeight / 2 + centerY);
            fm.ascent = top;
            fm.top = top;
            fm.bottom = drHeight / 2 - centerY;
            fm.descent = drHeight / 2 - centerY;
        }
        // Padding only widens the span; draw shifts by offsetX alone, so padding becomes space
        // after the image.
        return padding + offsetX + rect.right; //左右间隔依次是：前左 + 文字 + 后右
    }
}
