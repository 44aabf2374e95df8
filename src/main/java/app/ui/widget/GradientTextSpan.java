/*
 * Draws a text range in a horizontal color gradient in place of its normal color, and reports the
 * same width and font metrics as unstyled text so that line layout does not change.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GradientTextSpan extends ReplacementSpan {
    public int[] colors;
    public int textWidth;

    public GradientTextSpan(int[] colors) {
        this.colors = colors;
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The gradient runs from canvas x 0 to the full canvas width rather than across the text
        // itself, so each span shows the colors found at its own position; a null positions array
        // spaces the colors evenly.
        Shader shader = new LinearGradient(0, 0, canvas.getWidth(), 0, colors, null, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The glyphs drawn are the same as plain text, so the plain measured width is returned.
        textWidth = (int) paint.measureText(text, start, end);
        final Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // fm is null when only the width is needed; otherwise copying the paint's metrics keeps
        // the line height unchanged.
        if (fm != null) {
            fm.top = metricsInt.top;
            fm.ascent = metricsInt.ascent;
            fm.descent = metricsInt.descent;
            fm.bottom = metricsInt.bottom;
        }
        return textWidth;
    }
}
