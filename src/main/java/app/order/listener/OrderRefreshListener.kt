/*
 * Pull to refresh: clears the paging state and asks the presenter for the first page again.
 */
package app.order.listener

import com.elrotia.order.fragment.NewOrderListFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/** Pull to refresh on the mall order list: the first page again, replacing the list. */
class OrderRefreshListener(private val fragment: NewOrderListFragment) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.lastId = null
        fragment.resetList = true
        // Clearing no-more-data lets load-more fire again after an earlier page had reached the
        // end.
        refreshLayout.setNoMoreData(false)
        fragment.presenter?.loadOrders(fragment.lastId, fragment.shopId)
    }
}
