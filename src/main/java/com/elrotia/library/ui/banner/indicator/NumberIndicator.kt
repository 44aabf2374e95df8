/*
 * Draws a page counter such as "3/7" as white text centred on a rounded background pill. onMeasure
 * sizes the pill from the text bounds and stores the width and text baseline in fields, and onDraw
 * then paints with those fields. This means measurement must happen before drawing. With one page
 * or none, neither method does anything beyond the superclass.
 */
package com.elrotia.library.ui.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import com.elrotia.library.utils.ExtendUtil

class NumberIndicator @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null) : BaseIndicator(context, attributeSet) {

    private var topMargin = 0f
    private var width = 0f
    private var radius = ExtendUtil.dip2px(context, 9f).toFloat()
    private var leftMargin = ExtendUtil.dip2px(context, 8f).toFloat()
    private var bgHeight = ExtendUtil.dip2px(context, 18f).toFloat()
    private var textSize = ExtendUtil.sp2px(context, 12f).toFloat()
    private val bgColor = Color.parseColor("#C2000000")
    private val bounds = Rect()

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        config.apply {
            val count = indicatorSize

            if (count <= 1) {
                return@apply
            }
            // currentPosition is shifted by one, so position 0 shows as "1/count".
            val current = currentPosition + 1
            val text = "$current/$count"
            mPaint.color = bgColor
            canvas?.drawRoundRect(
                0f,
                0f,
                width,
                bgHeight,
                radius,
                radius,
                mPaint
            )
            mPaint.color = Color.WHITE
            canvas?.drawText(text, leftMargin, topMargin, mPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        config.apply {
            val count = indicatorSize
            if (count <= 1) {
                return@apply
            }

            // Measures the label with the most digits, so the pill fits every page number for this
            // count.
            val text = "$count/$count"
            // The size must be set before getTextBounds, since the bounds depend on it, and onDraw
            // reuses this paint size.
            mPaint.textSize = textSize
            mPaint.getTextBounds(text, 0, text.length, bounds)
            // Text bounds are relative to the baseline (bottom is below it), so this centres the
            // glyphs vertically. For example, bgHeight 18, bounds height 12 and bottom 3 give
            // (18+12)/2-3 = 12.
            topMargin = (bgHeight + bounds.height()).div(2f) - bounds.bottom
            // Pads the text by leftMargin on both sides.
            width = bounds.width() + leftMargin * 2
            setMeasuredDimension(width.toInt(), bgHeight.toInt())
        }

    }
}
