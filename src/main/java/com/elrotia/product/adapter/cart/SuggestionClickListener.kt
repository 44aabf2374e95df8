/*
 * The same hand-off as the buy-one-get-one listener: the holder's listener gets the captured
 * product and the row position, or -1 when the position is null.
 */
package com.elrotia.product.adapter.cart

import android.view.View
import com.elrotia.library.model.detail.ProductDetailInfo

/** A tap on a cart row's add-on suggestion opens the product, where the suggestion can be added. */
class SuggestionClickListener(private val holder: ShopCarViewHolder, private val info: ProductDetailInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.listener?.onModifyProduct(info, holder.itemPosition ?: -1)
    }
}
