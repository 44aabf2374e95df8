/*
 * Paints the bitmap through a clamped shader whose matrix is rebuilt on every draw, so the bitmap
 * fills the current bounds. That paint fills a rounded path. Alpha and the colour filter act on
 * the same paint, and each change asks for a redraw.
 */
package app.ui.listener

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * Draws the bitmap stretched to the bounds, clipped to a rounded rectangle. radii holds the eight
 * corner radii in pairs (x, y) from top-left clockwise, as Path.addRoundRect takes them.
 */
class RoundedBitmapDrawable(private val bitmap: Bitmap) : Drawable() {

    /**
     * Needs eight values; fewer make addRoundRect throw. The default zeros draw square corners.
     * Setting new radii invalidates the drawable so the next frame uses them.
     */
    var radii: FloatArray = FloatArray(8)
        set(value) {
            field = value
            invalidateSelf()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }
    private val path = Path()
    private val shaderMatrix = Matrix()

    override fun draw(canvas: Canvas) {
        val rect = RectF(bounds)
        // Empty bounds, or a bitmap with no width or height, would make the scale below divide by
        // zero, so nothing is drawn.
        if (rect.isEmpty || bitmap.width == 0 || bitmap.height == 0) {
            return
        }
        // A 100×50 bitmap drawn in 200×200 bounds at (10, 20) is scaled 2 by 4 and then moved to
        // (10, 20), so it covers the bounds exactly.
        shaderMatrix.setScale(rect.width() / bitmap.width, rect.height() / bitmap.height)
        shaderMatrix.postTranslate(rect.left, rect.top)
        paint.shader.setLocalMatrix(shaderMatrix)
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Always translucent, since the rounded corners leave pixels clear.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * The intrinsic size is the bitmap's pixel size, so wrap_content views size themselves to the
     * bitmap.
     */
    override fun getIntrinsicWidth(): Int = bitmap.width

    override fun getIntrinsicHeight(): Int = bitmap.height
}
