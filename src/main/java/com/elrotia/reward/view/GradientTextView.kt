/*
 * A text view that paints its text with a horizontal gradient of seven colors and shrinks its text
 * until it fits on one line. onSizeChanged builds a LinearGradient from x 0 to the measured width,
 * with gradientColor1 to gradientColor7 spread evenly because the positions argument is null. It
 * installs that gradient as the paint's shader. The colors are read only there, so they must be
 * set before the view is sized.
 */
package com.elrotia.reward.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

// 横向渐变
class GradientTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var paint: TextPaint? = null
    private var gradient: LinearGradient? = null
    private var viewWidth = 0
    private var matrix: Matrix? = null

    //尺寸调整，最小尺寸，单位是像素（px）
    var minTextSize = 0f

    // 渐变颜色
    var gradientColor1 = 0
    var gradientColor2 = 0
    var gradientColor3 = 0
    var gradientColor4 = 0
    var gradientColor5 = 0
    var gradientColor6 = 0
    var gradientColor7 = 0


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val lineCount = lineCount
        val currentSize = textSize
        // Each draw that still shows more than one line lowers the size by 1px. The text change
        // triggers another layout and draw, so the loop repeats. Example: at 40px with minTextSize
        // 30, the text keeps shrinking until it fits on one line or reaches 30px.
        if (lineCount > 1 && currentSize > minTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize - 1)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Nothing is built while the width is 0, so until the first non-zero size the text draws
        // with the plain paint.
        viewWidth = measuredWidth
        if (viewWidth > 0) {
            paint = getPaint()
            gradient = LinearGradient(
                0f,
                0f,
                viewWidth.toFloat(),
                0f,
                intArrayOf(
                    gradientColor1,
                    gradientColor2,
                    gradientColor3,
                    gradientColor4,
                    gradientColor5,
                    gradientColor6,
                    gradientColor7
                ),
                null,
                Shader.TileMode.CLAMP
            )
            paint?.setShader(gradient)
            matrix = Matrix()
        }
    }
}
