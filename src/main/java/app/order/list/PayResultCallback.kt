/*
 * Reloads the order list from its first page when a payment flow reports back. The fragment's
 * paging state is reset before the presenter's request goes out, so the new page replaces the
 * list.
 */
package app.order.list

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.elrotia.order.fragment.NewOrderListFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Back from paying a mall order: the list reloads from its first page for the same shop, since the
 * order's state has changed.
 */
class PayResultCallback(private val presenter: OrderOperationPresenter,
                        private val fragment: NewOrderListFragment,
                        private val refreshLayout: SmartRefreshLayout?,
                        private val lastId: Long?,
                        private val shopId: String?) : IComponentCallback {
    override fun onResult(cc: CC, result: CCResult) {
        // A fragment that is no longer attached has no list to refresh, so the result is ignored.
        if (!fragment.isAdded) {
            return
        }
        fragment.lastId = null
        fragment.resetList = true
        refreshLayout?.setNoMoreData(false)
        // lastId, resetList and the no-more-data flag are cleared first, so the request fetches a
        // fresh first page that replaces the rows rather than adding to them.
        presenter.loadOrders(null, shopId)
    }
}
