/*
 * Draws the text, then, while auto sizing is on, cuts the size by one pixel after each draw in
 * which the text wraps past one line. It stops once the text fits on one line or the size is no
 * longer above a pixel floor, and it never raises the size again.
 */
package com.elrotia.library.ui.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * @Description 自适应字体大小的TextView, 当行数超过1行且字体大小大于最小字号时自动减小字体大小
 *              This is a TextView, which can adjust the font size automatically
 */

class AutoSizeTextView : AppCompatTextView {

    private var minSize = 8f
    var autoSizeEnable = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) 
            : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (autoSizeEnable) {
            val line = lineCount
            val size = textSize
            // Example: 20px text with a floor of 8 shrinks no lower than 8, but a size of 8.5
            // steps once more to 7.5. Changing the size makes the TextView lay out and draw again,
            // which repeats this check.
            if (line > 1 && size > minSize) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size - 1f)
            }
        }
    }

    fun setMinSize(minSize: Float) {
        this.minSize = minSize
    }
}
