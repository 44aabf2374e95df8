/*
 * Shows the signed-in user's auction participation as one list: rows for the current activity,
 * then rows for a history activity, then one closing row. The flow is a chain of presenter
 * callbacks. loadAuctionMy leads to onAuctionMyResult, which fills mMyAuctionList and requests the
 * history tabs. onAuctionHistoryTabResult either finishes with no history or calls
 * loadAuctionMyHistory, and onAuctionMyHistoryResult fills mMyAuctionHistoryList.
 * createInvolvedList then merges both lists into the presenter's auctionItems, which the adapter
 * displays. EventBus events rerun either the whole chain or only the history step, and a scroll
 * listener sends one exposure event per goods row.
 */
package com.elrotia.mall.activity

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.elrotia.library.event.OnRefreshEvent
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.AuctionListMyAdapter
import com.elrotia.mall.event.OnActivityRefreshEvent
import com.elrotia.mall.event.OnRefreshHistoryEvent
import com.elrotia.mall.model.list.AuctionListMyOutput
import com.elrotia.mall.model.list.HistoryTabOutput
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.api.AppConfig
import app.router.UrlRouter
import app.list.item.AuctionOptionItem
import app.mall.api.AuctionApi
import app.mall.api.HistoryTabCallback
import app.auction.AuctionPresenter
import app.auction.AuctionHistoryTabCallback
import app.mall.view.AuctionHistoryView
import app.event.index.MallEventIndex
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InvolvedListActivity : BaseActivity(), AuctionHistoryView, View.OnClickListener {

    /**
     * Empty-state layout, shown instead of the refresh layout when there are no rows for the
     * current activity and none for history.
     */
    var mCtlBisEmpty: ConstraintLayout? = null
    var mCtlViewHistory: ConstraintLayout? = null
    /**
     * Latest non-empty history-tab response; every history header row gets its options, and its
     * first option is marked selected.
     */
    var mHistoryTabOutput: HistoryTabOutput? = null
    var mIvBack: ImageView? = null
    var mPresenter: AuctionPresenter? = null
    var mRecyclerView: RecyclerView? = null
    var mSmartRefreshLayout: SmartRefreshLayout? = null
    var mTvEmpty: TextView? = null
    var mTvTitle: TextView? = null
    /**
     * These defaults are replaced in getIntentData with whatever the extras hold, so each can
     * become null.
     */
    var shopId: String? = ""
    var activId: String? = ""
    var belongList: String? = ""
    var sourcePage: String? = ""
    /**
     * Expansion state of the history header, copied from the toggled row so that a reloaded
     * history header starts in the same state.
     */
    var isExpand: Boolean? = false

    /**
     * Rebuilt from scratch by each response callback; createInvolvedList concatenates the two
     * lists in this order.
     */
    var mMyAuctionList = ArrayList<AuctionOptionItem>()
    var mMyAuctionHistoryList = ArrayList<AuctionOptionItem>()

    companion object {
        // The extra keys must match the ones read in getIntentData; a null activity makes this a
        // no-op.
        fun startActivity(
            activity: FragmentActivity?,
            activityId: String?,
            sourcePage: String?,
            belongList: String?,
            shopId: String?
        ) {
            activity?.startActivity(Intent(activity, InvolvedListActivity::class.java).apply {
                putExtra("intent_activity_id", activityId)
                putExtra("intent_source_page", sourcePage)
                putExtra("intent_belong_list", belongList)
                putExtra("intent_shop_id", shopId)
            })
        }
    }

    override fun useDefaultRootLayout(): Boolean {
        return true
    }

    override fun getContentLayout(): Int {
        return R.layout.mall_activity_involved_list
    }

    override fun getIntentData() {
        super.getIntentData()
        intent?.run {
            activId = getStringExtra("intent_activity_id")
            shopId = getStringExtra("intent_shop_id")
            belongList = getStringExtra("intent_belong_list")
            sourcePage = getStringExtra("intent_source_page")
        }
    }

    override fun initContentView() {
        super.initContentView()
        mIvBack = findViewById(R.id.iv_detail_back)
        mSmartRefreshLayout = findViewById(R.id.srl_involved)
        mRecyclerView = findViewById(R.id.rv_involved)
        mCtlBisEmpty = findViewById(R.id.ctl_my_bids_empty)
        mTvEmpty = findViewById(R.id.tv_attend)
        mTvTitle = findViewById(R.id.tv_my_bids_title)
        EventBus.builder().addIndex(MallEventIndex()).build()
        // Registered here and unregistered in onDestroy; the two onEvent subscribers below receive
        // their events on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        super.initData()
        // The presenter must exist before initRecyclerView, because the adapter is stored on the
        // presenter and reads its auctionItems.
        mPresenter = AuctionPresenter(this, this)
        initListener()
        initRecyclerView()
        mPresenter?.apply {
            // A timer already held by the presenter is reused; otherwise a new one runs for 6 *
            // 3600 * 1000 ms, which is six hours, ticking every 1000 ms.
            if (countDownTimer == null) {
                countDownTimer = AuctionCountdownTimer(6 * 3600 * 1000L, 1000L)
                mPresenter?.countDownTimer?.start()
            }
        }
        // Pull-to-refresh and load-more are both off, so the list is reloaded only by the initial
        // call and the EventBus events.
        mSmartRefreshLayout?.setEnableRefresh(false)
        mSmartRefreshLayout?.setEnableLoadMore(false)
        // Starts the callback chain that ends in createInvolvedList.
        mPresenter?.loadAuctionMy(activId)
    }

    private fun  initListener() {
        mIvBack?.setOnClickListener(this)
        mCtlViewHistory?.setOnClickListener(this)
        mTvEmpty?.setOnClickListener(this)
    }


    private fun initRecyclerView() {
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        // The adapter is built on the presenter's auctionItems, the same list that
        // createInvolvedList clears and refills.
        mPresenter?.adapter = AuctionListMyAdapter(mPresenter?.auctionItems)
        mRecyclerView?.adapter = mPresenter?.adapter
        mRecyclerView?.setHasFixedSize(true)
        // With a zero change duration and change animations off, per-item updates redraw in place
        // without a cross-fade.
        mRecyclerView?.itemAnimator?.changeDuration = 0
        mRecyclerView?.isNestedScrollingEnabled = false
        (mRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Positions are checked against auctionItems because the adapter's rows come from that
        // list.
        mPresenter?.adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.rl_auction_list_item -> {
                    // Repeated fast taps are ignored, so one tap opens at most one detail page.
                    if (ExtendUtil.isFastDoubleClick()) {
                        return@setOnItemChildClickListener
                    }
                    if (mPresenter?.auctionItems?.isEmpty() == true) {
                        return@setOnItemChildClickListener
                    }
                    val dataListSize = mPresenter?.auctionItems?.size ?: 0
                    // Guards against a position from a stale click after the list was rebuilt
                    // shorter.
                    if (position < dataListSize) {
                        val dto = mPresenter?.auctionItems?.get(position)?.auctionInfo
                        MallSaleDetailActivity.startActivity(
                            this,
                            dto?.spuId.toString(),
                            "我参与的竞拍列表页",
                            belongList,
                            shopId,
                            mPresenter?.auctionItems?.get(position)?.auctionInfo?.activId.toString(),
                            dto?.skuId.toString(),
                            dto?.activGoodId.toString()
                        )
                    }
                }
                R.id.ctl_view_history -> {
                    viewHistroyClick()

                }
                R.id.tv_go_detail -> {
                    val dataListSize = mPresenter?.auctionItems?.size ?: 0
                    if (position < dataListSize) {
                        val dataItem =
                            mPresenter?.auctionItems?.get(position)
                        // only history goods items (type 4) open the order pages
                        if (dataItem?.itemType == 4) {
                            // A null orderId is sent as an empty string in the page parameters
                            // below.
                            val dto = dataItem.auctionInfo
                            val orderId = dto?.orderId
                            // Pushes the order list component first, then posts a refresh event,
                            // then opens the native order detail page.
                            UrlRouter.startComponent(
                                this,
                                "ComponentOrder",
                                "order_list",
                                hashMapOf<String, Any>(
                                    "needBack" to "1",
                                    "extParams" to "{'orderCategoryId': '10'}"
                                )
                            )
                            EventBus.getDefault().post(OnRefreshEvent())
                            val parameter = RNPageParameter()
                            parameter.rctModule = "mcdmall"
                            parameter.rctModuleName = "mallOrderDetail"
                            // If encoding fails, the error is logged and the page still opens with
                            // rctModuleParams left unset.
                            try {
                                val params = HashMap<String, String>()
                                params["orderId"] = orderId ?: ""
                                params["cityCode"] = AppConfig.getLocationUserCode() ?: ""
                                parameter.rctModuleParams = JsonUtil.encode(params)
                            } catch (e: Exception) {
                                LogUtil.e("InvolvedListActivity", e.message ?: "")
                            }
                            UrlRouter.openRnPageWithParams(this, "com.elrotia.library.rn.McdReactNativeActivity", parameter)
                        }
                    }
                }

            }
        }
        // Exposure tracking: a completely visible goods row is reported once, the first time at
        // least half of its height is on screen.
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = mRecyclerView?.layoutManager as LinearLayoutManager
                val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                val dataList = mPresenter?.auctionItems
                val dataListSize = dataList?.size ?: 0
                // Stops when either end of the visible range falls outside auctionItems, for
                // example a -1 from an empty layout.
                if (firstPosition < 0 || firstPosition >= dataListSize || lastPosition < 0 || lastPosition >= dataListSize) {
                    return
                }
                if (firstPosition > lastPosition) {
                    return
                }
                for (i in firstPosition..lastPosition) {
                    // Any row in the range that is missing or not shown ends the whole pass, so
                    // rows after it are not checked on this scroll.
                    val itemView = layoutManager.findViewByPosition(i) ?: return
                    if (itemView.visibility != View.VISIBLE || !itemView.isShown || !itemView.getGlobalVisibleRect(Rect())) {
                        return
                    }
                    val itemRect = Rect()
                    val isVisibleOfWidth = itemView.getGlobalVisibleRect(itemRect)
                    // For example, a row measured at 200 px passes when its visible rect is 120 px
                    // tall (120 > 100) and fails at 100 px.
                    val isVisibleOfHeightOk = itemRect.height() > itemView.measuredHeight / 2
                    if (isVisibleOfWidth && isVisibleOfHeightOk) {
                        val itemData = dataList?.get(i)
                        // report each goods item (type 2 or 4) only once
                        if (itemData?.visible == false
                            && (itemData.itemType == 2 || itemData.itemType == 4)
                        ) {
                            // Setting visible to true stops the same item from being reported
                            // again until the list is rebuilt with new items.
                            mPresenter?.auctionItems?.get(i)?.visible = true
                            val modelName = itemData.label
                            // The product type label depends only on whether productType parses to
                            // 1.
                            val productType = if (itemData.auctionInfo?.productType?.toInt() == 1) "虚拟" else "实物"
                            val itemCode = itemData.auctionInfo?.activGoodId.toString()
                            val commodityName = itemData.auctionInfo?.name
                            val needCredit = itemData.auctionInfo?.bid
                            AppTrackUtil.track(
                                "commodity_exposure", hashMapOf<String, Any>(
                                    Pair("belong_page", "我参与的竞拍列表页"),
                                    Pair("module_name", modelName ?: ""),
                                    Pair("product_type", productType),
                                    Pair("item_code", itemCode),
                                    Pair("commodity_name", commodityName ?: ""),
                                    Pair("need_credit", needCredit?: "")
                                )
                            )
                        }
                    }
                    if (i == lastPosition) {
                        break
                    }
                }
            }
        })
    }

    /**
     * Toggles only the first type-1 row whose enabled is true, and redraws the whole list so the
     * adapter can show or hide rows under it.
     */
    private fun viewHistroyClick() {
        val items = mPresenter?.auctionItems
        val size = items?.size ?: 0
        for (i in 0 until size) {
            val item = mPresenter?.auctionItems?.get(i)
            // toggle the expandable history title (type 1)
            if (item?.itemType == 1 && item.enabled == true) {
                // A null flag counts as false, so the first tap expands.
                item.flag = !(item.flag ?: false)
                isExpand = item.flag
                mPresenter?.adapter?.notifyDataSetChanged()
                break
            }
        }
    }

    override fun showLoadingDialog(content: String?) {
        showProgressDialog(content)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_detail_back -> {
                finish()
            }
            R.id.tv_attend -> {
                finish()
            }
        }
    }

    /**
     * mMyAuctionList is cleared even when data is null, so a failed reload drops the old
     * current-activity rows.
     */
    override fun onAuctionMyResult(data: AuctionListMyOutput?, code: String?, msg: String?) {
        mMyAuctionList.clear()
        if (data != null && !data.goodsList.isNullOrEmpty()) {
            addTopData(data, mMyAuctionList)
            mTvTitle?.setText(data.title)
        }
        // request the history tab options
        val presenter = mPresenter
        // The history tab request is sent only when the presenter's context is a FragmentActivity;
        // otherwise the chain stops here and the list is not rebuilt.
        if (presenter != null && presenter.context is FragmentActivity) {
            val model = presenter.repository
            val callback = AuctionHistoryTabCallback(presenter)
            // Disposes a still-running tab request first, so only the newest response reaches
            // AuctionHistoryTabCallback.
            if (model.historyTabRequest?.isDisposed == false) {
                model.historyTabRequest?.dispose()
            }
            val params = hashMapOf("biz_from" to "1008", "biz_scenario" to "300")
            val observable = HttpManager.getInstance().getService(AuctionApi::class.java).getAuctionHistoryTab(params)
            // The subscriber is stored on the repository so the next call can dispose it.
            model.historyTabRequest = APISubscriber(HistoryTabCallback(callback))
            HttpManager.getInstance().toSubscribe(observable, model.historyTabRequest)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: OnActivityRefreshEvent) {
        // Resets the adapter's tab selection before rerunning the full load chain.
        mPresenter?.adapter?.tabIndex = 0
        mPresenter?.adapter?.subTabAdapter = null
        mPresenter?.loadAuctionMy(activId)
    }

    /**
     * Flattens the groups into rows. For example, groups with 3 and 1 goods give six rows: a
     * type-1 title, three type-2 rows, another title and one type-2 row. Each goods row carries
     * its group's status and title.
     */
    private fun addTopData(data: AuctionListMyOutput, dataList: ArrayList<AuctionOptionItem>?) {
        data.goodsList?.indices?.forEach { i ->
            dataList?.add(AuctionOptionItem(1, data.goodsList?.get(i)?.title))
            data.goodsList?.get(i)?.goods?.indices?.forEach { n ->
                val dto = data.goodsList?.get(i)?.goods?.get(n)
                val status = data.goodsList?.get(i)?.status
                dataList?.add(
                    AuctionOptionItem(
                        2,
                        dto,
                        status,
                        data.goodsList?.get(i)?.title
                    )
                )
            }
        }
    }

    /**
     * A null option list does not count as empty here, so it takes the else branch.
     */
    override fun onAuctionHistoryTabResult(data: HistoryTabOutput?, code: String?, msg: String?) {
        if (data == null || data.option?.isEmpty() == true) {
            mMyAuctionHistoryList.clear()
            // With no history, the list is built only when there are current-activity rows;
            // otherwise only the empty state shows.
            if (mMyAuctionList.isEmpty()) {
                mSmartRefreshLayout?.visibility = View.GONE
                mCtlBisEmpty?.visibility = View.VISIBLE
            } else {
                mSmartRefreshLayout?.visibility = View.VISIBLE
                mCtlBisEmpty?.visibility = View.GONE
                createInvolvedList()
            }
        } else {
            mHistoryTabOutput = data
            // Always loads the history for the first tab option.
            mPresenter?.loadAuctionMyHistory(data.option?.get(0)?.activId.toString())
        }
    }

    override fun onAuctionMyHistoryResult(data: AuctionListMyOutput?, code: String?, msg: String?) {

        mMyAuctionHistoryList.clear()
        // A null goodsList passes this check, enters the first branch and adds no rows.
        if (data != null && data.goodsList?.isEmpty() != true) {
            if (mHistoryTabOutput?.option?.isNotEmpty() == true) {
                mHistoryTabOutput?.option?.get(0)?.isSelect = true
            }
            // Each history group gets a type-1 header carrying the tab options and the current
            // isExpand, followed by type-4 goods rows.
            data.goodsList?.indices?.forEach { i ->
                mMyAuctionHistoryList.add(
                    AuctionOptionItem(
                        1,
                        data.goodsList?.get(i)?.title,
                        true,
                        false,
                        mHistoryTabOutput?.option,
                        isExpand
                    )
                )
                data.goodsList?.get(i)?.goods?.indices?.forEach { n ->
                    val dto = data.goodsList?.get(i)?.goods?.get(n)
                    val status = data.goodsList?.get(i)?.status
                    mMyAuctionHistoryList.add(
                        AuctionOptionItem(
                            4,
                            dto,
                            status,
                            data.goodsList?.get(i)?.title
                        )
                    )
                }
            }
            // This branch leaves the visibility of the refresh layout and the empty state as it
            // was.
            createInvolvedList()
        } else {
            if (mMyAuctionList.isEmpty()) {
                mSmartRefreshLayout?.visibility = View.GONE
                mCtlBisEmpty?.visibility = View.VISIBLE
            } else {
                mSmartRefreshLayout?.visibility = View.VISIBLE
                mCtlBisEmpty?.visibility = View.GONE
            }
            // The list is rebuilt even when history is empty, so old history rows are removed.
            createInvolvedList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: OnRefreshHistoryEvent) {
        // Reloads only the history section for the chosen tab's activId; the current-activity rows
        // stay in mMyAuctionList.
        showLoadingDialog("")
        mPresenter?.loadAuctionMyHistory(event.activId)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The timer is cancelled with the page, so it does not keep ticking after the activity is
        // gone.
        mPresenter?.countDownTimer?.cancel()
    }

    /**
     * For example, 6 current rows and 3 history rows give 10 items, the last being the type-3 row,
     * which is added even when both lists are empty.
     */
    private fun createInvolvedList() {
        mPresenter?.auctionItems?.clear()
        if (mMyAuctionList.isNotEmpty()) {
            mPresenter?.auctionItems?.addAll(mMyAuctionList)
        }
        if (mMyAuctionHistoryList.isNotEmpty()) {
            mPresenter?.auctionItems?.addAll(mMyAuctionHistoryList)
        }
        // trailing item of type 3
        mPresenter?.auctionItems?.add(AuctionOptionItem(3))
        // Hands the rebuilt list to the adapter, which redraws the rows.
        mPresenter?.adapter?.setList(mPresenter?.auctionItems)
    }
}
