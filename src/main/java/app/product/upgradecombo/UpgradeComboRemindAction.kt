/*
 * Being a () -> Unit, an instance can be passed wherever a plain Kotlin callback is expected.
 */
package app.product.upgradecombo

import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.product.adapter.cart.ShopCarListAdapter

/**
 * Runs once the cart has scrolled to a row that an upgrade just added to: the row is marked as due
 * for its reminder (false: not shown yet) and bound again, which plays the reminder once.
 */
class UpgradeComboRemindAction(
    private val item: ProductDetailInfo,
    private val index: Int,
    private val adapter: ShopCarListAdapter
) : () -> Unit {
    override fun invoke() {
        item.upgradeComboNewItemReminded = false
        // Only the row at index is bound again, so index must still be the position of item when
        // this runs.
        adapter.notifyItemChanged(index)
    }
}
