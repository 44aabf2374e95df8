/*
 * Handles child-view clicks in the order confirm list: a tap on the gift edit icon is passed to
 * the OrderConfirmAdapter's listener as an edit request, and taps on any other child view are
 * ignored.
 */
package app.mall.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.elrotia.mall.R
import com.elrotia.mall.adapter.OrderConfirmAdapter

class ActivityListListener(orderAdapter : OrderConfirmAdapter) : OnItemChildClickListener  {

    private val orderAdapter = orderAdapter


    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {

        when(view.id){
            R.id.iv_gift_edit -> {
                // When the adapter has no listener set, the tap does nothing.
                orderAdapter.listener?.onEdit()
            }
        }
    }
}
