/*
 * Result callbacks from the order list presenter, alongside a loading dialog.
 */
package order.view

import app.ui.loading.LoadingDialogView
import com.elrotia.library.model.GiftOwnOutput
import com.elrotia.library.model.PartySettleDetailOutput
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.order.model.list.NewOrderListOutput
import com.elrotia.order.model.list.ReceiveApplyOutput
import com.elrotia.order.model.list.ReceiveConfirmOutput

/**
 * View contract for the mall order list: each request's result (null with a message on failure).
 */
interface OrderListView : LoadingDialogView {

    fun onOrderListResult(result: NewOrderListOutput?, msg: String?)

    /**
     * The pay info result is untyped.
     */
    fun onPayInfoResult(result: Any?, msg: String?)

    /**
     * The settle detail comes with the member's gift words and picture and two payload strings.
     */
    fun onSettleDetailResult(model: SettleDetailOutput?, myGiftWords: String?, myGiftPic: String?,
                             payload: String?, operationPayload: String?)

    fun onPartySettleDetailResult(model: PartySettleDetailOutput?, myGiftWords: String?, myGiftPic: String?)

    /**
     * The gift, receive-apply and receive-confirm results each carry an error message and code
     * alongside a nullable model.
     */
    fun onGiftOwnResult(model: GiftOwnOutput?, errorMsg: String?, errorCode: String?)

    fun onReceiveApplyResult(model: ReceiveApplyOutput?, errorMsg: String?, errorCode: String?)

    fun onReceiveConfirmResult(model: ReceiveConfirmOutput?, errorMsg: String?, errorCode: String?)
}
