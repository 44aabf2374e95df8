/*
 * Replacement span that draws its text shifted right by leftPadding and up by bottomOffset, and
 * reserves the extra width so that following text is not overlapped.
 */
package app.product.listener

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class ShiftedTextSpan(
    leftPadding: Int,
    bottomOffset: Int
) : ReplacementSpan() {

    private var leftPadding = 0
    private var bottomOffset = 0

    init {
        this.leftPadding = leftPadding
        this.bottomOffset = bottomOffset
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fontMetrics: Paint.FontMetricsInt?
    ): Int {
        val textString = text?.subSequence(start, end).toString()
        // The width is the text width plus the padding, truncated to an int; for example, 40.7 px
        // of text with a padding of 6 gives 46.
        return (paint.measureText(textString) + leftPadding).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.drawText(text, start, end, x + leftPadding, (y - bottomOffset).toFloat(), paint)
    }
}
