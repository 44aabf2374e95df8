/*
 * Draws the span's bitmap drawable so that its vertical midpoint sits on the midpoint of the
 * surrounding text's ascent-to-descent box.
 */
package app.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 解决图片和textView文字不对齐问题
 */
class CenteredImageSpan(context: Context, bitmap: Bitmap) : ImageSpan(context, bitmap) {
    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val drawable: Drawable = drawable
        val fm: Paint.FontMetrics = paint.fontMetrics
        // Text midpoint is y+(ascent+descent)/2, so y=100, ascent=-30, descent=10 gives 90; bounds
        // 0..40 give 20, so transY=70.
        val transY: Int = ((fm.ascent + y + y + fm.descent) / 2 -
                (drawable.bounds.bottom + drawable.bounds.top) / 2).toInt()
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
