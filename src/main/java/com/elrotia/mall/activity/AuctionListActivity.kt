/*
 * Shows an auction activity screen: it reads ids from the launching intent, binds views, asks an
 * AuctionPresenter for bid records and the goods list, and renders whatever comes back. Bid
 * records feed a vertical banner that the user cannot swipe. The goods list is flattened into
 * typed AuctionItems held in the presenter's items, which its adapter shows with pinned group
 * headers. Scrolling reports exposure of goods rows through the selected flag. Sharing is gated by
 * canShare and runs from the presenter's share-info result. OnActivityRefreshEvent reloads both
 * requests, and onDestroy unregisters, cancels the countdown and clears mHandler.
 */
package com.elrotia.mall.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.banner.transformer.AlphaPageTransformer
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.AuctionListAdapter
import com.elrotia.mall.adapter.AuctionListSaleAdapter
import com.elrotia.mall.custom.PinnedHeaderItemDecoration.PinnedHeaderItemDecoration
import com.elrotia.mall.event.OnActivityRefreshEvent
import com.elrotia.mall.model.AuctionShareOutput
import com.elrotia.mall.model.BidRecordOutput
import com.elrotia.mall.model.list.AuctionListMyOutput
import com.elrotia.mall.model.list.AuctionSaleBannerInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.api.AppConfig
import app.api.AppNames
import app.api.share.MiniProgramHelper
import app.router.UrlRouter
import app.list.item.AuctionItem
import app.core.mall.presenter.AuctionPresenter
import app.mall.view.AuctionMainView
import mall.dialog.RulesDialog
import app.event.index.MallEventIndex

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is both the presenter's view callback target (AuctionMainView) and the one click
 * handler that initListener attaches to the header views.
 */
class AuctionListActivity : BaseActivity(), AuctionMainView, View.OnClickListener {
    private var mPresenter: AuctionPresenter? = null
    /**
     * Rebuilt on every non-null bid-record result; afterwards it holds at least one entry, because
     * defaultText fills in when there are no records.
     */
    private var mBannerList = ArrayList<AuctionSaleBannerInfo>()
    /**
     * Last goods-list result, set even when it is null; the rules dialog reads it on its first
     * show.
     */
    private var mResult: AuctionListMyOutput? = null
    private var shopId: String? = ""
    private var activityId: String? = ""
    private var belongList: String? = ""
    private var sourcePage: String? = ""
    private var mIvBack: ImageView? = null
    private var mIvShare: ImageView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mRulesDialog: RulesDialog? = null
    private var mTvInvolvedAuction: TextView? = null
    private var mBannerAdapter: AuctionListSaleAdapter? = null
    /**
     * Only the outer share delay handler is kept here; onDestroy removes its pending callbacks.
     */
    private var mHandler: Handler? = null
    private var mTvAuctionRules: TextView? = null
    private var mBanner: Banner<*, *>? = null
    private var mIvSpeaker: McdImage? = null
    private var mIvTopBg: McdImage? = null
    private var mIvLeftBg: McdImage? = null
    private var mIvRightBg: McdImage? = null
    private var mIvTitle: McdImage? = null
    private var mCtlListEmpty: ConstraintLayout? = null
    private var mTvViewOther: TextView? = null
    private var mTvActName: TextView? = null
    /**
     * Nullable flag compared with == false, so a null value still lets a share start.
     */
    private var canShare: Boolean? = true

    override fun getContentLayout() = R.layout.mall_activity_auction_list

    /**
     * Keys match the ones the companion startActivity puts; a missing extra leaves the field null.
     */
    override fun getIntentData() {
        super.getIntentData()
        intent?.run {
            shopId = getStringExtra("intent_shop_id")
            activityId = getStringExtra("intent_activity_id")
            belongList = getStringExtra("intent_belong_list")
            sourcePage = getStringExtra("intent_source_page")
        }
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun initContentView() {
        super.initContentView()
        mIvBack = findViewById(R.id.iv_detail_back)
        mIvShare = findViewById(R.id.iv_detail_share)
        mRecyclerView = findViewById(R.id.rv_auction_list)
        mSmartRefreshLayout = findViewById(R.id.srl_auction_list)
        mTvAuctionRules = findViewById(R.id.tv_auction_rules)
        mTvInvolvedAuction = findViewById(R.id.tv_involved_auction)
        mBanner = findViewById(R.id.banner_content)
        mIvSpeaker = findViewById(R.id.iv_speaker)
        mIvTopBg = findViewById(R.id.iv_top_background)
        mIvLeftBg = findViewById(R.id.iv_activity_bg)
        mIvRightBg = findViewById(R.id.iv_right_bg)
        mIvTitle = findViewById(R.id.iv_title)
        mCtlListEmpty = findViewById(R.id.ctl_my_bids_empty)
        mTvViewOther = findViewById(R.id.tv_attend)
        mTvActName = findViewById(R.id.tv_activity_name)

        EventBus.builder().addIndex(MallEventIndex()).build()
        // Registered on the default bus, which makes onEvent receive refresh events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        super.initData()
        // Created after initContentView has looked up the views, which initListener and the result
        // callbacks rely on.
        mPresenter = AuctionPresenter(this, this)
        initListener()
        mPresenter?.loadBidRecords(this, activityId)
        mPresenter?.loadGoodsList(activityId)
        // A countdown is created only if the presenter has none: 21600000 ms is six hours, ticking
        // every 1000 ms; onDestroy cancels it.
        if(null == mPresenter?.countDownTimer) {
            mPresenter?.countDownTimer = mPresenter?.AuctionCountDownTimer(21600000L, 1000L)
            mPresenter?.countDownTimer?.start()
        }
        initRecyclerView()
        // Pull-to-refresh and load-more are both off, so the list reloads only through
        // OnActivityRefreshEvent.
        mSmartRefreshLayout?.setEnableRefresh(false)
        mSmartRefreshLayout?.setEnableLoadMore(false)
        val layoutParams = mIvTitle?.layoutParams
        // The title image is 121 dp wide when the app language is "cn" and 153 dp otherwise.
        if("cn".equals(AppConfig.getAppLanguage())) {
            layoutParams?.width = ExtendUtil.dip2px(this, 121f)
        } else {
            layoutParams?.width = ExtendUtil.dip2px(this, 153f)
        }
        mIvTitle?.layoutParams = layoutParams
    }

    /**
     * Shows a toast, then after 700 ms builds a ShareModel from the output and starts the
     * mini-program share; a null output leaves every field null.
     */
    override fun onAuctionShareResult(output: AuctionShareOutput?, message: String?, code: String?) {
        DialogUtil.showShortPromptToast(this, getString(R.string.mall_share_notice))
        mHandler = Handler()
        mHandler?.postDelayed({
            // 如果延时的时候Activity已经被销毁需要移除消息队列
            val mShareModel = ShareModel()
            mShareModel.title = output?.title
            mShareModel.imageUrl = output?.img
            mShareModel.thumbUrl = output?.img
            mShareModel.userName = output?.appId
            mShareModel.path = output?.url
            mShareModel.url = output?.downUrl
            MiniProgramHelper.shareMiniProgram(
                this,
                mShareModel,
                0
            )
            // 当点击分享之后延时1秒再设置true
            Handler().postDelayed({ this.canShare = true }, 1000)
        }, 700)
    }

    /**
     * A null output is ignored and the banner keeps its old entries.
     */
    override fun onBidRecordResult(output: BidRecordOutput?, message: String?, code: String?) {
        if (output == null) return
        mIvSpeaker?.setImageUrl(output.icon)
        mBannerList.clear()
        // Each record becomes one banner entry; for example, 3 records give 3 entries.
        for (i in 0 until (output.records?.size ?: 0)) {
            mBannerList.add(AuctionSaleBannerInfo(output.records?.get(i)))
        }
        // A null records list counts as size 0, so the banner then shows a single defaultText
        // entry.
        if (output.records?.size ?: 0 == 0) {
            mBannerList.add(AuctionSaleBannerInfo(output.defaultText))
        }
        // Runs initBanner again on every result, which sets a new adapter over mBannerList.
        initBanner()
    }

    @Suppress("UNCHECKED_CAST")
    private fun initBanner() {
        mBanner?.addPageTransformer(AlphaPageTransformer())
        mBanner?.setUserInputEnabled(false)
        mBanner?.setOrientation(ViewPager2.ORIENTATION_VERTICAL)
        (mBanner as Banner<Any, BannerAdapter<Any, *>>?)?.setOnBannerListener { _, _ -> }
        mBannerAdapter = AuctionListSaleAdapter(this, mBannerList)
        (mBanner as Banner<Any, BannerAdapter<Any, *>>?)?.setAdapter(mBannerAdapter as BannerAdapter<Any, *>)
    }

    /**
     * All five views send their clicks to onClick, which switches on the view id.
     */
    private fun initListener() {
        mIvBack?.setOnClickListener(this)
        mIvShare?.setOnClickListener(this)
        mTvAuctionRules?.setOnClickListener(this)
        mTvInvolvedAuction?.setOnClickListener(this)
        mTvViewOther?.setOnClickListener(this)
    }

    private fun initRecyclerView() {
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        // The adapter shares the presenter's items list, so positions reported by the adapter
        // index that same list.
        mPresenter?.adapter = AuctionListAdapter(mPresenter?.items)
        // pins the group header items (item type 1)
        val builder = PinnedHeaderItemDecoration.HeaderConfig(1)
        mRecyclerView?.addItemDecoration(PinnedHeaderItemDecoration(builder, null))
        mRecyclerView?.adapter = mPresenter?.adapter
        mRecyclerView?.setHasFixedSize(true)
        // Turning off change animations keeps rows from cross-fading when notifyDataSetChanged
        // rebinds them.
        mRecyclerView?.itemAnimator?.changeDuration = 0
        mRecyclerView?.isNestedScrollingEnabled = false
        (mRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Only taps on the rl_auction_list_item child open the goods detail screen.
        mPresenter?.adapter?.setOnItemChildClickListener(object : com.chad.library.adapter.base.listener.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.rl_auction_list_item -> {
                        // Ignores rapid repeated taps and returns when the items list is empty.
                        if (ExtendUtil.isFastDoubleClick()) return
                        if (mPresenter?.items != null && mPresenter?.items?.isEmpty() == true)
                            return
                        val item = mPresenter?.items?.get(position)?.auctionInfo
                        // If the item or one of its ids is null, toString() passes the string
                        // "null" as that id.
                        MallSaleDetailActivity.startActivity(this@AuctionListActivity, item?.spuId.toString(),
                            "积分拍卖列表页", belongList, shopId, activityId, item?.skuId.toString(), item?.activGoodId.toString())
                    }
                }
            }
        })
        // Tracks commodity exposure for rows that are completely visible after each scroll.
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = mRecyclerView?.layoutManager as LinearLayoutManager
                var startPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                val endPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                val size = mPresenter?.items?.size ?: return
                // The find methods return -1 when no row is completely visible; such positions,
                // and any past the end of items, stop the check.
                if (startPosition < 0 || startPosition >= size || endPosition < 0 || endPosition >= size || startPosition > endPosition) return

                // Walks the completely visible range in order; the first row without a shown view
                // ends the whole check with return, not just that row.
                while (startPosition <= endPosition) {
                    // 获取要判断的item view
                    val itemView = linearLayoutManager.findViewByPosition(startPosition)
                    // itemView 的可见区域
                    if (itemView == null || (itemView.visibility != View.VISIBLE) || !itemView.isShown ||
                        !itemView.getGlobalVisibleRect(
                            Rect()
                        )
                    ) {
                        return
                    }
                    val rect = Rect()
                    val isVisibility = itemView.getGlobalVisibleRect(rect)
                    val height = rect.height()
                    // A row counts as seen when more than half its measured height is on screen;
                    // for example, with a measured height of 300 px, 160 visible px count and 150
                    // do not.
                    if (isVisibility && height > itemView.measuredHeight / 2) {
                        // Only goods rows (type 2 or 4) that are not yet selected get reported;
                        // setting selected makes each row report once per load, because a reload
                        // creates new items.
                        if (mPresenter?.items?.get(startPosition)?.selected == false && (2 == mPresenter?.items?.get(startPosition)?.itemType || 4 == mPresenter?.items?.get(startPosition)?.itemType)) {
                            mPresenter?.items?.get(startPosition)?.selected = true
                            val mModelName = mPresenter?.items?.get(startPosition)?.price
                            var mProductType = "实物"
                            val virtualGoods = mPresenter?.items?.get(startPosition)?.auctionInfo?.productType
                            // productType 1 picks the virtual label; any other value, including
                            // null, keeps the physical one.
                            if(virtualGoods != null && virtualGoods == 1)
                                mProductType = "虚拟"
                            val mCommodityCode = mPresenter?.items?.get(startPosition)?.auctionInfo?.activGoodId.toString()
                            val mCommodityName = mPresenter?.items?.get(startPosition)?.auctionInfo?.name
                            val mNeedCredit = mPresenter?.items?.get(startPosition)?.auctionInfo?.bid
                            // Null price, name or bid are sent as empty strings.
                            val map = HashMap<String, Any>()
                            map["belong_page"] = "积分拍卖列表页"
                            map["module_name"] = mModelName ?: ""
                            map["product_type"] = mProductType
                            map["item_code"] = mCommodityCode
                            map["commodity_name"] = mCommodityName ?: ""
                            map["need_credit"] = mNeedCredit ?: ""
                            AppTrackUtil.track("commodity_exposure", map)
                        }
                    }
                    startPosition++
                }
            }
        })
    }

    /**
     * trackViewOnClick runs on every exit path: early returns call it themselves, and the rest
     * reach the call at the end.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            // Both the back icon and the empty-state "attend" text close the screen.
            R.id.iv_detail_back,
            R.id.tv_attend -> {
                finish()
            }

            R.id.iv_detail_share -> {
                if (ExtendUtil.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Blocks a second share while one is in progress; canShare is set back to true
                // only in onAuctionShareResult's delayed callback.
                if (canShare == false) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                //禁止迅速点击
                canShare = false
                //如果 没设置canShare=false 分享回调之前 可又点了分享
                var isInstall = false
                // Any exception from the WeChat check counts as not installed, which shows the
                // toast instead of requesting share info.
                try {
                    isInstall = WXAPIFactory.createWXAPI(applicationContext, AppNames.appName).isWXAppInstalled
                } catch (throwable: Exception) {
                }
                if (!isInstall) {
                    DialogUtil.showShortCenterPromptToast(this, getString(R.string.mall_can_not_share_to_wx))
                } else {
                    mPresenter?.loadBidShareInfo(activityId)
                }
            }

            R.id.tv_auction_rules -> {
                // The dialog is built once, from mResult as it stands at the first tap; later
                // goods-list results do not change it.
                if (mRulesDialog == null) {
                    mRulesDialog = RulesDialog(this, mResult?.rule, mResult?.ruleLabelName)
                }
                mRulesDialog?.show()
            }

            R.id.tv_involved_auction -> {
                // Logged-out users go to the login component before the fast-click check runs.
                if (!AppConfig.isLoggedIn()){
                    UrlRouter.startComponent(this, "ComponentUser", "login", null)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                if (ExtendUtil.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                InvolvedListActivity.startActivity(this, activityId, sourcePage, belongList, shopId)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mPresenter?.countDownTimer?.cancel()
        mHandler?.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OnActivityRefreshEvent) {
        mPresenter?.loadBidRecords(this, activityId)
        mPresenter?.loadGoodsList(activityId)
    }

    override fun onGoodsListResult(result: AuctionListMyOutput?, message: String?, code: String?) {
        // The header, rules and involved views appear on any result, success or failure.
        findViewById<RelativeLayout>(R.id.rl_auction_header)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_auction_rules)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_involved_auction)?.visibility = View.VISIBLE
        mResult = result
        if (result == null) {
            // For a null result, only code "6000104" shows the empty view with the message; any
            // other failure leaves the previous list on screen.
            if ("6000104" == code) {
                mCtlListEmpty?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_error_msg).text = message
            }
            return
        }
        // The share icon shows only when canShare is true; false or null hides it.
        if (result.canShare == true) {
            mIvShare?.visibility = View.VISIBLE
        } else {
            mIvShare?.visibility = View.GONE
        }
        mCtlListEmpty?.visibility = View.GONE
        mIvTitle?.setImageUrl(result.title)
        mIvTopBg?.setImageUrl(result.backUrl)
        mIvLeftBg?.setImageUrl(result.leftUrl)
        mIvRightBg?.setImageUrl(result.rightUrl)
        mTvActName?.text = result.actName
        // Rebuilds items from scratch. For example, group A with status 1 and two goods, then
        // group B with status 3 and one good, gives [1 A, 2, 2, 1 B, 4, 3]; type 2 rows also carry
        // endUrl, while type 4 rows do not.
        mPresenter?.items?.clear()
        // item types: 1 group header, 2 goods, 4 goods of a group with status 3, 3 footer
        for (i in 0 until (result.goodsList?.size ?: 0)) {
            mPresenter?.items?.add(AuctionItem(1, result.goodsList?.get(i)?.title))
            for (j in 0 until (result.goodsList?.get(i)?.goods?.size ?: 0)) {
                if (result.goodsList?.get(i)?.status != 3) {
                    mPresenter?.items?.add(AuctionItem(2, result.goodsList?.get(i)?.goods?.get(j), result.endUrl, result.goodsList?.get(i)?.title, result.goodsList?.get(i)?.status))
                } else {
                    mPresenter?.items?.add(AuctionItem(4, result.goodsList?.get(i)?.goods?.get(j), result.goodsList?.get(i)?.title, result.goodsList?.get(i)?.status))
                }
            }
        }
        // The footer is always appended, so the list holds at least one item even when there are
        // no groups.
        mPresenter?.items?.add(AuctionItem(3))
        mPresenter?.adapter?.notifyDataSetChanged()
    }

    override fun showLoadingDialog(message: String?) {
        showProgressDialog(message)
    }

    companion object {
        /**
         * Passes the four ids under the keys that getIntentData reads; a null activity means
         * nothing is started.
         */
        fun startActivity(
            activity: FragmentActivity?,
            activityId: String?, sourcePage: String?, belongList: String?, shopId: String?
        ) {
            val intent = Intent(activity, AuctionListActivity::class.java)
            intent.putExtra("intent_activity_id", activityId)
            intent.putExtra("intent_source_page", sourcePage)
            intent.putExtra("intent_belong_list", belongList)
            intent.putExtra("intent_shop_id", shopId)
            activity?.startActivity(intent)
        }
    }

    override fun useDefaultRootLayout(): Boolean {
        return true
    }
}
