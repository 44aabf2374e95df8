package product.list.helper

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.elrotia.product.model.ProductStyle
import com.elrotia.product.viewmode.ViewModeProductListAdapter
import e.k.a.t.m.c_2
import e.k.a.t.n.b

class ProductImageTarget(
    val adapter: ViewModeProductListAdapter,
    val holder: ViewModeProductListAdapter.ProductViewHolder,
    val style: ProductStyle?
) : c_2<Drawable>() {

    /**
     * The background is set in a post so the view has its size.
     */
    override fun onResourceReady(resource: Drawable, transition: b<in Drawable>?) {
        val drawable = resource
        val bitmap = drawable.toBitmap()
        holder.standardView?.post(BackgroundSetRunnable(this,bitmap,drawable))
    }

    override fun onLoadCleared(drawable: Drawable?) {}
}
