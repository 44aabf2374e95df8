/*
 * Opens a mall order's detail as a React Native page. The order id is passed as JSON module
 * parameters, and UrlRouter starts the named activity from the fragment's context.
 */
package app.order.listener

import android.view.View
import app.router.UrlRouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.utils.JsonUtil
import com.elrotia.order.fragment.NewOrderListFragment
import com.elrotia.order.model.list.OrderListEntity

/** A tap on a mall order opens its detail page. */
class OrderItemClickListener(private val fragment: NewOrderListFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rows that are not OrderListEntity, or whose order or orderId is null, are ignored
        // without opening anything.
        val orderId = (adapter.getItem(position) as? OrderListEntity)?.order?.orderId ?: return
        val parameter = RNPageParameter()
        parameter.rctModule = "mcdmall"
        parameter.rctModuleName = "mallOrderDetail"
        // The id travels as a JSON object with a single orderId key.
        parameter.rctModuleParams = JsonUtil.encode(mapOf("orderId" to orderId))
        UrlRouter.openRnPageWithParams(fragment.context, "com.elrotia.library.rn.McdReactNativeActivity", parameter)
    }
}
