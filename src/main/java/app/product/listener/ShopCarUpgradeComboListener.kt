/*
 * Passes the cart adapter's upgrade combo event, with its possibly null product list, on to the
 * detail view's upgrade combo listener if one is set.
 */
package app.product.listener

import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.product.adapter.cart.ShopCarListAdapter
import com.elrotia.product.widget.ShopCarDetailListView

class ShopCarUpgradeComboListener(private val shopCarView: ShopCarDetailListView) : ShopCarListAdapter.UpgradeComboListener {

    override fun onUpgradeCombo(comboList: ArrayList<ProductDetailInfo>?) {
        shopCarView.upgradeComboListener?.onUpgradeCombo(comboList)
    }
}
