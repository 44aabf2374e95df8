/*
 * Forwards a tap to the holder's listener with the captured product and the row's position; a
 * holder with no known position passes -1.
 */
package com.elrotia.product.adapter.cart

import android.view.View
import com.elrotia.library.model.detail.ProductDetailInfo

/** A tap on a cart row's buy-one-get-one strip opens the product, to choose what comes with it. */
class BogoClickListener(private val holder: ShopCarViewHolder, private val info: ProductDetailInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.listener?.onModifyProduct(info, holder.itemPosition ?: -1)
    }
}
