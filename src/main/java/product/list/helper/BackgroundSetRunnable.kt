/*
 * Runs once the button view can be measured. It scales the loaded image to the view's layout size
 * and wraps it in a rounded drawable with every corner at 100dp. The result is set as the
 * background and cached in the adapter under the style's button image key.
 */
package product.list.helper

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import app.ui.listener.RoundedBitmapDrawable
import com.elrotia.library.utils.BitmapUtil
import com.elrotia.library.utils.ExtendUtil

class BackgroundSetRunnable(
    val target: ProductImageTarget,
    val bitmap: Bitmap,
    val drawable: Drawable
) : Runnable {

    override fun run() {
        // If the view or its layout params are null, the bitmap's own size is used instead; the
        // bitmap serves only as this fallback.
        val height = target.holder.standardView?.layout?.height ?: bitmap.height
        val width = target.holder.standardView?.layout?.width ?: bitmap.width
        val zoom = BitmapUtil.zoomImg(drawable.toBitmap(), width, height)
        val cm = RoundedBitmapDrawable(zoom)
        val radius = ExtendUtil.dip2px(target.adapter.context, 100f).toFloat()
        cm.radii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        target.holder.standardView?.background = cm
        val drawables = target.adapter.imageDrawables
        // If an entry already exists for the key, it is kept and not replaced.
        if (!drawables.containsKey(target.style?.button?.btnImage)) {
            drawables[target.style?.button?.btnImage ?: ""] = cm
        }
    }
}
