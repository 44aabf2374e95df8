/*
 * Presenter for an order list screen that turns list loading and per-order button taps into
 * network calls and page navigation, reporting results back through OrderListView. Each request
 * follows one pattern: build a callback, dispose any live subscription held in the shared
 * OrderRequestManager slot for that call, then store and subscribe a new APISubscriber, so each
 * slot has at most one request in flight. handleOperation is the entry point for taps: it maps an
 * operation code to a page route, a share or mini-program launch, or one of the request methods.
 * Before acting it records the tapped order in this presenter's fields, and the presenter itself
 * is handed to the settle and receive-apply subscribers.
 */
package app.order.list

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import app.api.AppConfig as AppConfigLib
import app.download.TidManager
import app.router.UrlRouter
import app.api.share.MiniProgramHelper
import app.ui.loading.LoadingHost
import order.adapter.ActionItemAdapter
import app.order.net.GiftOwnCallbackWrapper
import app.order.net.NewOrderListCallbackWrapper
import app.order.net.OrderApi
import app.order.net.OrderRequestManager
import app.order.net.PartySettleCallback
import app.order.net.ObjectCallbackWrapper
import app.order.net.ReceiveApplyCallback
import app.order.net.SettleCallback
import order.view.OrderListView
import com.elrotia.library.model.GiftOwnInput
import com.elrotia.library.model.GiftOwnOutput
import com.elrotia.library.model.PartySettleDetailInput
import com.elrotia.library.model.SettleDetailInput
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.order.R
import com.elrotia.order.fragment.NewOrderListFragment
import com.elrotia.order.model.list.Good
import com.elrotia.order.model.list.NewOrderListOutput
import com.elrotia.order.model.list.Order
import com.elrotia.order.model.list.OrderOperation

/**
 * Both context and view are nullable; every view call uses safe calls, so a null view silently
 * drops results, and the list and pay-status loaders do nothing unless context is a
 * FragmentActivity.
 */
class OrderOperationPresenter(val context: Context?, val view: OrderListView?) : LoadingHost<OrderListView> {
    var loadingPopup: PopupWindow? = null
    var orderRequest = OrderRequestManager()
    /**
     * orderId, order, good and skuList are overwritten by handleOperation on each tap, so they
     * describe the most recently tapped order only.
     */
    var orderId: String? = ""
    var order: Order? = null
    var good: Good? = null
    /**
     * Reused across taps: the "another_one" branch clears it and refills it from the tapped
     * order's goods before building the settle input.
     */
    var skuList: ArrayList<SettleDetailInput.Sku>? = ArrayList()
    var optionPopup: PopupWindow? = null
    var shareDialog: ActionItemAdapter? = null
    var giftDialog: ActionItemAdapter? = null

    /**
     * lastId selects the endpoint: null asks for the first page by shop, a value asks for the page
     * after that id; a null shopId is sent as an empty string.
     */
    fun loadOrders(lastId: Long?, shopId: String?) {
        // Returns before any request is built, so the view's loading dialog is not hidden in this
        // case either.
        if (context !is FragmentActivity) return
        val request = orderRequest
        val callback = object : APICallback<NewOrderListOutput> {
            override fun onError(e: APIException) {
                view?.hideLoadingDialog()
                view?.onOrderListResult(null, e.message)
            }

            // A null body is reported as a null result with an empty message, the same shape as
            // success but without data, so the view must check the result rather than the message.
            override fun onNext(t: NewOrderListOutput?) {
                view?.hideLoadingDialog()
                if (t != null) {
                    view?.onOrderListResult(t, "")
                } else {
                    view?.onOrderListResult(null, "")
                }
            }
        }
        // Disposing the previous subscription before creating a new one keeps a slower, older page
        // response from reaching the view after a newer request has started.
        val observer = request.newOrderListSubject
        if (observer != null && !observer.isDisposed) {
            request.newOrderListSubject?.dispose()
        }
        val map = mapOf("biz_from" to "1006", "biz_scenario" to "202")
        val observable = if (lastId == null) {
            HttpManager.getInstance().getService(OrderApi::class.java).getNewOrderListByShop(map, shopId ?: "")
        } else {
            HttpManager.getInstance().getService(OrderApi::class.java).getNewOrderList(map, lastId, shopId ?: "")
        }
        // The subscriber is stored in the shared slot before subscribing, so the next call can
        // find and dispose it.
        request.newOrderListSubject = APISubscriber(NewOrderListCallbackWrapper(callback))
        HttpManager.getInstance().toSubscribe(observable, request.newOrderListSubject)
    }

    /**
     * Checks pay status for one order and passes whatever object comes back to onPayInfoResult;
     * the body is untyped here, so interpreting it is left to the view.
     */
    fun loadPayInfo(orderId: String?) {
        if (context !is FragmentActivity) {
            return
        }
        val request = orderRequest
        val callback = object : APICallback<Any> {
            override fun onError(e: APIException) {
                view?.hideLoadingDialog()
                view?.onPayInfoResult(null, e.message)
            }

            override fun onNext(t: Any?) {
                view?.hideLoadingDialog()
                if (t != null) {
                    view?.onPayInfoResult(t, "")
                } else {
                    view?.onPayInfoResult(null, "")
                }
            }
        }
        val observer = request.objectSubject
        if (observer != null && !observer.isDisposed) {
            request.objectSubject?.dispose()
        }
        val map = mapOf("biz_from" to "1007", "biz_scenario" to "202")
        val observable = HttpManager.getInstance().getService(OrderApi::class.java).checkPayStatus(map, orderId)
        request.objectSubject = APISubscriber(ObjectCallbackWrapper(callback))
        HttpManager.getInstance().toSubscribe(observable, request.objectSubject)
    }

    /**
     * Unlike the two loaders above, this runs without a FragmentActivity check, so it also fires
     * when context is null or some other Context.
     */
    fun useGift(input: GiftOwnInput?) {
        val request = orderRequest
        val callback = object : APICallback<GiftOwnOutput> {
            override fun onError(e: APIException) {
                view?.hideLoadingDialog()
                // An empty error message would leave the user with no text, so a default prompt is
                // shown first; the view is still told about the error afterwards.
                if (e.message.isNullOrEmpty()) {
                    DialogUtil.showShortPromptToast(context, context?.getString(R.string.mall_default_exception_message));
                }
                // The error code is passed as text, so a null code arrives as the string "null".
                view?.onGiftOwnResult(null, e.message, "${e.mErrorCode}")
            }

            override fun onNext(t: GiftOwnOutput?) {
                view?.hideLoadingDialog()
                if (t != null) {
                    view?.onGiftOwnResult(t, "", "")
                } else {
                    view?.onGiftOwnResult(null, "", "")
                }
            }
        }
        val observer = request.giftOwnSubject
        if (observer != null && !observer.isDisposed) {
            request.giftOwnSubject?.dispose()
        }
        val map = mapOf("biz_from" to "1009", "biz_scenario" to "202")
        val observable = HttpManager.getInstance().getService(OrderApi::class.java).getGiftOwn(map, input)
        request.giftOwnSubject = APISubscriber(GiftOwnCallbackWrapper(callback))
        HttpManager.getInstance().toSubscribe(observable, request.giftOwnSubject)
    }

    /**
     * Returns screen coordinates {x, y} for a popup whose height grows with itemCount: it opens
     * below the anchor when there is room and above it otherwise, always left-aligned with the
     * anchor.
     */
    fun calculatePopupPosition(anchorView: View, itemCount: Int): IntArray {
        val result = IntArray(2)
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location) // 获取按钮在屏幕上的位置

        val context = anchorView.context
        val anchorHeight = anchorView.height
        val screenHeight = ExtendUtil.getScreenHeight(context)
        val popupHeight = context.resources.getDimension(R.dimen.margin_45dp) * itemCount + context.resources.getDimension(R.dimen.margin_5dp) // 计算弹窗高度
        // Space left under the anchor, keeping an extra 58 dp clear at the bottom. Example: screen
        // 2000 px, anchor top 1500, height 100, 58 dp = 174 px gives diff 226; with item and
        // padding dimensions of 135 px and 15 px and 3 items, the popup is 420 px, so it goes
        // above at y = 1500 - 420 = 1080.
        val diff = screenHeight - location[1] - anchorHeight - ExtendUtil.dip2px(anchorView.context, 58F)
        // The float height is truncated to whole pixels both for the comparison and for the upward
        // offset.
        if (diff < popupHeight.toInt()) {
            // 如果屏幕下方空间不足，则显示在上方
            result[1] = location[1] - popupHeight.toInt()

        } else {
            // 否则显示在下方
            result[1] = location[1] + anchorHeight
        }

        // 设置水平位置为按钮的左边
        result[0] = location[0]

        return result
    }

    /**
     * Maps an operation code to its button label; an unknown or null code, or a null context,
     * yields an empty string rather than null despite the nullable return type.
     */
    fun getOperationText(context: Context?, type: String?): String? {
        var title = ""
        when (type) {
            "pay" -> {
                title = context?.getString(R.string.order_pay) ?: ""
            }

            "cancel" -> {
                title = context?.getString(R.string.order_cancel_title) ?: ""
            }

            "customer_service" -> {
                title = context?.getString(R.string.order_customer_service_dialog_title) ?: ""
            }

            "confirm_received" -> {
                title = context?.getString(R.string.order_confirm_good) ?: ""
            }

            "invoice" -> {
                title = context?.getString(R.string.order_write_receipt) ?: ""
            }

            "another_one" -> {
                title = context?.getString(R.string.order_one_more) ?: ""
            }

            "gift_process" -> {
                title = context?.getString(R.string.order_gift_process) ?: ""
            }

            "watch_credentials" -> {
                // This label is a fixed literal, so unlike the others it is not localised through
                // resources.
                title = "查看凭证"
            }
        }
        return title
    }

    /**
     * Dispatches the operation at position for the given order; activity supplies the loading
     * dialog for the tap-started gift and receive requests, while other branches use view.
     */
    fun handleOperation(context: Context?, activity: NewOrderListFragment, orderOperations: List<OrderOperation>?, position: Int, order: Order?) {
        // Guards the list lookups below: a null or empty list gives size 0, so every position
        // returns here before any index is read.
        if (position >= (orderOperations?.size ?: 0)) return
        val id = if (orderOperations == null || orderOperations.isEmpty()) "" else orderOperations[position].code
        id?.let {
            when (it) {
                "watch_credentials" -> {
                    this.order = order
                    orderId = order?.orderId
                    val parameter = RNPageParameter()
                    parameter.rctModule = "mcdmall"
                    parameter.rctModuleName = "mallOrderDetail"
                    // If encoding fails the error is only logged and the page still opens without
                    // its parameters.
                    try {
                        val params: MutableMap<String, String> = HashMap()
                        params["orderId"] = orderId ?: ""
                        params["cityCode"] = AppConfigLib.getLocationUserCode()
                        parameter.rctModuleParams = JsonUtil.encode(params)
                    } catch (e: Exception) {
                        LogUtil.e("NewOrderListFragment", e.message ?: "")
                    }
                    UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", parameter)
                }

                "invoice" -> {
                    this.order = order
                    // Invoice, cancel and pay need a real order id and quietly do nothing without
                    // one, whereas watch_credentials opens its page even with an empty id.
                    if (order == null || order.orderId.isNullOrEmpty()) {
                        return
                    }
                    val parameter = RNPageParameter()
                    parameter.rctModule = "mcduser"
                    parameter.rctModuleName = "applyInvoice"
                    try {
                        val params: MutableMap<String, String> = HashMap()
                        params["orderId"] = order.orderId ?: ""
                        params["source"] = "ecs"
                        parameter.rctModuleParams = JsonUtil.encode(params)
                    } catch (e: Exception) {
                        LogUtil.e(NewOrderListFragment.tag, e.message ?: "")
                    }
                    UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", parameter)
                }

                "cancel" -> {
                    this.order = order
                    if (order == null || order.orderId.isNullOrEmpty()) {
                        return
                    }
                    val parameter = RNPageParameter()
                    parameter.rctModule = "mcdmall"
                    parameter.rctModuleName = "mallOrderCancel"
                    // An encoding failure here is swallowed without logging; the cancel page still
                    // opens.
                    try {
                        val params: MutableMap<String, String> = HashMap()
                        params["orderId"] = order.orderId ?: ""
                        params["pageSource"] = "订单列表"
                        parameter.rctModuleParams = JsonUtil.encode(params)
                    } catch (e: Exception) {

                    }
                    UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", parameter)
                }

                "use_now" -> {
                    this.order = order
                    val dataItem = orderOperations?.get(position)
                    // With no target URL the user is sent to the coupon list component instead, so
                    // this button always navigates somewhere.
                    if (dataItem?.url.isNullOrEmpty()) {
                        UrlRouter.startComponent(context, "ComponentUser", "coupon_list", HashMap<String, Any>())
                    } else {
                        UrlRouter.openUrl(context, dataItem?.url)
                    }
                }

                "use_self" -> {
                    orderId = order?.orderId
                    // useGift's callbacks hide the loading dialog through view, not through
                    // activity, so both must refer to the same screen for the dialog to close.
                    activity.showLoadingDialog("")
                    useGift(GiftOwnInput(0, order?.orderId))
                }

                "gift_process" -> {
                    // No URL means nothing happens; a null context also ends the branch through
                    // the elvis return on the next line.
                    if (order?.giftProcessUrlForApp.isNullOrEmpty()) return
                    MiniProgramHelper.openMiniProgram(context ?: return, Uri.parse(order?.giftProcessUrlForApp))
                }

                "gift" -> {
                    // This reads the tapped operation at `position`.
                    val dataItem = orderOperations?.get(position)
                    // A share is built only when the order has share info and the operation has no
                    // URL; otherwise a URL, if present, is opened, and with neither the tap does
                    // nothing.
                    if (order?.shareInfo != null && (dataItem?.url.isNullOrEmpty())) {
                        val share = ShareModel()
                        share.title = order.shareInfo?.shareTitle
                        share.imageUrl = order.shareInfo?.shareImage
                        share.thumbUrl = order.shareInfo?.shareImage
                        share.userName = AppConfigLib.miniProgramUserName
                        share.path = order.shareInfo?.shareUrl
                        // The current tid from TidManager is appended as the t query parameter of
                        // the home path carried in the share.
                        share.url = "pages/home/index?t=${TidManager.getTid()}"
                        MiniProgramHelper.shareMiniProgram(this.context ?: return, share, 0)
                    } else if (!dataItem?.url.isNullOrEmpty()) {
                        UrlRouter.openUrl(context, dataItem?.url)
                    }
                }

                "another_one" -> {
                    this.order = order
                    if (order == null) {
                        return
                    }
                    skuList?.clear()
                    // After this loop good holds the order's last item, which supplies partyId and
                    // spuId for the party settle input below.
                    for (m in 0 until (order.goods?.size ?: 0)) {
                        good = order.goods?.get(m)
                        skuList?.add(SettleDetailInput.Sku(good?.count, good?.skuId))
                    }
                    // The shop id is compared as text, so a null shopId becomes "null" and takes
                    // the ordinary settle path.
                    if (StringUtil.strEquals("5", "${order.shopId}")) {
                        val partySettleDetailInput = PartySettleDetailInput(AppConfigLib.getLocationUserCode(), good?.partyId, good?.spuId, order.addressId)
                        view?.showLoadingDialog("")
                        val request = orderRequest
                        val callback = PartySettleSubscriber(this)
                        val observer = request.partySettleDetailSubject
                        if (observer != null && !observer.isDisposed) {
                            request.partySettleDetailSubject?.dispose()
                        }
                        val map = mapOf("biz_from" to "1008", "biz_scenario" to "202")
                        val observable = HttpManager.getInstance().getService(OrderApi::class.java).getPartySettleDetail(map, partySettleDetailInput)
                        request.partySettleDetailSubject = APISubscriber(PartySettleCallback(callback))
                        HttpManager.getInstance().toSubscribe(observable, request.partySettleDetailSubject)
                    } else {
                        val giftInfo = SettleDetailInput.GiftInfo(order.activId, order.spuMainImg, order.shareInfo?.giftWords ?: "")
                        // The rebuilt skuList, the order's address and gift details and the
                        // default shop type form the input for repeating this order.
                        val settleDetailInput = SettleDetailInput(AppConfigLib.getLocationUserCode(), NewOrderListFragment.shopTypeDefault, order.shopId, skuList, order.secKill, order.addressId, order.orderId, order.spuMainImg, order.activId, giftInfo)
                        view?.showLoadingDialog("")
                        val request = orderRequest
                        // This subscriber receives both the presenter and the input it was built
                        // from.
                        val callback = SettleDetailSubscriber(this, settleDetailInput)
                        val observer = request.settleDetailSubject
                        if (observer != null && !observer.isDisposed) {
                            request.settleDetailSubject?.dispose()
                        }
                        val map = mapOf("biz_from" to "1008", "biz_scenario" to "202")
                        val observable = HttpManager.getInstance().getService(OrderApi::class.java).getSettleDetail(map, settleDetailInput)
                        request.settleDetailSubject = APISubscriber(SettleCallback(callback))
                        HttpManager.getInstance().toSubscribe(observable, request.settleDetailSubject)
                    }
                }

                "confirm_received" -> {
                    this.order = order
                    orderId = order?.orderId
                    activity.showLoadingDialog("")
                    val request = orderRequest
                    // Follows the same dispose-then-subscribe pattern on the receive-apply slot,
                    // using the orderId field set just above.
                    val callback = ReceiveApplySubscriber(this)
                    val observer = request.receiveApplySubject
                    if (observer != null && !observer.isDisposed) {
                        request.receiveApplySubject?.dispose()
                    }
                    val map = mapOf("biz_from" to "1010", "biz_scenario" to "202")
                    val observable = HttpManager.getInstance().getService(OrderApi::class.java).getReceiveApply(map, orderId)
                    request.receiveApplySubject = APISubscriber(ReceiveApplyCallback(callback))
                    HttpManager.getInstance().toSubscribe(observable, request.receiveApplySubject)
                }

                "pay" -> {
                    this.order = order
                    // A missing order or id ends the whole call here, before the pay check that
                    // follows the when block.
                    if (order == null || order.orderId.isNullOrEmpty()) {
                        return
                    }
                    loadPayInfo(order.orderId)
                }
            }

            if (id == "customer_service") {
            }

            if (id == "pay") {
                this@OrderOperationPresenter.order = order
                loadPayInfo(order?.orderId)
            }
        }
    }
}
