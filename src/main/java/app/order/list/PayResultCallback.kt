package app.order.list

import com.elrotia.order.fragment.NewOrderListFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import e.i.b.a.a.a
import e.i.b.a.a.c_2
import e.i.b.a.a.k_2

/**
 * Back from paying a mall order: the list reloads from its first page for the same shop, since the
 * order's state has changed.
 */
class PayResultCallback(private val presenter: OrderOperationPresenter,
                        private val fragment: NewOrderListFragment,
                        private val refreshLayout: SmartRefreshLayout?,
                        private val lastId: Long?,
                        private val shopId: String?) : k_2 {
    override fun a(cc: a?, result: c_2?) {
        if (!fragment.isAdded) {
            return
        }
        fragment.lastId = null
        fragment.resetList = true
        refreshLayout?.setNoMoreData(false)
        presenter.loadOrders(null, shopId)
    }
}
