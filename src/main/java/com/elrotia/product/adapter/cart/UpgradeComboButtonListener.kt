/*
 * Logs a click event for the offer under a fixed label, then hands the offer's
 * upgradeRequestProducts to the holder's upgradeListener. The event is logged even when no upgrade
 * listener is set.
 */
package com.elrotia.product.adapter.cart

import android.view.View
import app.product.tracking.ProductTracker
import com.elrotia.library.model.detail.UpgradeCombo

/** The offer's upgrade button: the cart upgrades the row with the offer's products. */
class UpgradeComboButtonListener(private val holder: ShopCarViewHolder, private val upgradeCombo: UpgradeCombo) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        ProductTracker.trackUpgradeCombo("recommendedColumnClick", "升combo推荐", upgradeCombo)
        holder.upgradeListener?.onUpgradeCombo(upgradeCombo.upgradeRequestProducts)
    }
}
