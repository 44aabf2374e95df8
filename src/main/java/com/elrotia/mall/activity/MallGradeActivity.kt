/*
 * Shows a points mall channel screen as a RecyclerView of section items held in mList: itemType 1
 * carries the banners and the points account, 2 a flash list and 3 the redeem rows gathered in
 * mBottomList. Cached SharedPreferences JSON or bundled asset files fill the list first. Network
 * results from MallGradePresenter then replace that content through callbacks that start the next
 * request: banner, then tab; account, then auction; flash list, then point list. pageNum is the
 * shared paging state: 1 rebuilds the sections and higher values append redeem rows. Scrolling
 * cross-fades the toolbar, and the share button requests share info before opening a mini program
 * share.
 */
package com.elrotia.mall.activity

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.MallGradeAdapter
import com.elrotia.mall.model.AuctionShareOutput
import com.elrotia.mall.model.FlashListOutput
import com.elrotia.mall.model.PointAuctionListOutput
import com.elrotia.mall.model.PointListOutput
import com.elrotia.mall.model.list.MallBannerInfo
import com.elrotia.mall.model.list.MallListBannerInput
import com.elrotia.mall.model.list.PointAccountOutput
import com.elrotia.mall.model.list.PointTabOutput
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.api.AppConfig
import app.api.share.MiniProgramHelper
import app.router.UrlRouter
import app.list.item.BannerListItem
import app.list.item.RedeemItem
import app.mall.api.AuctionApi
import app.mall.api.NullableAuctionShareCallback
import app.core.mall.presenter.MallGradePresenter
import app.auction.PointShareCallback
import app.text.EventTracker
import app.mall.view.PointView
import app.event.index.MallEventIndex
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type
import kotlin.math.abs
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

/**
 * 积分商城等级
 */
class MallGradeActivity : BaseActivity(), PointView, View.OnClickListener {

    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: MallGradeAdapter? = null
    /**
     * Section items backing the adapter; callers mutate this list and then call
     * notifyDataSetChanged, and itemType decides which section an entry is.
     */
    private var mList: ArrayList<BannerListItem> = ArrayList<BannerListItem>()
    /**
     * Redeem rows gathered across pages; every type 3 section item is pointed at this same list,
     * and page 1 clears it.
     */
    private var mBottomList: ArrayList<RedeemItem>? = ArrayList<RedeemItem>()  //底部商品数据


    private var mPresenter: MallGradePresenter? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mRlErrorView: RelativeLayout? = null
    private var mTvErrorMessage: TextView? = null
    private var mView: View? = null

    private var mPageSource: String? = null
    /**
     * Paging state shared by every callback: 1 means a fresh load that clears mList and
     * mBottomList, larger values append to the redeem rows.
     */
    private var pageNum: Int? = 1
    private var pageSize: Int? = 10
    /**
     * Overwritten in getIntentData, so it only keeps this value if getIntentData is never reached.
     */
    private var shopId: String? = "3"

    /**
     * Gates the share flow; a click sets it false, and onPointShareResult sets it back to true
     * after its delays.
     */
    private var canShare: Boolean? = true

    /**
     * Source of the detail and rule URLs for header clicks; while it is null those taps do
     * nothing.
     */
    private var mPointAccountOutput: PointAccountOutput? = null
    /**
     * Keeps the handler of the latest share delay so onDestroy can cancel its pending runnable.
     */
    private var mHandler: Handler? = null

    override fun getContentLayout(): Int {
        return R.layout.mall_activity_mall_grade
    }

    override fun getIntentData() {
        super.getIntentData()
        intent?.let {
            // getStringExtra returns null when the extra is absent, which replaces the default
            // shop id with null.
            shopId = it.getStringExtra("intent_shop_id")
            mPageSource = it.getStringExtra("intent_source_page")

        }
    }

    override fun useDefaultRootLayout(): Boolean {
        return true
    }

    override fun initContentView() {
        super.initContentView()
        mRecyclerView = findViewById(R.id.rv_grade_point)
        mSmartRefreshLayout = findViewById(R.id.srl_list)
        mRlErrorView = findViewById(R.id.rl_error_view)
        mTvErrorMessage = findViewById(R.id.tv_error_message)
        mView = findViewById(R.id.view_status_height)
        // build the event bus with the generated subscriber index
        val builder = EventBus.builder()
        builder.addIndex(MallEventIndex())
        builder.build()
        // Paired with the unregister in onDestroy; onEvent reloads the page when a LoginEvent is
        // posted.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        super.initData()

        // Created before any request or listener below, since all of them reach the presenter
        // through mPresenter?.
        mPresenter = MallGradePresenter(this, this)

        // Must run before initListener, which attaches the child click listener through mAdapter?.
        // and would silently skip a null adapter.
        initRecyclerView()

        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Offset in pixels from the top of the whole list, so it keeps growing past the
                // first item.
                val scrollY = recyclerView.computeVerticalScrollOffset()

                // Scroll distance over which the toolbar fades fully in; it is compared with raw
                // pixels, not dp.
                val headerHeight = 470f

                // Example: scrollY 235 gives 235 / 470 = 0.5; scrollY 940 gives 2, clamped to 1
                // below.
                var headerAlpha = abs(scrollY).toFloat() * 1f / headerHeight

                if (headerAlpha > 1f) {
                    headerAlpha = 1f
                }

                // blendARGB mixes transparent and gray by headerAlpha: 0 leaves the status bar
                // area clear, 1 makes it fully gray.
                mView?.setBackgroundColor(
                    ColorUtils.blendARGB(
                        Color.TRANSPARENT,
                        ContextCompat.getColor(applicationContext, R.color.lib_gray_F2F2F2),
                        headerAlpha
                    )
                )

                findViewById<View>(R.id.view_toolbar_bg).setBackgroundColor(
                    ColorUtils.blendARGB(
                        Color.TRANSPARENT,
                        ContextCompat.getColor(applicationContext, R.color.lib_gray_F2F2F2),
                        headerAlpha
                    )
                )


                // The back and share icons come in two variants that swap opacity, while the title
                // fades in; at 0.5 both variants of each show at half opacity.
                findViewById<ImageView>(R.id.iv_toolbar_back).alpha = 1f - headerAlpha

                findViewById<ImageView>(R.id.iv_toolbar_back_top).alpha = headerAlpha

                findViewById<ImageView>(R.id.iv_grade_share_top).alpha = 1f - headerAlpha

                findViewById<ImageView>(R.id.iv_grade_share).alpha = headerAlpha

                findViewById<TextView>(R.id.toolbar_title).alpha = headerAlpha
            }
        })



        // Draws cached or bundled content before the network answers, so the screen isn't empty
        // during loading.
        loadCacheData()

        showLoadingDialog("")

        // Starts the request chain; onBannerListResult continues it.
        val input = MallListBannerInput()

        input.cityCode = mPresenter?.getCityCode()
        input.shopId = shopId
        mPresenter?.loadBanner(input)

        //下拉刷新
        mSmartRefreshLayout?.let { it1 ->
            it1.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    showLoadingDialog("")
                    // Clearing mList and resetting pageNum makes the following callbacks rebuild
                    // every section from page 1.
                    mList?.clear()
                    pageNum = 1

                    val input = MallListBannerInput()
                    input.cityCode = mPresenter?.getCityCode()
                    input.shopId = shopId
                    mPresenter?.loadBanner(input)
                }
            })
        }

        //上拉加载更多
        mSmartRefreshLayout?.let { it1 ->
            it1.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // A null pageNum counts as 0. Example: after the first page, 1 becomes 2 and
                    // only the redeem list is fetched; loadPointList merges it into the existing
                    // type 3 section.
                    pageNum = (pageNum ?: 0) + 1

                    mPresenter?.loadPointList(shopId, null, pageNum, pageSize)
                }
            })
        }

        initListener()

        EventTracker.trackCustomizePageView(mPageSource, "积点商城频道页")
    }

    /**
     * init listener
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_toolbar_back_top).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_error_retry).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_grade_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_grade_share_top).setOnClickListener(this)

        mAdapter?.setOnItemChildClickListener(object : com.chad.library.adapter.base.listener.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Drops a tap that follows the previous one too quickly, so a route isn't opened
                // twice.
                if (ExtendUtil.isFastDoubleClick()) {
                    return
                }

                when (view.id) {
                    //铃铛
                    //前期积分点击
                    //过期跳转
                    //后期点击
                    //更多积分
                    //积分列表
                    //设置
                    //点击position0底部layout布局
                    R.id.iv_bell,
                    R.id.tv_integral_front,
                    R.id.tv_integral_overdue,
                    R.id.tv_integral_after,
                    R.id.iv_integral_overdue,
                    R.id.tv_integral,
                    R.id.tv_mall_integral_after,
                    R.id.iv_integral_setting,
                    R.id.ctl_integral_bottom -> {
                        // Opens the points detail only when the account is loaded and has a
                        // non-empty URL; otherwise the tap is ignored and nothing is tracked.
                        if (mPointAccountOutput != null && !mPointAccountOutput?.crmPointDetailUrl.isNullOrEmpty()) {
                            UrlRouter.openUrl(this@MallGradeActivity, mPointAccountOutput?.crmPointDetailUrl)
                            var map: HashMap<String, Any> = HashMap<String, Any>()
                            map.put("belong_page","积分商城聚合页")
                            map.put("module_name","超值秒杀")
                            map.put("button_name","积分列表")
                            AppTrackUtil.track("buttonClick",map)
                        }
                    }
                    //积分规则
                    R.id.tv_integral_rule -> {
                        // Same guard as the detail click, using the rule URL instead.
                        if (mPointAccountOutput != null && !mPointAccountOutput?.crmPointRuleUrl.isNullOrEmpty()) {
                            UrlRouter.openUrl(this@MallGradeActivity, mPointAccountOutput?.crmPointRuleUrl)

                            var map: HashMap<String, Any> = HashMap<String, Any>()
                            map.put("belong_page","积分商城聚合页")
                            map.put("module_name","超值秒杀")
                            map.put("button_name","积分规则")
                            AppTrackUtil.track("buttonClick",map)
                        }
                    }
                    //登录
                    //头像点击
                    R.id.tv_login,
                    R.id.iv_icon -> {
                        // Logged-in users go to the points detail; other users are routed to the
                        // login component instead.
                        if (AppConfig.isLoggedIn()) {
                            if (mPointAccountOutput != null && !mPointAccountOutput?.crmPointDetailUrl.isNullOrEmpty()) {
                                UrlRouter.openUrl(this@MallGradeActivity, mPointAccountOutput?.crmPointDetailUrl)
                            }
                        } else {
                            UrlRouter.startComponentDefault(this@MallGradeActivity, "ComponentUser", "login")
                        }
                    }
                }
            }
        })
    }

    private fun initRecyclerView() {
        // The item animator is cast to SimpleItemAnimator below so change animations can be turned
        // off, which stops rows from cross-fading when they are rebound after data changes.
        mRecyclerView?.layoutManager = LinearLayoutManager(this)

        mAdapter = MallGradeAdapter(mList)

        mRecyclerView?.adapter = mAdapter

        (mRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }


    /**
     * Stores the account, sets the toolbar title and attaches the account to every type 1 section.
     * A null account keeps the previous one, and the auction request is sent in both cases.
     */
    override fun onPointAccountResult(pointAccount: PointAccountOutput?, message: String?) {
        if (pointAccount != null) {
            mPointAccountOutput = pointAccount
            findViewById<TextView>(R.id.toolbar_title)?.text = pointAccount.shopName
            val size = mList?.size ?: 0
            for (index in 0 until size) {
                val item = mList?.get(index)

                if (item != null && item.itemType == 1) {
                    item.pointAccount = pointAccount
                }
            }
        }

        mPresenter?.loadPointAuction(AppConfig.getLocationCode(), shopId)
    }

    override fun onPointListResult(output: PointListOutput?, message: String?) {
        // Hides the loading dialog on every outcome, empty and null results included.
        hideLoadingDialog()
        SharedPreferenceUtil.getSharedPreferenceMap(this, "POINT_LIST")
        // A non-empty list is merged and redrawn; otherwise only the refresh and load-more
        // indicators are stopped, and the lists stay as they were.
        if (output != null && !output.redeemList.isNullOrEmpty()) {
            loadPointList(output)
            mAdapter?.notifyDataSetChanged()
        } else {
            mSmartRefreshLayout?.finishRefresh()
            mSmartRefreshLayout?.finishLoadMore()
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onPointTabResult(output: PointTabOutput?, message: String?) {
    }

    override fun onPointAuctionResult(output: PointAuctionListOutput?, message: String?) {
    }

    override fun onFlashListResult(outPut: FlashListOutput?, message: String?) {
        // The flash section is added only when it has entries, and it lands ahead of the type 3
        // section that the point list request below adds.
        if (outPut != null && !outPut.flashList.isNullOrEmpty()) {
            mList?.add(BannerListItem(2, outPut, shopId))
        }

        // Uses the current pageNum, which is 1 on this path because only the banner chain leads
        // here.
        mPresenter?.loadPointList(shopId, null, pageNum, pageSize)
    }

    override fun onBannerListResult(
        bannerList: ArrayList<MallBannerInfo>?,
        message: String?
    ) {
        SharedPreferenceUtil.getSharedPreferenceMap(this, "GRADE_BANNER")
        // A null banner list keeps existing items, cached ones included; otherwise page 1 replaces
        // everything with a fresh banner section.
        if (bannerList != null) {
            if (pageNum == 1) {
                mList?.clear()
            }
            mList?.add(BannerListItem(1, bannerList,null,shopId))
        }

        // Continues the chain with the tab request.
        mPresenter?.loadPointTab("1")
    }


    /**
     * Three independent try blocks fill the banner, account and list sections, so a broken cache
     * entry only loses its own section. The banner and list fall back to bundled asset JSON when
     * no cache exists; the account has no fallback.
     */
    private fun loadCacheData() {
        val jsonCacheBanner = SharedPreferenceUtil.getSharedPreferenceMap(this, "GRADE_BANNER")
        val jsonCacheAccount = SharedPreferenceUtil.getSharedPreferenceMap(this, "POINT_ACCOUNT")
        val jsonCacheList = SharedPreferenceUtil.getSharedPreferenceMap(this, "POINT_LIST")

        try {
            if (jsonCacheBanner != null) {
                // A missing CACHE_DATA value falls back to an empty string before decoding.
                var data = jsonCacheBanner["CACHE_DATA"] as String? ?: ""
                val resultBeanList = JsonUtil.decode(data, object : TypeToken<ArrayList<MallBannerInfo>>() {
                }.type) as ArrayList<MallBannerInfo>?
                pageNum = 1
                mList?.clear()
                mList?.add(BannerListItem(1, resultBeanList,null,shopId))
            } else {
                var list = ArrayList<MallBannerInfo>()
                // Bundled banners are a JSON array; each element is decoded separately into
                // MallBannerInfo.
                val jsonArray = JsonParser().parse(JsonUtil.getJsonFromAssets(this, "gradeBanner.json")).asJsonArray
                for (i in jsonArray) {
                    list.add(JsonUtil.decode(i, MallBannerInfo::class.java) as MallBannerInfo)
                }

                pageNum = 1
                mList?.clear()
                mList?.add(BannerListItem(1, list,null,shopId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (jsonCacheAccount != null) {
                var data = jsonCacheAccount["CACHE_DATA"] as String? ?: ""

                val pointAccountOutput = JsonUtil.decode(data, object : TypeToken<PointAccountOutput>() {
                }.type) as PointAccountOutput?

                mPointAccountOutput = pointAccountOutput
                //更新toolbar标题
                findViewById<TextView>(R.id.toolbar_title)?.text = pointAccountOutput?.shopName
                // Same attachment of the account to each type 1 section as in
                // onPointAccountResult.
                val size = mList?.size ?: 0
                for (index in 0 until size) {
                    val item = mList?.get(index)

                    if (item != null && item.itemType == 1) {
                        item.pointAccount = pointAccountOutput
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (jsonCacheList != null) {
                var data = jsonCacheList["CACHE_DATA"] as String? ?: ""
                val output = JsonUtil.decode(data, object : TypeToken<PointListOutput>() {
                }.type) as PointListOutput?
                loadPointList(output)
            } else {
                var output: PointListOutput? = null
                // An English app language selects the English asset; any other language uses the
                // default file.
                if ("en" == AppConfig.getAppLanguage()) {
                    output = JsonUtil.decode(JsonUtil.getJsonFromAssets(this, "gradeListEn.json"), PointListOutput::class.java as Type) as PointListOutput?
                } else {
                    output = JsonUtil.decode(JsonUtil.getJsonFromAssets(this, "gradeList.json"), PointListOutput::class.java as Type) as PointListOutput?
                }
                loadPointList(output)
            }

            // One redraw after all three sections are rebuilt.
            mAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Merges one page of redeem data. Page 1 clears mBottomList and adds a new type 3 section;
     * later pages point the existing type 3 sections at the grown list. Paging ends once the rows
     * gathered so far reach output.total. A null or empty result adds an empty-state row and a
     * type 3 section instead.
     */
    private fun loadPointList(output: PointListOutput?) {
        if (output != null && !output.redeemList.isNullOrEmpty()) {

            if (pageNum != null && pageNum == 1) {
                mBottomList?.clear()
            }

            val listSize = output.redeemList?.size ?: 0

            for (index in 0 until listSize) {
                // Entries flagged lego become typeFour rows; all others become typeOne rows.
                if (output.redeemList?.get(index)?.lego == true) {
                    mBottomList?.add(RedeemItem(RedeemItem.typeFour(), output.redeemList?.get(index)))
                } else {
                    mBottomList?.add(RedeemItem(RedeemItem.typeOne(), output.redeemList?.get(index)))
                }

            }

            if (pageNum == 1) {
                mList?.add(BannerListItem(3, mBottomList, output.title))
            } else {
                val itemSize = mList?.size ?: 0

                for (index in 0 until itemSize) {
                    val item = mList?.get(index)

                    if (item != null && item.itemType == 3) {
                        item.items = mBottomList
                    }
                }
            }

            mSmartRefreshLayout?.finishLoadMore()

            // Example: total 25 with pageSize 10 gives 10, 20, then 25 rows, so the third page
            // adds the typeTwo footer and disables load-more. A null total counts as 0, so any
            // non-empty page ends paging.
            if ((mBottomList?.size ?: 0) >= (output.total ?: 0)) {
                mBottomList?.add(RedeemItem(RedeemItem.typeTwo(), shopId))
                mSmartRefreshLayout?.setEnableLoadMore(false)

                val itemSize = mList?.size ?: 0

                for (index in 0 until itemSize) {
                    val item = mList?.get(index)
                    if (item != null && item.itemType == 3) {
                        item.items = mBottomList
                    }
                }
            } else {
                mSmartRefreshLayout?.setEnableLoadMore(true)
            }

            mSmartRefreshLayout?.finishRefresh()
            mSmartRefreshLayout?.finishLoadMore()

        } else {
            // The typeThree row goes into mBottomList, which the new type 3 section then shows.
            mBottomList?.add(RedeemItem(RedeemItem.typeThree()))
            mList?.add(BannerListItem(3, mBottomList, output?.title))
            mSmartRefreshLayout?.setEnableLoadMore(false)
            mSmartRefreshLayout?.finishRefresh()
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun showLoadingDialog(message: String?) {
        showProgressDialog(message)
    }

    /**
     * Handles the toolbar, retry and share clicks, dropping fast repeat taps first.
     */
    override fun onClick(v: View?) {
        if (ExtendUtil.isFastDoubleClick()){
            return
        }
        when (v?.id) {
            R.id.iv_toolbar_back, R.id.iv_toolbar_back_top -> {
                // finish only schedules the close, so the tracking call below still runs.
                finish()

                var map = HashMap<String, Any>()
                map.put("belong_page","积点商城聚合页")
                map.put("module_rank",1)
                map.put("module_name","顶部按钮区域")
                map.put("rank",1)
                map.put("Operation_bit_name","")
                map.put("url","")
                map.put("belong_page","积点商城")
                AppTrackUtil.track("operationClick",map)

            }

            R.id.tv_error_retry -> {
                showLoadingDialog("")
                // Restarts from page 1; mList is not cleared here but in onBannerListResult, once
                // a non-null banner list arrives.
                pageNum = 1

                val input = MallListBannerInput()
                input.cityCode = mPresenter?.getCityCode()
                input.shopId = shopId
                mPresenter?.loadBanner(input)
            }

            //分享
            R.id.iv_grade_share_top, R.id.iv_grade_share -> {
                // A null canShare counts as allowed; setting it false blocks further clicks until
                // onPointShareResult resets it.
                if (canShare != false) {
                    canShare = false
                    // request the share info, dropping a still running request first
                    val presenter = mPresenter
                    // The request is only made when the presenter's context is a FragmentActivity.
                    if (presenter != null && presenter.context is FragmentActivity) {
                        val mallModel = presenter.mallModel
                        val callback = PointShareCallback(presenter)
                        // Disposing the previous subscriber stops an earlier response from
                        // reaching the callback, so only the latest request is answered.
                        if (mallModel.shareSubscriber != null && mallModel.shareSubscriber?.isDisposed == false) {
                            mallModel.shareSubscriber?.dispose()
                        }
                        val map = hashMapOf("biz_from" to "1031", "biz_scenario" to "300")
                        val observable = HttpManager.getInstance().getService(AuctionApi::class.java).getPointShare(map)
                        val subscriber = APISubscriber<AuctionShareOutput?>(NullableAuctionShareCallback(callback))
                        // Stored on the model so the next click can dispose it.
                        mallModel.shareSubscriber = subscriber
                        HttpManager.getInstance().toSubscribe(observable, subscriber)
                    }
                }

            }
        }

    }


    /**
     * Shows a notice, builds the share model after 700 ms and opens the mini program share.
     * Sharing is re-enabled 1000 ms after that, so the gate stays closed about 1.7 s after the
     * result arrives.
     */
    override fun onPointShareResult(shareOutput: AuctionShareOutput?, message: String?, extra: String?) {

        DialogUtil.showShortPromptToast(this, getString(R.string.mall_share_notice))

        mHandler = Handler()
        mHandler?.postDelayed(object : Runnable {
            override fun run() {
                val model = ShareModel()
                model.title = shareOutput?.title
                // The same image serves as both the full image and the thumbnail; appId, url and
                // downUrl are mapped to userName, path and url.
                model.imageUrl = shareOutput?.img
                model.thumbUrl = shareOutput?.img
                model.userName = shareOutput?.appId
                model.path = shareOutput?.url
                model.url = shareOutput?.downUrl

                MiniProgramHelper.shareMiniProgram(this@MallGradeActivity, model, 0)

                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        canShare = true
                    }
                }, 1000)

            }
        }, 700)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check keeps the unregister call from running for an object that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        // Cancels a pending 700 ms share runnable so it can't run after the screen is destroyed.
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Runs on the main thread, so it can show the dialog and touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        showLoadingDialog("")
        // Reloads from page 1 the same way the retry button does.
        pageNum = 1

        val input = MallListBannerInput()
        input.cityCode = mPresenter?.getCityCode()
        input.shopId = shopId
        mPresenter?.loadBanner(input)
    }
}
