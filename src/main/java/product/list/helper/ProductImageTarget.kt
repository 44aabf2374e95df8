/*
 * Glide target for a product button image. When the image is ready, a BackgroundSetRunnable is
 * posted to the holder's standard view; that runnable scales the image and sets it as the
 * background. Clearing the load does nothing.
 */
package product.list.helper

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elrotia.product.model.ProductStyle
import com.elrotia.product.viewmode.ViewModeProductListAdapter

class ProductImageTarget(
    val adapter: ViewModeProductListAdapter,
    val holder: ViewModeProductListAdapter.ProductViewHolder,
    val style: ProductStyle?
) : CustomTarget<Drawable>() {

    /**
     * The background is set in a post so the view has its size.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val drawable = resource
        val bitmap = drawable.toBitmap()
        // If standardView is null, nothing is posted and the loaded image is never applied.
        holder.standardView?.post(BackgroundSetRunnable(this,bitmap,drawable))
    }

    override fun onLoadCleared(drawable: Drawable?) {}
}
