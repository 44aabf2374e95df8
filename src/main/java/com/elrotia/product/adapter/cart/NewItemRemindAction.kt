/*
 * A function object that calls the holder's current upgradeRemindCallback and does nothing when
 * none is set.
 */
package com.elrotia.product.adapter.cart

/** After a row's new-item reminder has played, the cart goes on to the next row due one. */
class NewItemRemindAction(private val holder: ShopCarViewHolder) : () -> Unit {
    override fun invoke() {
        holder.upgradeRemindCallback?.invoke()
    }
}
