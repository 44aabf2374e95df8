/*
 * Replaces a text range with its drawable, drawn at the span's x position and moved vertically so
 * the drawable's middle sits halfway between the line's ascent and descent instead of resting on
 * the baseline.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class ImageCenteredSpan extends ImageSpan {

    public ImageCenteredSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        // With baseline y 100, ascent -30, descent 8 and bounds bottom 20, the midpoint is 89 and
        // the drawable is translated to 79.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centers the drawable vertically on the text line.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
