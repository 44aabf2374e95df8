package app.product.listener

import com.elrotia.product.adapter.cart.ShopCarListAdapter
import com.elrotia.product.widget.ShopCarDetailListView

/**
 * Cart list adapter listener that declares no members or overrides of its own.
 */
class ShopCarDetailAdapterListener(shopCarView: ShopCarDetailListView) : ShopCarListAdapter.AdapterListener {

}
