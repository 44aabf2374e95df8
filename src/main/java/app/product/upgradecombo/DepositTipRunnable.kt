/*
 * When run, this fades the row image to full opacity over 300 ms and plays the tip; a missing
 * switch counts as unchecked.
 */
package app.product.upgradecombo

import com.elrotia.product.adapter.cart.ShopCarDepositViewHolder

/** Brings back the image of a deposit row whose switch was just toggled, then plays its tip. */
class DepositTipRunnable(private val holder: ShopCarDepositViewHolder) : Runnable {
    override fun run() {
        holder.productImage?.animate()?.alpha(1f)?.setDuration(300)?.start()
        holder.playTipAnimation(holder.depositSwitch?.isChecked == true)
    }
}
