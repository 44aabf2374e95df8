/*
 * Loads the mall order page that follows the last order shown and appends it to the list.
 */
package app.order.listener

import com.elrotia.order.fragment.NewOrderListFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

/** Paging on the mall order list: the page after the last order shown. */
class OrderLoadMoreListener(private val fragment: NewOrderListFragment) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // resetList set to false makes the result append. A null presenter skips the load.
        fragment.resetList = false
        fragment.presenter?.loadOrders(fragment.lastId, fragment.shopId)
    }
}
