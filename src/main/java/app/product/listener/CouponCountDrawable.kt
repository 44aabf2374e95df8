/*
 * Draws a label that shows a formatted coupon product count inside a thin border, and the label's
 * size follows its text. All measuring happens once, in the constructor: the count is formatted
 * into a string resource, the text is measured, a rectangle is built from the text size plus
 * padding, and the text baseline is computed. draw then only strokes the rounded path and writes
 * the centred text. The intrinsic size is read from that fixed rectangle.
 */
package app.product.listener

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import kotlin.jvm.JvmOverloads

 /**显示优惠券商品数量的Drawable*/
 class CouponCountDrawable @JvmOverloads constructor(
    private val context: Context,
    count: Int
) : Drawable() {
    private val textPaint: Paint
    private val borderPaint: Paint

    private val radii :FloatArray
    private val paddingH :Int
    private val paddingV :Int
    private val text :String

    private val textBounds :Rect
    private val rect :RectF
    /**
     * The y position, in pixels, at which the text baseline is drawn, measured from the drawable's
     * top.
     */
    private val baseline :Float

    init {
        textPaint = Paint()
        textPaint.textSize = ExtendUtil.sp2px(context, 10f).toFloat()
        textPaint.color = ContextCompat.getColor(context, R.color.lib_black_737373)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true

        borderPaint = Paint()
        borderPaint.color = ContextCompat.getColor(context, R.color.lib_black_BDBDBD)
        borderPaint.isAntiAlias = true
        borderPaint.style = Paint.Style.STROKE  // 设置为描边样式
        borderPaint.strokeWidth = ExtendUtil.dip2px(this.context, 0.5f).toFloat()  // 设置边框宽度

        // These are four x/y pairs in the order addRoundRect expects (top-left, top-right,
        // bottom-right, bottom-left). The values are pixels.
        radii = floatArrayOf(20f, 20f, 20f, 20f, 20f, 20f, 0f, 0f)  // 左上、右上、右下为圆角，左下为直角

        paddingH = ExtendUtil.dip2px(context, 5f)  // 设置内边距为5dp
        paddingV = ExtendUtil.dip2px(context, 3f)

        val productCouponProductNum = context.resources.getString(R.string.product_coupon_product_num)
        text = String.format(productCouponProductNum, count)  // 传入动态数量
        textBounds = Rect()
        // These are the tight ink bounds of the glyphs, so the label's height depends on the
        // characters in the formatted text.
        textPaint.getTextBounds(text, 0, text.length, textBounds)   // 获取文字尺寸

        // 基于文字尺寸，定义带有内边距的矩形
        val width = textBounds.width() + 2 * paddingH + 1f
        // Example: text 40px wide and 12px tall, with paddings of 10px and 6px, gives width 61 and
        // height 24.
        val height = textBounds.height() + 2 * paddingV


        // The rectangle starts at x=1 and width already includes +1, so rect.width() is exactly
        // the text width plus two horizontal paddings; in the example that is 1..61, a width of
        // 60.
        rect = RectF(
            1f,
            0f,
            width * 1f,
            height.toFloat())

        // baseline计算时考虑了边距
        val fontMetricsInt = textPaint.fontMetricsInt
        val realTextHeight = rect.bottom - rect.top - fontMetricsInt.bottom
        // This reduces to height/2 minus (top+bottom)/2, which centres the font's full
        // top-to-bottom box vertically. Example: height 30, top -12, bottom 3 gives (27-12)/2 + 12
        // = 19.5.
        baseline = (realTextHeight + fontMetricsInt.top) / 2 + rect.top - fontMetricsInt.top
    }

    override fun draw(canvas: Canvas) {
        val path = Path()
        path.addRoundRect(rect, radii,Path.Direction.CCW)
        canvas.drawPath(path, borderPaint)

        // The paint is centre-aligned, so the x value is where the text's middle falls.
        canvas.drawText(text, rect.width() / 2, baseline, textPaint)
        intrinsicHeight
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int {
        // Only the border stroke and the text are painted, so the rest of the bounds stays
        // transparent.
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicHeight(): Int {
        return rect.height().toInt()
    }

    override fun getIntrinsicWidth(): Int {
        // rect.width() leaves out the 1px left offset, so the border's right edge reaches 1px into
        // the extra space.
        return rect.width().toInt() + ExtendUtil.dip2px(context,3f)  // plus 3dp of trailing space
    }
}
