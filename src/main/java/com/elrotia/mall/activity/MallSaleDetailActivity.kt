/*
 * Shows the detail page of one auction item and keeps it current while the user watches. Startup
 * reads ids from the launching Intent, opens login if the user is logged out, and then asks the
 * presenter for a location. The resulting city code drives the detail request, and
 * onAuctionDetailResult rebuilds the shared mList that the adapter draws and styles the bottom
 * button. While bidding is live, a CountDownTimer repeatedly asks for the latest bid time, and a
 * newer bid triggers a record reload that patches items in place. EventBus events, the location
 * settings result and returns from the background restart the location step or close the page.
 */
package com.elrotia.mall.activity

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.event.AppStartEvent
import com.elrotia.library.event.OnDetailRefreshEvent
import com.elrotia.library.location.LocationModel
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.AppSystemUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.MallSaleDetailAdapter
import com.elrotia.mall.model.AuPromotion
import com.elrotia.mall.model.AuctionDetailOutput
import com.elrotia.mall.model.AuctionPlaceRecordDetail
import com.elrotia.mall.model.LastBidTimeOutput
import com.elrotia.mall.model.MallAuctionOutput
import com.elrotia.mall.model.ShareOutput
import com.elrotia.library.utils.NetWorkUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.api.AppConfig
import app.api.AppNames
import app.router.UrlRouter
import app.api.share.MiniProgramHelper
import app.auction.AuctionDetailPresenter
import app.event.index.MallEventIndex
import app.list.item.SaleDetailItem
import app.mall.view.AuctionDetailView
import mall.dialog.BidRecordDialog
import mall.dialog.CreateFailDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as the view for AuctionDetailPresenter: the presenter performs the requests and calls back
 * into the on…Result methods, and this class turns the results into list items and bottom-bar
 * state.
 */
class MallSaleDetailActivity : BaseActivity(), AuctionDetailView, View.OnClickListener {
    /**
     * Stays true only until the first onResume, so that onResume can tell a return to the page
     * apart from its first appearance.
     */
    private var mIsFirstIn:Boolean? = true
    private var mPresenter: AuctionDetailPresenter? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: MallSaleDetailAdapter? = null
    /**
     * The same list instance is handed to MallSaleDetailAdapter, so clearing or appending here
     * changes what the adapter draws once it is notified.
     */
    private var mList: ArrayList<SaleDetailItem>? = ArrayList<SaleDetailItem>()
    private var mIvBack: ImageView? = null
    private var mIvShare: ImageView? = null
    private var mRlError: RelativeLayout? = null
    private var mCtlBottomArea: ConstraintLayout? = null
    private var mTvTitle: TextView? = null
    /**
     * Also selects the belongPage label in getIntentData.
     */
    private var shopId: String? = ""
    private var belongPage: String? = ""
    private var pageSource: String? = ""
    private var belongList: String? = ""
    private var mProductId: String? = ""
    /**
     * Filled from the located city in onCityCodeResult; until then, requests that pass it send an
     * empty string.
     */
    var cityCode: String? = ""
    private var activityId: String? = ""
    private var skuId: String? = ""
    private var goodsId: String? = ""
    private var isOpenGps = true
    /**
     * Derived from detail.productType on each detail result and passed to the presenter when the
     * bottom button is tapped.
     */
    private var productType = ""
    /**
     * Holds the start price or the shown price, depending on auctionStatus, as set in
     * onAuctionDetailResult.
     */
    private var needCredit: String? = ""
    private var mRlLocation: RelativeLayout? = null
    private var mCtlLocation: ConstraintLayout? = null
    private var mCtlBottomError: ConstraintLayout? = null
    private var mCtlBottom: ConstraintLayout? = null
    private var mTvBottom: TextView? = null
    private var mRlShotSuccess: RelativeLayout? = null
    private var mTvGetShotDesc: TextView? = null
    private var mTvButton: TextView? = null
    private var mBidRecordDialog: BidRecordDialog? = null
    /**
     * The latest detail response. The countdown-finish listener sets it to null until the reload
     * returns, so click handlers must allow for null.
     */
    var mResult: AuctionDetailOutput?= null
    private var mCityOutput: LocationModel?= null
    private var mRefreshViewAnimator: ViewAnimator? = null
    /**
     * Set while a record reload is in flight; it blocks a second reload and is cleared one second
     * after a result arrives.
     */
    private var mIsAuctionRefreshing = false
    /**
     * Polling interval in seconds, taken from placeRecord.refreshInterval.
     */
    private var mRefreshTimerInterval:Int? = null
    /**
     * Fires loadLastBidTime when its countdown ends; it is rebuilt only when the field is null.
     */
    var mRefreshTimer: CountDownTimer? = null
    /**
     * Holds the Handler from the most recent delayed post; onDestroy clears its pending callbacks.
     */
    private var mHandler: Handler? = null

    override fun getContentLayout(): Int {
        return R.layout.mall_activity_sale_detail
    }

    /**
     * Missing extras leave the matching field null rather than the empty default, and every later
     * request passes these values through unchanged.
     */
    override fun getIntentData() {
        super.getIntentData()

        intent?.let {
            mProductId = it.getStringExtra(INTENT_PRODUCT_ID)
            belongList = it.getStringExtra(INTENT_BELONG_LIST)
            pageSource = it.getStringExtra(INTENT_SOURCE_PAGE)
            shopId = it.getStringExtra(INTENT_SHOP_ID)
            activityId = it.getStringExtra(INTENT_ACTIVITY_ID)
            skuId = it.getStringExtra(INTENT_SKU_ID)
            goodsId = it.getStringExtra(INTENT_GOODS_ID)
        }

        // shopId "2" and "3" each map to their own label, and any other value, null included, gets
        // the third label; for example, a launch without a shop id yields the third label.
        belongPage = when (shopId) {
            "2" -> {
                "积分商城"
            }
            "3" -> {
                "积点商城"
            }
            else -> {
                "优选集市"
            }
        }
    }

    /**
     * Binds the views that the listeners and result callbacks use later; an id absent from the
     * layout leaves its field null, and the ?. calls then do nothing.
     */
    override fun initContentView() {
        super.initContentView()

        mRecyclerView = findViewById(R.id.rv_sale_detail)
        mIvBack = findViewById(R.id.iv_detail_back)
        mIvShare = findViewById(R.id.iv_detail_share)
        mRlError = findViewById(R.id.rl_error_view)
        mCtlBottomArea = findViewById(R.id.ctl_bottom_area)
        mRlLocation = findViewById(R.id.rl_location)
        mTvTitle = findViewById(R.id.tv_detail_title)
        mCtlLocation = findViewById<ConstraintLayout>(R.id.ctl_location)
        mCtlBottomError = findViewById<ConstraintLayout>(R.id.ctl_bottom_error)
        mCtlBottom = findViewById<ConstraintLayout>(R.id.ctl_bottom)
        mTvBottom = findViewById<TextView>(R.id.tv_bottom)
        mRlShotSuccess = findViewById(R.id.rl_shot_success)
        mTvGetShotDesc =  findViewById(R.id.tv_shot_success_desc)
        mTvButton = findViewById(R.id.tv_bottom_error)
    }

    /**
     * The order matters here. initListener and initRecyclerView run before the presenter exists,
     * and initRecyclerView creates mAdapter, which the countdown listener at the end attaches to.
     */
    override fun initData() {
        super.initData()
        EventBus.builder().addIndex(MallEventIndex()).build()
        EventBus.getDefault().register(this)
        initListener()
        initRecyclerView()

        mPresenter = AuctionDetailPresenter(this, this)
        // When online, the retry button restarts the location step. When offline, the error view
        // is shown and the method returns early, so neither the scroll listener nor the
        // countdown-finish listener below is attached.
        if (NetWorkUtils.isConnected(this)) {
            findViewById<TextView>(R.id.tv_error_retry).setOnClickListener {
                mPresenter?.requestLocationPermission(this, mProductId, shopId, mRlLocation, activityId, skuId, goodsId)
            }
        } else {
            mRlError?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_retry).text = getString(R.string.mall_error_reload)
            findViewById<TextView>(R.id.tv_error_message).text = getString(R.string.mall_error_network)
            findViewById<View>(R.id.view_divide_line).visibility = View.GONE
            mCtlBottomArea?.visibility = View.GONE
            return
        }

        // When the user is not logged in, login opens and loading waits. onLoginSuccess resumes
        // with the location request, and onResume closes the page if the user comes back still
        // logged out.
        if (!AppConfig.isLoggedIn()) {
            UrlRouter.startComponentDefault(this, "ComponentUser", "login")
        } else {
            mPresenter?.requestLocationPermission(this, mProductId, shopId, mRlLocation, activityId, skuId, goodsId)
        }

        // Show the title once the header items have scrolled out of view, hide it again when back
        var canShow: Boolean? = true
        // Measured once: the heights of the first two visible children, plus the third if present.
        // For heights of 600, 200 and 80 px, the title appears after scrolling more than 880 px.
        var measuredHeight: Int? = 0
        mRecyclerView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val scrollY: Int = recyclerView.computeVerticalScrollOffset()
                if(measuredHeight == 0 && recyclerView.getChildAt(0) != null && recyclerView.getChildAt(1) != null) {
                    measuredHeight = recyclerView.getChildAt(0)?.measuredHeight?.plus(recyclerView.getChildAt(1)?.measuredHeight ?: 0)?.plus(recyclerView.getChildAt(2)?.measuredHeight ?: 0)
                }
                // A null height counts as 0, so the title can show as soon as the list scrolls at
                // all, before the children are measured.
                if (scrollY > measuredHeight ?: 0) {
                    val animation = AnimationUtils.loadAnimation(this@MallSaleDetailActivity, R.anim.mall_title_show)
                    // canShow makes each animation run only when the state actually changes, not
                    // on every scroll event.
                    if(canShow == true) {
                        mTvTitle?.visibility = View.VISIBLE
                        mTvTitle?.startAnimation(animation)
                        canShow = false
                    }
                } else {
                    val animation = AnimationUtils.loadAnimation(this@MallSaleDetailActivity, R.anim.mall_title_hide)
                    if(canShow == false) {
                        mTvTitle?.startAnimation(animation)
                        mTvTitle?.visibility = View.GONE
                        canShow = true
                    }
                }
            }
        })
        // When the adapter's countdown ends, the page drops its items and result, stops the
        // adapter timer and reloads the detail with the current cityCode, showing the progress
        // dialog meanwhile.
        mAdapter?.setCountFinishListener(object : MallSaleDetailAdapter.OnCountFinishListener {
            override fun onCountFinish() {
                mList?.clear()
                mResult = null
                val countDownTimer: CountDownTimer? = mAdapter?.getCountDownTimerOrNull()
                countDownTimer?.cancel()
                mAdapter?.setCountDownTimer(null)
                showLoadingDialog("")
                mPresenter?.loadAuctionDetail(this@MallSaleDetailActivity, mProductId, cityCode, shopId, activityId, skuId, goodsId)
            }
        })
    }

    /**
     * Several views are routed to onClick; others get their own lambda listeners.
     */
    private fun initListener() {
        mIvBack?.setOnClickListener(this)
        mIvShare?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_see_other).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_city).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_open_location).setOnClickListener(this)
        mCtlBottom?.setOnClickListener(this)
        mRlLocation?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_shot_contiue).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_view_order).setOnClickListener(this)
        // A View keeps only its last click listener, so this lambda replaces the one set two lines
        // up; tapping it just hides the success overlay.
        findViewById<TextView>(R.id.tv_shot_contiue).setOnClickListener {
            mRlShotSuccess?.visibility = View.GONE
        }
        val textView = findViewById<TextView?>(R.id.tv_contiue)
        textView?.setOnClickListener {
            mCtlBottomError?.visibility = View.GONE
            mRlLocation?.visibility = View.GONE
        }
        findViewById<TextView?>(R.id.tv_see_others)?.setOnClickListener {
            finish()
        }

        // This replaces the onClick listener registered above. An empty or missing orderId does
        // nothing; otherwise the presenter opens the order and the page closes.
        findViewById<TextView>(R.id.tv_view_order).setOnClickListener {
            val orderId = mResult?.endInfo?.orderId
            if (orderId.isNullOrEmpty()) {
                return@setOnClickListener
            }
            mPresenter?.openOrderDetail(this, mResult, cityCode)
            finish()
        }
    }

    /**
     * A change duration of 0 lets the notifyItemChanged calls in refreshRecordItem redraw items
     * without a change animation.
     */
    private fun initRecyclerView() {
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mAdapter = MallSaleDetailAdapter(mList)
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.setHasFixedSize(true)
        mRecyclerView?.itemAnimator?.changeDuration = 0
        mRecyclerView?.isNestedScrollingEnabled = false

        mAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.tv_last_bid,
                    R.id.iv_bid_history -> {
                        // Bid history opens only when auctionStatus is 1 or 3 and the record list
                        // has entries.
                        if (mResult?.auctionStatus != 1 && mResult?.auctionStatus != 3) {
                            return
                        }

                        val list: List<AuctionPlaceRecordDetail>? = mResult?.placeRecord?.detailList
                        if (ExtendUtil.isListNull(list)) {
                            return
                        }

                        // The dialog is built once and reused. Its width is the screen width minus
                        // 30 dp and its height 451 dp; for example, a 1080 px screen at density 3
                        // gives 990 px by 1353 px.
                        if (mBidRecordDialog == null) {
                            mBidRecordDialog = BidRecordDialog(this@MallSaleDetailActivity, this@MallSaleDetailActivity)
                                .setDialogSize(ViewGroup.LayoutParams(AppConfig.screenWidth - ExtendUtil.dip2px(this@MallSaleDetailActivity, 30F), ExtendUtil.dip2px(this@MallSaleDetailActivity, 451F)))
                        }

                        mBidRecordDialog?.showWithParams(shopId, activityId, mProductId, skuId, mResult?.goodsId)
                    }

                    R.id.ctl_refresh -> {
                        requestRefreshRecord()
                    }
                }
            }
        })
    }

    /**
     * The refresh icon spins forever, at one turn per SECOND, until onRefreshRecordResult or
     * onLastBidTimeResult cancels the animator.
     */
    private fun requestRefreshRecord() {
        if (mIsAuctionRefreshing) {
            return
        }
        mIsAuctionRefreshing = true
        mAdapter?.getRefreshView()?.let { view ->
            mRefreshViewAnimator = ViewAnimator.animate(view)
                .rotation(-360f)
                .repeatCount(-1)
                .duration(SECOND)
                .start()
        }
        mPresenter?.loadAuctionRecord(mProductId, cityCode, shopId, activityId, skuId, mResult?.goodsId)
    }

    /**
     * Patches the existing items instead of rebuilding the list. The type 3 item gets the new join
     * and price info only when both are present, and the type 10 item gets the new record list.
     */
    private fun refreshRecordItem(output: MallAuctionOutput?) {
        if (ExtendUtil.isListNull(mList)) {
            return
        }

        if (output == null) {
            return
        }

        if (output.placeRecord == null) {
            return
        }

        val count = mList?.size ?: 0
        for (i in 0 until count) {
            val item = mList?.get(i) ?: continue

            if (item.itemType == 3 && output.joinInfo != null && output.priceInfo != null) {
                item.joinInfo = output.joinInfo
                item.priceInfo = output.priceInfo
                mAdapter?.notifyItemChanged(i)
            }

            // The type 10 item always comes after type 3 in mList, so breaking here still visits
            // both; if there is no type 10 item, the loop runs to the end.
            if (item.itemType == 10) {
                item.placeRecord = output.placeRecord
                mAdapter?.notifyItemChanged(i)
                break
            }
        }

        // Shows the justBid tip text, and the presenter fades it out.
        if (!TextUtils.isEmpty(output.justBid)) {
            val view = findViewById<TextView>(R.id.tv_tip_message)
            view?.text = output.justBid
            mPresenter?.animateFadeOut(findViewById(R.id.tv_tip_message))
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_detail_back -> {
                finish()
            }

            R.id.iv_detail_share -> {
                // Any exception while checking for WeChat counts as not installed, which shows a
                // toast instead of sharing.
                val isWXInstalled = try {
                    val iwxApi: IWXAPI = WXAPIFactory.createWXAPI(applicationContext, AppNames.appName)
                    iwxApi.isWXAppInstalled
                } catch (e: Exception) {
                    false
                }

                if (!isWXInstalled) {
                    DialogUtil.showShortCenterPromptToast(this, getString(R.string.mall_can_not_share_to_wx))
                    return
                }

                // The share itself happens in onShareResult.
                mPresenter?.loadShareInfo(activityId, shopId, mProductId, skuId, goodsId)
            }

            R.id.tv_see_other -> {
                val buttonName = getString(R.string.mall_see_others)
                val map = HashMap<String, Any>()
                map["belong_page"] = "商品详情页"
                map["module_name"] = ""
                map["button_name"] = buttonName
                AppTrackUtil.track("buttonClick",map)
                finish()
            }

            R.id.tv_select_city -> {
                mPresenter?.openCitySelect(this)
            }

            R.id.tv_open_location -> {
                // The settings page is opened for a result, so that onActivityResult can restart
                // the location step on return.
                AppSystemUtil.jumpToLocationSettingPage(this, REQUEST_CODE_LOCATION)
                val buttonName = getString(R.string.mall_open_location)
                val map = HashMap<String, Any>()
                map["belong_page"] = "商品详情页"
                map["module_name"] = ""
                map["button_name"] = buttonName
                AppTrackUtil.track("buttonClick",map)
            }

            R.id.ctl_bottom -> {
                // The presenter decides what the tap does from the current result and ids; the
                // button is disabled in onAuctionDetailResult when the first operation has click
                // 0.
                mPresenter?.handleOperation(this, mResult, mProductId, shopId, activityId, cityCode, skuId, goodsId,  productType, needCredit, mList)
            }
        }
    }

    override fun showLoadingDialog(strMessage: String?) {
        showProgressDialog(strMessage)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    /**
     * mResult and mList are reset before any check, so error branches also leave the stored result
     * replaced and the list empty.
     */
    override fun onAuctionDetailResult(detail: AuctionDetailOutput?, message: String?, code: String?) {
        mResult = detail
        mList?.clear()
        // The auction activity no longer exists
        if(code == "7300002"){
            mRecyclerView?.visibility = View.GONE
            mRlError?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_retry).visibility = View.GONE
            findViewById<TextView>(R.id.tv_error_retry).text = getString(R.string.mall_error_reload)
            findViewById<TextView>(R.id.tv_error_message).text = getString(R.string.mall_activity_not_exist)
            findViewById<View>(R.id.view_divide_line).visibility = View.GONE
            mCtlBottomArea?.visibility = View.GONE
            return
        }
        // A pageView event with the failure reason is tracked only when a non-empty message came
        // back.
        if (detail == null) {
            if(!message.isNullOrEmpty()){
                val map = HashMap<String, Any>()
                map["belong_page"] = "优选集市"
                map["fail_reason"] = message ?: ""
                AppTrackUtil.track("pageView", map)
            }
            mRecyclerView?.visibility = View.GONE
            mRlError?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_retry).text = getString(R.string.mall_error_reload)
            findViewById<TextView>(R.id.tv_error_message).text = getString(R.string.mall_error_no_data)
            findViewById<View>(R.id.view_divide_line).visibility = View.GONE
            mCtlBottomArea?.visibility = View.GONE
            return
        } else if (detail.auctionStatus == 4) {
            mRecyclerView?.visibility = View.GONE
            mRlError?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_retry).text = getString(R.string.mall_see_others)
            findViewById<TextView>(R.id.tv_error_message).text = getString(R.string.mall_auction_offline_desc)
            findViewById<View>(R.id.view_divide_line).visibility = View.GONE
            mCtlBottomArea?.visibility = View.GONE
            return
        }

        // Header binding is delegated to the presenter, which also receives pageSource.
        mPresenter?.bindAuctionHeader(detail, mTvTitle, mIvShare, pageSource)

        // A productType equal to the string "1" picks the first label; any other value, null
        // included, picks the second.
        productType = if(1.toString() == detail.productType) "虚拟" else "实物"

        // For auctionStatus 0 or 2 the start price is used, and for any other status the shown
        // price; for example, status 1 sends priceInfo.showPrice.
        needCredit = if (detail.auctionStatus == 0 || detail.auctionStatus == 2) {
            detail.priceInfo?.startPrice
        } else {
            detail.priceInfo?.showPrice
        }
        // For auctionStatus 3, a payOrderDetail event is tracked with a quantity fixed at 1; the
        // local values shadow the fields of the same names.
        if (detail.auctionStatus == 3) {
            val orderId = detail.endInfo?.orderId
            val goodsId = detail.goodsId
            val name = detail.name
            val desc = "积分拍卖"
            val productType = productType
            val quantity = 1
            val needCredit = needCredit

            AppTrackUtil.track("payOrderDetail", HashMap<String, Any>().apply {
                this["order_id"] = orderId ?: ""
                this["order_type"] = desc
                this["commodity_id"] = goodsId ?: ""
                this["commodity_name"] = name ?: ""
                this["product_type"] = productType
                this["commodity_quantity"] = quantity
                this["need_credit"] = needCredit ?: ""
            })
        }
        val status = detail.status
        // auctionStatus 3 and 2 use the got-shot background; any other status branches again on
        // detail.status.
        if (detail.auctionStatus == 3) {
            // Only when both hasSignUp and hasGetShot are true does the success overlay show;
            // otherwise the bottom error strip shows endInfo.desc.
            if(detail.endInfo?.hasSignUp == true && detail.endInfo?.hasGetShot == true) {
                mRlLocation?.visibility = View.GONE
                mRlShotSuccess?.visibility = View.VISIBLE
                mTvGetShotDesc?.text = detail.endInfo?.desc
                mTvButton?.gravity = Gravity.START
            } else {
                mRlLocation?.visibility = View.VISIBLE
                mCtlBottomError?.visibility = View.VISIBLE
                mTvButton?.text = detail.endInfo?.desc
                mTvButton?.gravity = Gravity.CENTER
            }
            mCtlBottom?.background = ContextCompat.getDrawable(this, R.drawable.mall_shape_has_get_shot_bg)
        } else if (detail.auctionStatus == 2) {
            mTvButton?.gravity = Gravity.CENTER
            mRlLocation?.visibility = View.VISIBLE
            mCtlBottomError?.visibility = View.VISIBLE
            mTvButton?.text = detail.endInfo?.desc
            mCtlBottom?.background = ContextCompat.getDrawable(this, R.drawable.mall_shape_has_get_shot_bg)
        } else {
            mRlShotSuccess?.visibility = View.GONE
            mCtlBottom?.background = ContextCompat.getDrawable(this, R.drawable.mall_shape_shop_now_bg)
            if (status == 2) {
                mRlError?.visibility = View.GONE
                mCtlBottomError?.visibility = View.GONE
                mRlLocation?.visibility = View.GONE
                mTvBottom?.setTextColor(ContextCompat.getColor(this, R.color.lib_gray_222))
                mCtlBottom?.background = ContextCompat.getDrawable(this, R.drawable.mall_shape_shop_now_bg)
            } else if (status == 8) {
                mRlLocation?.visibility = View.GONE
                mRlError?.visibility = View.GONE
                mCtlBottomError?.visibility = View.GONE
                mTvBottom?.setTextColor(ContextCompat.getColor(this, R.color.lib_gray_222))
                mCtlBottom?.background = ContextCompat.getDrawable(this, R.drawable.mall_shape_shop_now_enable_bg)
            } else {
                // In this branch the location strip shows when GPS is on and the presenter has a
                // city. Otherwise, status 5 or 6 shows the location prompt with statusDesc and
                // hides the error strip, and all other statuses hide the strip.
                mCtlBottomError?.visibility = View.VISIBLE
                if (AppSystemUtil.isGPSOpen(this) && !mPresenter?.cityCode.isNullOrEmpty()) {
                    mRlLocation?.visibility = View.VISIBLE
                    mCtlLocation?.visibility = View.GONE
                } else if(mResult?.status == 5 || mResult?.status == 6) {
                    findViewById<TextView>(R.id.tv_location).text = mResult?.statusDesc
                    mRlLocation?.visibility = View.VISIBLE
                    mCtlLocation?.visibility = View.VISIBLE
                    mCtlBottomError?.visibility = View.GONE
                } else {
                    mRlLocation?.visibility = View.GONE
                }

                // Status 4 shows endInfo.desc aligned to the start; other statuses show statusDesc
                // centred.
                val text = if (status == 4) {
                    mTvButton?.gravity = Gravity.START
                    detail.endInfo?.desc
                } else {
                    mTvButton?.gravity = Gravity.CENTER
                    detail.statusDesc
                }
                mTvButton?.text = text
                mTvBottom?.setTextColor(ContextCompat.getColor(this, R.color.lib_black_999))
                mCtlBottom?.background = ContextCompat.getDrawable(this, R.drawable.mall_shape_shop_now_enable_bg)
            }
        }

        // Only the operation at index 0 changes the button; the loop does nothing for later
        // entries.
        val operations = detail.operations
        if (operations != null && !operations.isEmpty()) {

            val count = operations.size
            for (i in 0 until count) {
                val operation = operations[i]

                if (i == 0) {
                    mTvBottom?.text = operation?.name

                    // Click 0 disables the button, using the border style for code 14 and the grey
                    // style otherwise. A clickable button uses the buy style for codes 10 and 11
                    // and the border style for 14 and 15, and other codes keep the background
                    // chosen above.
                    if (operation?.click == 0) {
                        mCtlBottom?.isEnabled = false
                        if (operation.code == 14) {
                            mCtlBottom?.background = ContextCompat.getDrawable(this, R.drawable.mall_shape_shot_border_bg)
                            mTvBottom?.setTextColor(ContextCompat.getColor(this, R.color.lib_gray_222))

                        } else {
                            mCtlBottom?.background = ContextCompat.getDrawable(this, R.drawable.mall_shape_shop_now_enable_bg)
                            mTvBottom?.setTextColor(ContextCompat.getColor(this, R.color.lib_black_999))
                        }
                    } else {
                        mCtlBottom?.isEnabled = true
                        if (operation?.code == 10 || operation?.code == 11) {
                            mCtlBottom?.background = ContextCompat.getDrawable(this, R.drawable.mall_shape_shop_now_bg)
                            mTvBottom?.setTextColor(ContextCompat.getColor(this, R.color.lib_gray_222))
                        } else if(operation?.code == 14 || operation?.code == 15) {
                            mCtlBottom?.background = ContextCompat.getDrawable(this, R.drawable.mall_shape_shot_border_bg)
                            mTvBottom?.setTextColor(ContextCompat.getColor(this, R.color.lib_gray_222))
                        }
                    }
                }
            }
        }

        val promotion: AuPromotion? = detail.promotion
        // The header is item type 1, with promotion and process text, only when
        // promotion.remainSecond is above 0; otherwise it is type 2.
        if (promotion != null && promotion.remainSecond != null && (promotion.remainSecond ?: 0) > 0) {
            mList?.add(SaleDetailItem(1, detail.backgroundImage, detail.medias, detail.boxRate, detail.promotion, detail.processDesc))
        } else {
            mList?.add(SaleDetailItem(2, detail.backgroundImage, detail.medias, detail.boxRate))
        }

        // Items are added in a fixed order: header, price (3), optional name (4) and selling text
        // (5), a record (10) only for auctionStatus 1 or 3, then three title (6) and content (7,
        // 9, 8) pairs.
        mList?.add(SaleDetailItem(3, detail.priceInfo, detail.joinInfo, detail.auctionStatus))
        if (!detail.name.isNullOrEmpty()) mList?.add(SaleDetailItem(4, detail.name))
        if (!detail.selling.isNullOrEmpty()) mList?.add(SaleDetailItem(5, detail.selling))

        if (detail.auctionStatus == 1 || detail.auctionStatus == 3) {
            if (detail.placeRecord != null) {
                mList?.add(SaleDetailItem(10, detail.placeRecord, detail.auctionStatus))
            }
        }

        mList?.add(SaleDetailItem(6, detail.auctionTitle))
        mList?.add(SaleDetailItem(7, detail.actionTitleDesc))
        mList?.add(SaleDetailItem(6, detail.introduction))
        mList?.add(SaleDetailItem(9, detail.detail))
        mList?.add(SaleDetailItem(6, detail.noteTitle))
        mList?.add(SaleDetailItem(8, detail.note))

        mAdapter?.notifyDataSetChanged()

        // Polling runs only while auctionStatus is 1 and the interval is positive, for example
        // every 5 s for an interval of 5. Any other result cancels the timer and drops it, so the
        // next live result builds a fresh one.
        mRefreshTimerInterval = detail.placeRecord?.refreshInterval ?: 0
        if (detail.auctionStatus == 1 && mRefreshTimerInterval ?: 0 > 0) {
            createRefreshTimer(mRefreshTimerInterval)
        } else {
            mRefreshTimer?.cancel()
            mRefreshTimer = null
        }

        if (!TextUtils.isEmpty(detail.justBid)) {
            val view = findViewById<TextView>(R.id.tv_tip_message)
            view?.text = detail.justBid
            mPresenter?.animateFadeOut(findViewById(R.id.tv_tip_message))
        }
    }

    /**
     * Compares the server's last bid time with the newest record held locally; for example, 2000
     * against 1500 triggers a record reload. A null result or empty record list returns without
     * restarting the timer.
     */
    override fun onLastBidTimeResult(lastBidTimeOutput: LastBidTimeOutput?, message: String?, code: String?) {
        if (lastBidTimeOutput == null) {
            return
        }
        val list = mResult?.placeRecord?.detailList
        if (list == null || list.isEmpty()) {
            return
        }
        val detail = list[0]
        if ((lastBidTimeOutput.lastBidTimeMill ?: 0L) > (detail?.lastBidTimeMill ?: 0L)) {
            requestRefreshRecord()
        } else {
            // With no newer bid, the spinner stops after one second, the flag clears and the
            // countdown starts again.
            mHandler = Handler()
            mHandler?.postDelayed(object : Runnable {
                override fun run() {
                    mRefreshViewAnimator?.cancel()
                    mIsAuctionRefreshing = false
                    createRefreshTimer(mRefreshTimerInterval)
                }
            }, SECOND)
        }
    }

    // When the countdown ends the latest bid time is requested
    private fun createRefreshTimer(second:Int?) {
        // A null or non-positive interval leaves the timer untouched.
        if (second == null || second <= 0) {
            return
        }

        // The timer keeps the length it was built with: interval 5 gives 5000 ms with 1000 ms
        // ticks, and onTick does nothing. The cancel-then-start sequence restarts the full
        // countdown even while it is running.
        if (mRefreshTimer == null) {
            mRefreshTimer = object : CountDownTimer(second.toLong() * SECOND, SECOND) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    mPresenter?.loadLastBidTime(goodsId, activityId)
                }
            }
        }
        mRefreshTimer?.cancel()
        mRefreshTimer?.start()
    }

    /**
     * A null model shows the network error only when offline, and it rewires retry to reload the
     * detail directly; when online, a null model changes nothing.
     */
    override fun onCityCodeResult(locationModel: LocationModel?, message: String?, code: String?) {
        mCityOutput = locationModel
        if (mCityOutput == null) {
            if (!NetWorkUtils.isConnected(this)) {
                mRlError?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_error_message).text = getString(R.string.mall_error_network)
                findViewById<TextView>(R.id.tv_error_retry).setOnClickListener {
                    mPresenter?.loadAuctionDetail(this, mProductId, cityCode, shopId, activityId, skuId, goodsId)
                }
                findViewById<View>(R.id.view_divide_line).visibility = View.GONE
                mCtlBottomArea?.visibility = View.GONE
            }

        } else {
            // The presenter city is compared with the located cityCode before it is set, so the
            // dialog appears when the city chosen in the presenter differs.
            cityCode = (mCityOutput as LocationModel).cityCode
            if(mPresenter?.cityCode?.isNotEmpty() == true
                && !StringUtil.strEquals(mPresenter?.cityCode, cityCode)) {
                CreateFailDialog(this).showDetails(
                    getString(R.string.mall_select_city_notice, mPresenter?.cityName),
                    "",
                    getString(R.string.qr_ok),
                    getString(R.string.mall_has_location_title)
                )
            }
            // The located code overwrites the presenter's city, and the detail request below uses
            // it.
            mPresenter?.cityCode = cityCode
            // An empty code skips the detail request. On the first load mResult is still null, so
            // the location strip is hidden then.
            if(cityCode.isNullOrEmpty()) {
                if(mResult?.status == 5 || mResult?.status == 6) {
                    findViewById<TextView>(R.id.tv_location).text = mResult?.statusDesc
                    mRlLocation?.visibility = View.VISIBLE
                    mCtlLocation?.visibility = View.VISIBLE
                } else {
                    mRlLocation?.visibility = View.GONE
                }
            } else {
                mPresenter?.loadAuctionDetail(this, mProductId, mPresenter?.cityCode, shopId, activityId, skuId, goodsId)
            }
        }
    }

    /**
     * The spinner keeps turning for one more second before the record items are patched, the flag
     * clears and polling restarts; a null result still restarts polling.
     */
    override fun onRefreshRecordResult(e: MallAuctionOutput?, message: String?, code: String?) {
        mHandler = Handler()
        mHandler?.postDelayed(object : Runnable {
            override fun run() {
                mRefreshViewAnimator?.cancel()
                refreshRecordItem(e)
                mIsAuctionRefreshing = false
                createRefreshTimer(mRefreshTimerInterval)
            }
        }, SECOND)
    }

    /**
     * The toast shows first, and the mini program share follows 700 ms later. A null result builds
     * a ShareModel with all fields null.
     */
    override fun onShareResult(e: ShareOutput?, message: String?) {
        DialogUtil.showShortPromptToast(this, getString(R.string.mall_share_notice))

        mHandler = Handler()
        mHandler?.postDelayed(object : Runnable {
            override fun run() {
                val shareModel = ShareModel().apply {
                    title = e?.title
                    imageUrl = e?.img
                    thumbUrl = e?.img
                    userName = e?.appId
                    path = e?.url
                    url = e?.downUrl
                }
                MiniProgramHelper.shareMiniProgram(this@MallSaleDetailActivity, shareModel, 0)
            }
        }, 700)
    }

    /**
     * Stops both countdowns, the adapter video and any pending delayed work, so that no callback
     * reaches the page after it is destroyed.
     */
    override fun onDestroy() {
        mRefreshTimer?.cancel()
        mRefreshTimer = null
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        val countDownTimer: CountDownTimer? = mAdapter?.getCountDownTimer()
        countDownTimer?.cancel()

        mAdapter?.releaseVideo()
        mHandler?.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListRefresh(event: OnDetailRefreshEvent?) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginEvent?) {
        mPresenter?.requestLocationPermission(this, mProductId, shopId, mRlLocation, activityId, skuId, goodsId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventNotification: NotificationRequest?) {
        mPresenter?.onEvent(this, eventNotification, mRlLocation, mProductId, shopId, activityId, skuId, goodsId)
    }

    /**
     * Records the GPS state so that onRefresh can detect a change made while the app was in the
     * background.
     */
    override fun onPause() {
        super.onPause()
        isOpenGps = AppSystemUtil.isGPSOpen(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: AppStartEvent?) {
        if(AppSystemUtil.isGPSOpen(this) != isOpenGps) {
            mPresenter?.requestLocationPermission(this, mProductId, shopId, mRlLocation, activityId, skuId, goodsId)
        }
    }

    /**
     * Any result from the location settings page, whether accepted or cancelled, restarts the
     * location step.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_LOCATION) {
            mPresenter?.requestLocationPermission(this, mProductId, shopId, mRlLocation, activityId, skuId, goodsId)
        }
    }

    /**
     * The first resume only clears mIsFirstIn. A later resume while still logged out, such as
     * backing out of login, closes the page.
     */
    override fun onResume() {
        super.onResume()
        if(!AppConfig.isLoggedIn() && mIsFirstIn == false) {
            finish()
        }
        mIsFirstIn = false
    }

    override fun useDefaultRootLayout(): Boolean {
        return true
    }

    companion object {
        val Tag: String = MallSaleDetailActivity::class.java.simpleName
        const val INTENT_PRODUCT_ID = "intent_product_id"
        const val INTENT_SOURCE_PAGE = "intent_source_page"
        const val INTENT_BELONG_LIST = "intent_belong_list"
        const val INTENT_SHOP_ID = "intent_shop_id"
        const val INTENT_ACTIVITY_ID = "intent_activity_id"
        const val INTENT_SKU_ID = "intent_sku_id"
        const val INTENT_GOODS_ID = "intent_goods_id"
        /**
         * One second in milliseconds, used for timer steps, the spin duration and the post delays.
         */
        const val SECOND = 1000L
        const val REQUEST_CODE_LOCATION = 1

        /**
         * Does nothing when given a null activity; the extras use the keys that getIntentData
         * reads back.
         */
        fun startActivity(
            fragmentActivity: FragmentActivity?, productId: String?, sourcePage: String?, belongList: String?,
            shopId: String?, activityId: String?, skuId: String?, goodsId: String?) {
            fragmentActivity ?: return

            val intent = Intent(fragmentActivity, MallSaleDetailActivity::class.java)
            intent.putExtra(INTENT_PRODUCT_ID, productId)
            intent.putExtra(INTENT_SOURCE_PAGE, sourcePage)
            intent.putExtra(INTENT_BELONG_LIST, belongList)
            intent.putExtra(INTENT_SHOP_ID, shopId)
            intent.putExtra(INTENT_ACTIVITY_ID, activityId)
            intent.putExtra(INTENT_SKU_ID, skuId)
            intent.putExtra(INTENT_GOODS_ID, goodsId)
            fragmentActivity.startActivity(intent)
        }
    }
}
