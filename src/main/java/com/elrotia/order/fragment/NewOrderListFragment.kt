/*
 * Shows a paged list of the user's orders in a RecyclerView with pull-to-refresh and load-more,
 * and handles the follow-up actions started from list items: paying, ordering again, using a gift
 * on one's own account and confirming receipt. initData creates an OrderOperationPresenter and
 * asks it for the first page, and the presenter reports back through the OrderListView callbacks
 * such as onOrderListResult. The paging cursor lastId, the resetList flag and shopId are shared by
 * the click handlers, the EventBus subscribers and those callbacks. Any full reload sets lastId to
 * null and resetList to true before calling presenter.loadOrders. A one-hour CountDownTimer
 * decrements the remaining pay time of the loaded orders once a second and marks expired ones as
 * canceled in place.
 */
package com.elrotia.order.fragment

import android.app.Dialog
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.elrotia.library.event.AppStartEvent
import com.elrotia.library.event.OnRefreshEvent
import com.elrotia.library.model.GiftOwnInput
import com.elrotia.library.model.GiftOwnOutput
import com.elrotia.library.model.PartySettleDetailOutput
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseFragment
import com.elrotia.library.ui.footer.HomeRefreshFooter
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NetWorkUtils
import com.elrotia.library.utils.StringUtil
import com.elrotia.order.R
import com.elrotia.order.adapter.GreatGiftAdapter
import com.elrotia.order.event.OnListRefreshEvent
import com.elrotia.order.model.list.NewOrderListOutput
import com.elrotia.order.model.list.OrderListEntity
import com.elrotia.order.model.list.OrderOperation
import com.elrotia.order.model.list.ReceiveApplyOutput
import com.elrotia.order.model.list.OrderConstants
import com.elrotia.order.model.list.ReceiveConfirmInput
import com.elrotia.order.model.list.ReceiveConfirmOutput
import com.elrotia.order.widget.NetworkErrorView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.api.AppConfig as AppConfigLib
import app.router.UrlRouter
import app.ui.dialog.ConfirmDialog
import app.order.listener.OrderItemClickListener
import app.order.listener.OrderLoadMoreListener
import app.order.listener.OrderRefreshListener
import app.order.net.ApiCallbackWrapper
import app.order.net.OrderApi
import app.order.list.OrderOperationPresenter
import app.order.list.PayResultCallback
import app.order.list.ReceiveConfirmCallback
import order.view.OrderListView
import app.event.index.OrderEventIndex
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewOrderListFragment : BaseFragment(), OrderListView, View.OnClickListener {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: GreatGiftAdapter? = null
    /**
     * Assigned in initData. The event handlers and the retry paths check it or safe-call it, so a
     * reload requested before initData does nothing.
     */
    var presenter: OrderOperationPresenter? = null
    /**
     * Cursor from the last received page. Null asks for the first page, and onOrderListResult
     * reads a null here as meaning the result is a refresh rather than a load-more.
     */
    var lastId: Long? = null
    private var orderOutput: NewOrderListOutput? = null
    private var footer: HomeRefreshFooter? = null
    private var errorView : NetworkErrorView? = null
    private var emptyView: LinearLayout? = null
    private var buyButton: TextView? = null
    /**
     * Created on the first non-null list result and cancelled in onDestroy.
     */
    private var countDownTimer: LeftPaySecondTimer? = null
    /**
     * Handed to GreatGiftAdapter in initData. It is cleared and refilled in place, so the adapter
     * and the timer always work on this same list instance.
     */
    private var orderEntities = arrayListOf<OrderListEntity>()
    /**
     * When true, the next list result clears orderEntities before adding rows. Every full-reload
     * path sets it together with lastId = null.
     */
    var resetList: Boolean? = false
    /**
     * Filter sent with each load. The buy button also uses it to pick a destination. A missing
     * SHOP_ID argument makes it null, and OnListRefreshEvent replaces it.
     */
    var shopId: String? = "0"
    private var giftDialog: Dialog? = null
    private var receiveDialog: Dialog? = null
    /**
     * True means the next successful gift result should ask for confirmation. False means that
     * result answers the confirmed use request.
     */
    private var showGiftConfirm = true
    override fun getContentLayout(): Int = R.layout.order_great_gift_fragment

    /**
     * Bundle.getString returns null for a missing key, so shopId may become null here. onClick
     * routes null to the default home page.
     */
    override fun getIntentData() {
        arguments?.let {
            it.getString("ARG_URL")
            shopId = it.getString("SHOP_ID")
        }
    }

    override fun showLoadingDialog(msg: String) {
        DialogUtil.showProgressDialog(context, msg)
    }

    override fun hideLoadingDialog() {
        DialogUtil.dismissProgressDialog(context)
    }
    override fun initContentView() {
        super.initContentView()
        refreshLayout = mRootLayout.findViewById(R.id.refresh_message)
        recyclerView = mRootLayout.findViewById(R.id.rv_great_gift)
        footer = mRootLayout.findViewById(R.id.footer)
        errorView = mRootLayout.findViewById(R.id.rl_error)
        emptyView = mRootLayout.findViewById(R.id.ll_empty)
        buyButton = mRootLayout.findViewById(R.id.tv_buy)
        buyButton?.setOnClickListener(this)
        errorView?.setOnClickListener(this)
        EventBus.builder().addIndex(OrderEventIndex()).build()
        EventBus.getDefault().register(this)
    }

    /**
     * Wires the list, the listeners and the presenter, then starts the first-page load with lastId
     * still null.
     */
    override fun initData() {
        super.initData()
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = GreatGiftAdapter(orderEntities)
        recyclerView?.adapter = adapter
        (recyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        refreshLayout?.setOnRefreshListener(OrderRefreshListener(this))
        refreshLayout?.setOnLoadMoreListener(OrderLoadMoreListener(this))
        adapter?.setOnItemClickListener(OrderItemClickListener(this))
        presenter = OrderOperationPresenter(context, this)
        showLoadingDialog("")
        presenter?.loadOrders(lastId, shopId)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_buy -> {
                if (shopId != null) {
                    // Only "2" and "3" differ from the default. "2" opens home with selectedIndex
                    // 1, and "3" opens mall_grade with shopId 3. "1", "5", any other value and
                    // null all open home with selectedName 2.
                    when (shopId) {
                        "1" -> {
                            val params = HashMap<String?, Any?>()
                            params["selectedName"] = "2"
                            UrlRouter.startComponent(context, "ComponentHome", "home", params)
                        }
                        "2" -> {
                            val params = HashMap<String?, Any?>()
                            params["selectedIndex"] = "1"
                            UrlRouter.startComponent(context, "ComponentHome", "home", params)
                        }
                        "3" -> {
                            val params = HashMap<String?, Any?>()
                            params["shopId"] = "3"
                            UrlRouter.startComponent(context, "ComponentMall", "mall_grade", params)
                        }
                        "5" -> {
                            val params = HashMap<String?, Any?>()
                            params["selectedName"] = "2"
                            UrlRouter.startComponent(context, "ComponentHome", "home", params)
                        }
                        else -> {
                            val params = HashMap<String?, Any?>()
                            params["selectedName"] = "2"
                            UrlRouter.startComponent(context, "ComponentHome", "home", params)
                        }
                    }
                } else {
                    val params = HashMap<String?, Any?>()
                    params["selectedName"] = "2"
                    UrlRouter.startComponent(context, "ComponentHome", "home", params)
                }
                // The click is tracked whichever destination was chosen.
                val trackParams = HashMap<String, Any?>()
                trackParams["belong_page"] = getString(R.string.order_list_activity) ?: ""
                trackParams["module_name"] = getString(R.string.order_string_list) ?: ""
                trackParams["button_name"] = getString(R.string.order_go_to_mall) ?: ""
                AppTrackUtil.track("buttonClick", trackParams)
            }

            // Retry from the error view reloads the first page and replaces the current rows.
            R.id.rl_error -> {
                if (presenter != null) {
                    showLoadingDialog("")
                    lastId = null
                    resetList = true
                    presenter?.loadOrders(lastId, shopId)
                }
            }
        }
    }

    /**
     * Cancelling the timer stops its ticks from touching orderEntities and the adapter after the
     * fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Reloads only for the cancel or detail-refresh notifications whose params match the quoted
     * text "success" (quotes included) under StringUtil.strEquals. No loading dialog is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: NotificationRequest?) {
        data?.run {
            if (presenter != null) {
                if (("RN_MallCancelOrder" == notifName
                        || "RefreshOrderDetail" == notifName)
                    && StringUtil.strEquals("\"success\"", data.params)) {
                    lastId = null
                    resetList = true
                    presenter?.loadOrders( lastId, shopId)
                }
            }
        }
    }
    /**
     * Adopts the event's shopId as the new filter. setNoMoreData(false) re-arms load-more after an
     * earlier last page had ended it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListChange(event: OnListRefreshEvent?) {
        if (event != null && presenter != null) {
            lastId = null
            resetList = true
            showLoadingDialog("")
            refreshLayout?.setNoMoreData(false)
            shopId = event.shopId
            presenter?.loadOrders(lastId, event.shopId)
        }
    }
    /**
     * A general refresh drops any shop filter, resetting shopId to "0" before reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListRefresh(event: OnRefreshEvent?) {
        if (event != null && presenter != null) {
            shopId = "0"
            lastId = null
            resetList = true
            showLoadingDialog("")
            refreshLayout?.setNoMoreData(false)
            presenter?.loadOrders(lastId, shopId)
        }
    }
    /**
     * An app-start event reloads the first page with the current shopId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: AppStartEvent?) {
        if (event != null && presenter != null) {
            lastId = null
            resetList = true
            showLoadingDialog("")
            refreshLayout?.setNoMoreData(false)
            presenter?.loadOrders(lastId, shopId)
        }
    }

    /**
     * Handles both first-page and load-more results. lastId still holds the cursor the request was
     * sent with, so null here identifies a first-page result.
     */
    override fun onOrderListResult(result: NewOrderListOutput?, msg: String?) {
        if (lastId == null) {
            refreshLayout?.finishRefresh()
        }
        // Replaces the fragment as the error view's click listener with one that behaves like the
        // rl_error branch of onClick.
        errorView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (presenter != null) {
                    showLoadingDialog("")
                    lastId = null
                    resetList = true
                    presenter?.loadOrders( lastId, shopId)
                }
            }
        })
        // Offline shows the error view and empties the list whatever the result. Refresh and
        // load-more are disabled, and only a later result with a non-empty list enables them
        // again.
        if (!NetWorkUtils.isConnected(context)) {
            errorView?.visibility = View.VISIBLE
            orderEntities.clear()
            refreshLayout?.setEnableRefresh(false)
            refreshLayout?.setEnableLoadMore(false)
            adapter?.notifyDataSetChanged()
            return
        }
        errorView?.visibility = View.GONE
        // A null first-page result clears the list but does not notify the adapter; the list is
        // hidden instead. A null load-more result keeps the loaded orders.
        if (result == null) {
            if (lastId != null) {
                // Ends the load-more footer as failed.
                refreshLayout?.finishLoadMore(false)
                return
            }
            orderEntities.clear()
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            refreshLayout?.setEnableLoadMore(false)
            // The failure is tracked only when the presenter supplied a message.
            if (!msg.isNullOrEmpty()) {
                val params = HashMap<String, Any?>()
                params["belong_page"] = "订单确认页"
                params["fail_reason"] = msg
                AppTrackUtil.track("pageView", params)
            }
            return
        }
        emptyView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE


        // Runs for 3,600,000 ms (one hour) with a tick every 1000 ms. It is created once, so after
        // one hour from the first list result no row counts down any more.
        if (countDownTimer == null) {
            countDownTimer = LeftPaySecondTimer(3600000L,
                1000L
            )
            countDownTimer?.start()
        }

        // With resetList true the page replaces the rows; otherwise it is appended after them.
        if (resetList == true) {
            orderEntities.clear()
        }
        orderOutput = result
        // The cursor is advanced before the rows are built, and the next load-more sends it.
        lastId = result.lastId
        if (result.list != null && result.list!!.isNotEmpty()) {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            refreshLayout?.setEnableLoadMore(true)
            recyclerView?.visibility = View.VISIBLE
            refreshLayout?.setEnableRefresh(true)
            refreshLayout?.setEnableLoadMore(true)
            val size = result.list?.size ?: 0
            for (i in 0 until size) {
                val order = result.list?.get(i)
                // Shadows the shopId field. It holds the order's own shop id as text, which
                // becomes "null" when the order has none.
                val shopId = "${order?.shopId}"
                val pointsIcon = order?.pointsIcon
                // Comes from the first goods item and defaults to 1, also for an empty goods
                // list.
                val type = order?.goods?.firstOrNull()?.type ?: 1
                val goods = order?.goods
                // Exactly one goods item gives row type 1; any other count, or a null order or
                // goods list, gives type 5. For example, one item with leftPaySecond 120 uses the
                // constructor with the extra flags true, false, while three items give type 5.
                if (order != null && goods != null && goods.size == 1) {
                    when {
                        order.leftPaySecond != null && order.leftPaySecond!! > 0 -> {
                            orderEntities.add(OrderListEntity(1, order, true, false, shopId, pointsIcon, type))
                        }
                        else -> {
                            orderEntities.add(OrderListEntity(1, order, false, shopId, pointsIcon, type,))
                        }
                    }
                } else {
                    orderEntities.add(OrderListEntity(5, order, false, shopId, pointsIcon, type))
                }
            }
            // Only an explicit false ends paging: it appends a type 2 notice row and stops
            // load-more. A null hasNext leaves load-more enabled.
            if (result.hasNext == false) {
                orderEntities.add(OrderListEntity(2, getString(R.string.order_show_only_orders_for_the_last_year)))
                refreshLayout?.finishLoadMoreWithNoMoreData()
                refreshLayout?.setEnableLoadMore(false)
            }
        } else {
            // An empty or null page list shows the empty view and disables load-more.
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            refreshLayout?.setEnableLoadMore(false)
            recyclerView?.visibility = View.GONE
        }
        // Called for every non-null result, including first pages, before the whole list is
        // redrawn.
        refreshLayout?.finishLoadMore()
        adapter?.notifyDataSetChanged()
    }

    /**
     * A null result only shows msg. Otherwise the pay component opens for the presenter's current
     * order, and PayResultCallback receives the presenter, this view, the refresh layout and the
     * current lastId and shopId.
     */
    override fun onPayInfoResult(result: Any?, msg: String?) {
        if (result == null) {
            DialogUtil.showShortPromptToast(context, msg)
            return
        }

        val currentPresenter = presenter
        if (currentPresenter != null) {
            val shopId = shopId
            val order = presenter?.order
            val params = HashMap<String?, Any?>()
            val map = HashMap<String, Any>()
            val orderId = order?.orderId ?: ""
            map["orderId"] = orderId
            var redirectUrl = ""
            // If JSON encoding throws, the error is logged, redirectUrl stays empty and the pay
            // page still opens.
            try {
                val jsonParams = JsonUtil.encode(map)
                // Send and share gift orders get a success URL only when activId is 0, which
                // points to the mallGiveCard page. For example, a send gift with activId 7 keeps
                // an empty URL. Any other order goes to mallOrderDetail.
                if (OrderConstants.GIFT_TYPE_SEND == order?.giftType || OrderConstants.GIFT_TYPE_SHARE == order?.giftType) {
                    if (order?.activId != null) {
                        when (order.activId) {
                            0L -> {
                                redirectUrl = "mcdapp://page?iosPageName=MCDReactNativeViewController&androidPageName=com.elrotia.library.rn.McdReactNativeActivity&parameters={\"rctModule\":\"mcdmall\",\"rctModuleParams\":${jsonParams},\"rctModuleName\":\"mallGiveCard\"}"
                            }
                        }
                    }
                } else {
                    redirectUrl = "mcdapp://page?iosPageName=MCDReactNativeViewController&androidPageName=com.elrotia.library.rn.McdReactNativeActivity&parameters={\"rctModule\":\"mcdmall\",\"rctModuleParams\":${jsonParams},\"rctModuleName\":\"mallOrderDetail\"}"
                }
            } catch (e: Exception) {
                LogUtil.e(Companion.tag, e.message)
            }
            params["parameters_pay_id"] = order?.payId ?: ""
            params["orderId"] = orderId
            params["parameters_success_url"] = redirectUrl
            // The failure URL is sent as an explicit null entry.
            params["parameters_failed_url"] = null
            params["source"] = 1
            params["sc"] = shopId
            params["needPayResult"] = "true"
            params["is_gift"] = "${order?.giftType}"

            UrlRouter.startComponentWithCallback(context, "ComponentPay", "pay", params,
                PayResultCallback(currentPresenter, this, refreshLayout, lastId, shopId))
        }
    }

    /**
     * A null model shows payload as a toast. Otherwise the mall order-confirm page opens with the
     * settle detail plus fields from the presenter's order and good.
     */
    override fun onSettleDetailResult(
        model: SettleDetailOutput?,
        myGiftWords: String?,
        myGiftPic: String?,
        payload: String?,
        operationPayload: String?
    ) {
        if (model == null) {
            DialogUtil.showShortPromptToast(context, payload)
            return
        }
        val params = HashMap<String?, Any?>()
        // Product type, shopId and spuId are sent only when the presenter has a good, with the
        // fallbacks 1, "1" and "".
        if (presenter?.good != null) {
            params["product_type"] = presenter?.good?.type ?: 1
            params["shopId"] = presenter?.order?.shopId?.toString() ?: "1"
            params["spuId"] = presenter?.good?.spuId ?: ""
        }
        params["settle_detail"] = model
        params["address_id"] = presenter?.order?.addressId ?: ""
        params["pageSource"] = "订单列表页"
        params["belongList"] = "订单列表页"
        params["beCode"] = presenter?.order?.beCode ?: ""
        params["activId"] = presenter?.order?.activId ?: 0
        params["myGiftPic"] = myGiftPic ?: ""
        params["myGiftWords"] = myGiftWords ?: ""

        UrlRouter.startComponent(context, "ComponentMall", "mall_order_confirm", params)
    }

    /**
     * A null model shows myGiftWords as the toast and opens the product page instead of the
     * confirm page. That page is mallHappyMember when good.spuType is 0, and mallTastingDetail for
     * any other value or null.
     */
    override fun onPartySettleDetailResult(model: PartySettleDetailOutput?, myGiftWords: String?, myGiftPic: String?) {
        if (model == null) {
            DialogUtil.showShortPromptToast(context, myGiftWords)
            val rnModule = when (presenter?.good?.spuType) {
                0 -> {
                    "mallHappyMember"
                }
                else -> {
                    "mallTastingDetail"
                }
            }
            val rnParams = RNPageParameter()
            rnParams.rctModule = "mcdmall"
            rnParams.rctModuleName = rnModule
            // If encoding fails, the error is logged and the page still opens without module
            // params.
            try {
                val params = HashMap<String, Any?>()
                params["shopId"] = "5"
                params["spuId"] = "${presenter?.good?.spuId}"
                params["pageSource"] = "订单列表页"
                rnParams.rctModuleParams = JsonUtil.encode(params)
            } catch (e: Exception) {
                LogUtil.e("NewOrderListFragment", e.message ?: "")
            }
            UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", rnParams)
            return
        }
        // Success opens mallHappyMemberConfirm. String templates turn any missing id into the text
        // "null".
        val rnParams = RNPageParameter()
        rnParams.rctModule = "mcdmall"
        rnParams.rctModuleName = "mallHappyMemberConfirm"
        try {
            val params = HashMap<String?, Any?>()
            params["cityCode"] = AppConfigLib.getLocationUserCode()
            params["shopId"] = "5"
            params["partyId"] = "${model.partyInfo?.partyId}"
            params["spuId"] = "${model.spuId}"
            params["skuId"] = "${presenter?.good?.skuId}"
            params["spuType"] = "${presenter?.good?.spuType}"
            params["pageSource"] = "订单列表页"
            params["partyInfo"] = JsonUtil.encode(model)
            params["addressId"] = "${model.partyBookInfo?.addressId}"
            params["comeFrom"] = "anotherOne"
            rnParams.rctModuleParams = JsonUtil.encode(params)
        } catch (e: Exception) {
            LogUtil.e("NewOrderListFragment", e.message ?: "")
        }
        UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", rnParams)
    }

    /**
     * Gift self-use takes two passes. The first success shows a confirm dialog. Confirming clears
     * showGiftConfirm and calls useGift, so the next success takes the else branch: dismiss, show
     * tips, reload.
     */
    override fun onGiftOwnResult(model: GiftOwnOutput?, errorMsg: String?, errorCode: String?) {
        // A failure re-arms the confirm step. The codes 6000060 and 6000061 both also reload the
        // first page.
        if (model == null) {
            showGiftConfirm = true
            DialogUtil.showShortPromptToast(context, errorMsg)
            if (StringUtil.strEquals("6000060", errorCode)) {
                lastId = null
                resetList = true
                showLoadingDialog("")
                presenter?.loadOrders( lastId, shopId)
            } else if (StringUtil.strEquals("6000061", errorCode)) {
                lastId = null
                resetList = true
                showLoadingDialog("")
                presenter?.loadOrders( lastId, shopId)
            }
            return
        }
        if (showGiftConfirm) {
            giftDialog = DialogUtil.createCustomDialog(context
                , getString(R.string.order_is_gift_own)
                , model.tips
                , getString(R.string.order_unregister_account_confirm_cancel)
                , getString(R.string.order_gift_own)
                , object : ConfirmDialog.DialogButtonListener {
                    // Cancelling keeps the flag set, so the next attempt asks again.
                    override fun onButtonClick(view: View) {
                        showGiftConfirm = true
                    }
                }
                , object : ConfirmDialog.DialogButtonListener {
                    override fun onButtonClick(view: View) {
                        showGiftConfirm = false
                        showLoadingDialog("")
                        val input = GiftOwnInput(1, presenter?.orderId)
                        presenter?.useGift(input)
                    }
                })
            giftDialog?.setCanceledOnTouchOutside(false)
            giftDialog?.show()
        } else {
            showGiftConfirm = true
            giftDialog?.dismiss()
            DialogUtil.showShortCenterPromptToast(context, model.tips)
            lastId = null
            resetList = true
            showLoadingDialog("")
            presenter?.loadOrders(lastId, shopId)
        }
    }

    /**
     * A null model shows the error. A null or empty opts list shows nothing. opts[0] labels the
     * no-op button, and opts[1], if present, labels the confirm button.
     */
    override fun onReceiveApplyResult(model: ReceiveApplyOutput?, errorMsg: String?, errorCode: String?) {
        if (model == null) {
            DialogUtil.showShortCenterPromptToast(context, errorMsg)
            return
        }
        val opts = model.opts
        if (opts == null || opts.isEmpty()) {
            return
        }
        receiveDialog = DialogUtil.createCustomDialog(context
            , model.confirmTitle
            , model.msg
            , opts[0]?.name
            , opts.getOrNull(1)?.name
            , EmptyDialogButtonListener()
            , object : ConfirmDialog.DialogButtonListener {
                // Confirming sends the request through HttpManager, keeping the subscriber in the
                // presenter's orderRequest so a repeated confirm can dispose the earlier one.
                override fun onButtonClick(view: View) {
                    showLoadingDialog("")
                    presenter?.run {
                        val params = ReceiveConfirmInput(orderId)
                        val request = orderRequest
                        val callback = ReceiveConfirmCallback(this)
                        // Drop a confirm request that is still running before sending a new one
                        val subscriber = request.receiveConfirmSubject
                        if (subscriber != null && !subscriber.isDisposed) {
                            request.receiveConfirmSubject?.dispose()
                        }
                        val observable = HttpManager.getInstance().getService(OrderApi::class.java).confirmReceive(params)
                        request.receiveConfirmSubject = APISubscriber(ApiCallbackWrapper(callback))
                        HttpManager.getInstance().toSubscribe(observable, request.receiveConfirmSubject)
                    }
                }
            })
        receiveDialog?.setCanceledOnTouchOutside(false)
        receiveDialog?.show()
    }

    /**
     * The dialog is closed on success and failure alike. Success reloads the first page without a
     * loading dialog and re-arms load-more.
     */
    override fun onReceiveConfirmResult(model: ReceiveConfirmOutput?, errorMsg: String?, errorCode: String?) {
        receiveDialog?.dismiss()
        if (model == null) {
            DialogUtil.showShortCenterPromptToast(context, errorMsg)
            return
        }
        DialogUtil.showShortCenterPromptToast(context, model.tips)
        lastId = null
        resetList = true
        refreshLayout?.setNoMoreData(false)
        presenter?.loadOrders(lastId, shopId)
        footer?.visibility = View.VISIBLE
    }


    /**
     * 待支付订单倒计时
     */
    inner class LeftPaySecondTimer(millisInFuture: Long?, countDownInterval: Long?) : CountDownTimer(
        millisInFuture ?: 0,
        countDownInterval ?: 0
    ) {
        /**
         * Each tick walks every row. It decrements the order's leftPaySecond by one and redraws
         * that row with the "mall_time" payload, so the adapter can bind just the time. For
         * example, a value of 3 becomes 2.
         */
        override fun onTick(millisUntilFinished: Long) {
            // Ticks with less than one second left are ignored.
            if (millisUntilFinished < 1000) {
                return
            }
            if (orderEntities.isNotEmpty()) {
                val size = orderEntities.size
                for (i in 0 until size) {
                    val orderListEntity = orderEntities[i] ?: continue
                    val order = orderListEntity.order
                    var leftPaySecond = order?.leftPaySecond ?: 0
                    // At 1 or 0 seconds, rows whose isChange is not false are marked canceled and
                    // redrawn on every tick, including rows without an order. Rows whose isChange
                    // is false are skipped without a redraw.
                    if (leftPaySecond > 1) {
                        leftPaySecond--
                        order?.leftPaySecond = leftPaySecond
                    } else {
                        if (orderListEntity.isChange != false) {
                            order?.leftPaySecond = 0
                            // The expired order gets status 40, the canceled title and
                            // "another_one" as its only operation.
                            order?.orderStatus = 40
                            order?.orderStatusTitle = getString(R.string.order_canceled)
                            val operationList = arrayListOf<OrderOperation>()
                            val anotherOne = OrderOperation("another_one", getString(R.string.order_one_more),"")
                            operationList.add(anotherOne)
                            order?.orderOperations = operationList
                        } else {
                            continue
                        }
                    }
                    adapter?.notifyItemChanged(i, "mall_time")
                }
            }
        }

        override fun onFinish() {
        }
    }

    companion object {
        /**
         * Log tag used when building the pay success URL fails.
         */
        val tag: String = NewOrderListFragment::class.java.simpleName
        val shopTypeDefault: Int? = 3

    }
}
