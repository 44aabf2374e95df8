/*
 * Callbacks for creating an order: settle details, SecKill details and the created order. The
 * settle callback takes only a request id, while the other two pass cartNum and a code.
 */
package app.mall.view

import app.ui.loading.LoadingDialogView
import com.elrotia.library.model.SecKillOutput
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.mall.model.OrderCreateOutput

interface OrderCreateView : LoadingDialogView{
    fun onSettleDetailResult(output: SettleDetailOutput?,requestId:String?)
    fun onSecKillDetailResult(output: SecKillOutput?,cartNum: String?,code: String?)
    fun onOrderCreateResult(output: OrderCreateOutput?,cartNum: String?,code: String?)
}
