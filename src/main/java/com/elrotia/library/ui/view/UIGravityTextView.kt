package com.elrotia.library.ui.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

/**
 * Picks gravity from the laid-out line count after each draw: more than one line centers
 * vertically only, and a single line centers both ways. Because it runs after drawing, a change
 * appears on a later draw.
 */
class UIGravityTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (lineCount > 1) {
            gravity = Gravity.CENTER_VERTICAL
        } else {
            gravity = Gravity.CENTER
        }
    }
}
