/*
 * The open state lives in the shared UpgradeComboManager singleton, not in the row. A tap reads
 * that state, animates the row from it, then stores the flipped state with the row's product. The
 * exposure event is logged only when the offer is being opened.
 */
package com.elrotia.product.adapter.cart

import android.view.View
import app.product.tracking.ProductTracker
import app.product.upgradecombo.UpgradeComboManager
import com.elrotia.library.model.detail.UpgradeCombo

/** A tap on the upgrade offer's bar opens or closes the offer. */
class UpgradeComboClickListener(private val holder: ShopCarViewHolder, private val upgradeCombo: UpgradeCombo) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val manager = UpgradeComboManager.getInstance()
        val expanded = manager.isExpanded
        holder.animateUpgradeComboView(expanded)
        manager.setUpgradeComboInfo(holder.productInfo, !expanded)
        if (!expanded) ProductTracker.trackUpgradeCombo("recommendedColumnExposure", "升combo推荐", upgradeCombo)
    }
}
