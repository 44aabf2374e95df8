/*
 * Shows a pull-to-refresh vertical list whose rows, loading state, floating tag image and
 * subscription dialog are all driven by a ParadisePresenter calling back through the
 * ProductListView methods. initContentView binds the views and wires the scroll, refresh and
 * header-drag listeners, and initData then registers with EventBus, creates the presenter, builds
 * the list and picks a location. Scrolling fades the top bar from transparent to gray, swaps the
 * white back and title icons for black ones, and slides the tag half out of view until scrolling
 * stops. A city-change notification over EventBus updates the presenter's location and reloads
 * everything, and the registration is removed in onDestroy.
 */
package com.elrotia.mall.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AnimationPaths
import app.api.AppConfig
import app.permission.LocationPermissionHelper
import app.mall.api.PartyApi
import mall.dialog.ParadiseSubscribeDialog
import app.auction.BuoyOptCallback
import app.auction.LocationPermissionCallback
import app.auction.ParadisePresenter
import app.text.EventTracker
import app.mall.view.ProductListView
import app.event.index.MallEventIndex
import app.auth.request.error.CollectionUtil
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.location.McdLocationModel
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.header.HomeRefreshHeader
import com.elrotia.library.ui.view.CustomTopBarLayout
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.ParadiseAdapter
import com.elrotia.mall.model.ParadiseBannerOutput
import com.elrotia.mall.model.list.IBaseModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 亲子乐园
 */
class ChildParadiseActivity : BaseActivity(), ProductListView, View.OnClickListener {

    // 布局
    private lateinit var mRefreshView: SmartRefreshLayout

    // 背景
    private lateinit var mRootLayout: ConstraintLayout

    /**
     * Top bar whose background colour follows the scroll offset and which is hidden whenever the
     * refresh header is pulled down.
     */
    private lateinit var mTopBar: CustomTopBarLayout

    // 下拉刷新动画
    private lateinit var mLtView: LottieAnimationView

    // 黑色返回键 和 标题
    private lateinit var mBlackBack: ImageView

    /**
     * Black title image; its alpha rises from 0 to 1 as the scroll ratio grows, mirroring
     * mWhiteTitle.
     */
    private lateinit var mBlackTitle: ImageView

    // 白色返回键 和 标题
    private lateinit var mWhiteBack: ImageView

    /**
     * White title image, fully opaque at the top of the list and fading out as the list scrolls.
     */
    private lateinit var mWhiteTitle: ImageView

    /**
     * Floating tag image, visible only after showTagView gets a non-empty url; startAnimation
     * slides and fades it.
     */
    private lateinit var mTagIv: ImageView

    /**
     * Tapping this view hides the tag through the presenter's view.
     */
    private lateinit var mTagClose: View

    /**
     * Stays null until initData, so callbacks that fire earlier are ignored through the safe
     * calls.
     */
    private var mPresenter: ParadisePresenter? = null

    /**
     * Adapter that gets the presenter's list through loadList and is notified of row changes by
     * position.
     */
    private var mAdapter: ParadiseAdapter? = null

    /**
     * Layout manager for mHomeRv, created in initContentView.
     */
    private var mLayoutManager: LinearLayoutManager? = null

    /**
     * RecyclerView whose scroll events drive the header fade and the tag animation.
     */
    private lateinit var mHomeRv: RecyclerView

    /**
     * Refresh header whose drag callbacks move the Lottie pull animation.
     */
    private lateinit var mHeader: HomeRefreshHeader

    /**
     * 开心小会员 弹窗
     */
    private var mSubscribeDialog: ParadiseSubscribeDialog? = null

    /**
     * Distance in pixels (65dp) that the tag moves right while the list scrolls or the subscribe
     * dialog is open.
     */
    private val translateClose = BannerUtils.dp2px(65f).toFloat()

    /**
     * Layout inflated as this screen's content.
     */
    override fun getContentLayout(): Int {
        return R.layout.mall_activity_child_paradise
    }

    /**
     * Returning true tells BaseActivity to use its default root layout.
     */
    override fun useDefaultRootLayout(): Boolean {
        return true
    }

    /**
     * Must run before initData, because the listeners and lateinit views set up here are used by
     * the presenter callbacks.
     */
    override fun initContentView() {
        super.initContentView()
        mRootLayout = findViewById(R.id.cl_root_layout)
        mRefreshView = findViewById(R.id.paradise_refresh)
        mHeader = findViewById(R.id.paradise_header)
        mLtView = findViewById(R.id.lt_pull)
        mHomeRv = findViewById(R.id.rv_paradise_view)

        mTopBar = findViewById(R.id.top_bar_product_detail)
        mWhiteBack = findViewById(R.id.iv_white_back)
        mBlackBack = findViewById(R.id.iv_black_back)
        mWhiteTitle = findViewById(R.id.iv_paradise_title)
        mBlackTitle = findViewById(R.id.iv_black_paradise_title)
        mTagIv = findViewById(R.id.iv_paradise_tag)
        mTagClose = findViewById(R.id.view_tag_close)
        mLayoutManager = LinearLayoutManager(this)

        mHomeRv.layoutManager = mLayoutManager

        mAdapter = ParadiseAdapter(this)

        mHomeRv.adapter = mAdapter

        // Every item animation duration is set to zero, so the presenter's notifyItem updates take
        // effect at once without animation.
        mHomeRv.itemAnimator?.also {
            it.addDuration = 0
            it.removeDuration = 0
            it.changeDuration = 0
            it.moveDuration = 0
        }
        mHomeRv.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Idle calls startAnimation(false), which brings the tag back after the default
                // 1000ms delay. Any other state slides it out at once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滑动
                    startAnimation(false)
                } else {
                    //正在滑动
                    startAnimation(true)
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val verticalScrollOffset = recyclerView.computeVerticalScrollOffset()
                // 头部样式固定时不随滑动渐变
                if (mPresenter?.isHeaderFixed == true) {
                    return
                }
                // The fade completes after 270 pixels. For example, offset 135 gives ratio 0.5,
                // and offset 540 gives 2.0, which is clamped to 1.
                val baseOffset = 270.0f
                val tempRatio = Math.abs(verticalScrollOffset) * 1.0f / baseOffset
                val ratio = if (tempRatio > 1.0f) 1.0f else tempRatio
                // Blends from transparent toward lib_gray_F2F2F2 by ratio, so the bar is fully
                // gray at ratio 1.
                val blendARGB = ColorUtils.blendARGB(
                    Color.TRANSPARENT,
                    ContextCompat.getColor(applicationContext, R.color.lib_gray_F2F2F2),
                    ratio
                )

                mTopBar.setBackgroundColor(blendARGB)
                // The white and black icons cross-fade, so their alphas always add up to 1.
                mWhiteBack.alpha = 1.0f - ratio
                mBlackBack.alpha = ratio
                mWhiteTitle.alpha = 1.0f -ratio
                mBlackTitle.alpha = ratio
            }
        })
        // All four clickable views are routed to onClick below.
        mWhiteBack.setOnClickListener(this)
        mBlackBack.setOnClickListener(this)
        mTagIv.setOnClickListener(this)
        mTagClose.setOnClickListener(this)
        // 刷新事件
        mRefreshView.setOnRefreshListener(object : OnRefreshListener {
            // Reloads the list, the recommended party and the banner, and the next party only for
            // a logged-in user. The spinner is stopped by hideLoadingDialog.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter?.also {
                    it.buildList()
                    if(AppConfig.isLoggedIn()) {
                        it.loadNextParty()
                    }
                    it.loadRecommendParty()
                    it.loadBanner()
                }
            }
        })
        // setHomeRefresh(true) is passed to the header before its listener is attached.
        mHeader.setHomeRefresh(true)
        mHeader.setListener(object : HomeRefreshHeader.RefreshListener{
            // Set on release and cleared on end, so the Lottie view stays hidden while the header
            // springs back.
            private var isRelease = false

            override fun onRefresh() {

            }

            override fun onEnd() {
                isRelease = false
            }

            override fun onMove(percent: Float, offset: Int) {
                // The threshold uses integer maths: screenWidth*92/375 plus the status bar height.
                // With width 375 and status 0, offset 158 gives progress (158-92)/132 = 0.5.
                if (offset > (AppConfig.screenWidth * 92 /375 + AppConfig.getStatusHeight()) && !isRelease) {
                    mLtView.visibility = View.VISIBLE
                    val progress = (offset - (AppConfig.screenWidth * 92 /375 + AppConfig.getStatusHeight())).toFloat() /
                            ( AppConfig.screenWidth * 132 /375  + AppConfig.getStatusHeight())
                    mLtView.progress = progress
                } else {
                    mLtView.visibility = View.GONE
                }

                // Any downward pull hides the top bar, and it comes back only when the offset
                // returns to 0.
                if (offset > 0) {
                    mTopBar.visibility = View.GONE
                } else {
                    mTopBar.visibility = View.VISIBLE
                }
            }

            // Animates the Lottie progress from its current value back to 0 over 200ms.
            override fun onRelease() {
                isRelease = true
                val animator = ObjectAnimator.ofFloat(mLtView, "progress", mLtView.progress, 0f)
                animator.setDuration(200)
                animator.start()
            }
        })
        // The pull animation is placed below the status bar, with a height of 262/375 of the
        // screen width, and starts hidden.
        mLtView.setAnimation(AnimationPaths.hamburgerPullPath)
        val layoutParams = mLtView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = AppConfig.getStatusHeight()
        layoutParams.height = AppConfig.screenWidth * 262 / 375
        mLtView.visibility = View.GONE
    }


    /**
     * Registers for EventBus notifications once, reads location extras, creates the presenter,
     * builds the list and resolves a location.
     */
    override fun initData() {
        super.initData()

        if (!EventBus.getDefault().isRegistered(this)) {
            val builder = EventBus.builder()
            builder.addIndex(MallEventIndex())
            builder.build()
            EventBus.getDefault().register(this)
        }

        // Location extras are strings, and all four must be non-empty for them to be used.
        val cityName = intent.getStringExtra("cityName")
        val cityCode = intent.getStringExtra("cityCode")
        val latitude = intent.getStringExtra("latitude")
        val longitude = intent.getStringExtra("longitude")
        val sourcePage = intent.getStringExtra("intent_source_page")
        mPresenter = ParadisePresenter(this, this)
        mPresenter?.let { presenter ->
            presenter.buildList()

            if(AppConfig.isLoggedIn()) {
                presenter.loadNextParty()
            }

            // Intent extras win only when latitude and longitude both parse as doubles. Otherwise
            // the stored AppConfig location is used.
            if (!cityName.isNullOrEmpty()
                && !cityCode.isNullOrEmpty()
                && !latitude.isNullOrEmpty()
                && !longitude.isNullOrEmpty()
                && CollectionUtil.parseDoubleOrNull(latitude) != null
                && CollectionUtil.parseDoubleOrNull(longitude) != null) {
                presenter.setLocation(cityCode, cityName, latitude?.toDouble(), longitude?.toDouble())
            } else {
                val localCode = AppConfig.getLocationCode()

                // A stored code of "-1" means no saved location, so location permission is checked
                // instead.
                if ((-1).toString() != localCode) {
                    presenter.setLocation(localCode, AppConfig.getLocationCity(), AppConfig.getLocalLat(), AppConfig.getLocalLng())
                } else {
                    // 无定位信息时校验定位权限
                    LocationPermissionHelper(presenter.context as Activity, LocationPermissionCallback(presenter)).checkLocationPermission()
                }
            }
        }
        // Reports the page view along with the page this screen was opened from.
        EventTracker.trackCustomizePageView(sourcePage, "亲子乐园频道页")
    }


    /**
     * Shows a progress dialog with the given text, used while a presenter request runs.
     */
    override fun showLoadingDialog(content: String?) {
        showProgressDialog(content)
    }

    /**
     * Also ends any refresh or load-more in progress, so the pull spinner stops after every
     * presenter request.
     */
    override fun hideLoadingDialog() {
        dismissProgressDialog()
        mRefreshView.finishRefresh()
        mRefreshView.finishLoadMore()
    }

    /**
     * An empty or null url hides the tag. Otherwise Glide loads the image into it.
     */
    override fun showTagView(url: String?) {
        if(url.isNullOrEmpty()) {
            mTagIv.visibility = View.GONE
        } else {
            mTagIv.visibility = View.VISIBLE
            Glide.with(this).load(url).into(mTagIv)
        }
    }

    /**
     * Hides the floating tag.
     */
    override fun hideTagView() {
        mTagIv.visibility = View.GONE
    }

    /**
     * Closes the dialog only if it is showing, but always shows the message as a toast.
     */
    override fun dismissSubDialog(message: String?) {
        if (mSubscribeDialog != null && mSubscribeDialog!!.isShowing) {
            mSubscribeDialog?.dismiss()
        }
        DialogUtil.showShortPromptToast(this, message)
    }

    /**
     * 展示订阅大弹窗
     */
    override fun showSubscribeDialog(buoyInfo: ParadiseBannerOutput.BuoyInfo?) {
        // Slides the tag away first. One dialog instance is reused and rebound with a fresh
        // listener on each call.
        startAnimation(true)
        if (mSubscribeDialog == null) {
            mSubscribeDialog = ParadiseSubscribeDialog(this)
        }
        mSubscribeDialog?.bind(buoyInfo, object : ParadiseSubscribeDialog.SubscribeListener {
            // Stops if the presenter's context is a finishing BaseActivity. Otherwise it tracks
            // the click, shows loading and sends subscribeFamily with fixed biz parameters, and
            // BuoyOptCallback handles the reply.
            override fun onSubscribe() {
                mPresenter?.let { p ->
                    val context = p.context
                    if (context is BaseActivity) {
                        if (context.isFinishing) {
                            return
                        }
                    }
                    AppTrackUtil.track(
                        "operationClick",
                        hashMapOf<String, Any>("belong_page" to "开心小会员频道页",
                            "moduleRank" to "2",
                            "module_rank" to "2",
                            "module_name" to "订阅弹窗",
                            "Operation_bit_name" to "大弹窗订阅上报",
                            "rank" to 1,
                            "url" to "",
                            "operation_type" to "弹窗"))
                    p.view?.showLoadingDialog("")
                    val paramMap = mutableMapOf("biz_from" to "1006", "biz_scenario" to "202")
                    val apiCall = HttpManager.getInstance()
                        .getService(PartyApi::class.java).subscribeFamily(paramMap)
                    HttpManager.getInstance().toSubscribe(
                        apiCall,
                        APISubscriber(BuoyOptCallback(p))
                    )
                }
            }

            // Passing 0 restores the tag immediately instead of after the default 1000ms delay.
            override fun onDismiss() {
                startAnimation(false, 0)
            }
        })
        mSubscribeDialog?.show()
    }

    /**
     * show=true moves the tag translateClose right at alpha 0.6 with no delay. show=false returns
     * it to 0 at alpha 1 after gap, or 1000ms when gap is null. Each run lasts 300ms.
     */
    private fun startAnimation(show: Boolean, gap: Long? = null) {
        val x = if (show) translateClose else 0f
        val gapTime = gap ?:1000
        val alpha = if (show) 0.6f else 1.0f
        val delay = if (show) 0L else gapTime
        val animator = ViewAnimator.animate(mTagIv)
        animator.property("translationX", x)
        animator.property("alpha", alpha)
        animator.duration(300)
        animator.startDelay(delay)
        animator.start()
    }

    /**
     * Notifies the adapter that the presenter inserted a row at this position.
     */
    override fun addViewByPosition(position: Int) {
        mAdapter?.notifyItemInserted(position)
    }

    /**
     * Notifies the adapter that the row at this position changed.
     */
    override fun updateViewByPosition(position: Int) {
        mAdapter?.notifyItemChanged(position)
    }

    /**
     * isRemove chooses between a removed range and an inserted range, and nothing happens without
     * an adapter.
     */
    override fun updateViewByRange(isRemove:Boolean,positionStart: Int,itemCount: Int) {
        if (mAdapter == null) {
            return
        }
        if (isRemove) {
            mAdapter?.notifyItemRangeRemoved(positionStart,itemCount)
        }else{
            mAdapter?.notifyItemRangeInserted(positionStart,itemCount)
        }
    }

    /**
     * Replaces the adapter's whole data list with the presenter's list.
     */
    override fun loadList(data: MutableList<IBaseModel>) {
        mAdapter?.setDataList(data)
    }

    /**
     * true shows only the black icons at full alpha and removes the white ones. false shows all
     * four, with white opaque and black transparent, matching the top of the scroll fade.
     */
    override fun showBlackHead(showBlackBack: Boolean) {
        if (showBlackBack) {
            mBlackBack.visibility = View.VISIBLE
            mBlackTitle.visibility = View.VISIBLE
            mBlackBack.alpha = 1f
            mBlackTitle.alpha = 1f
            mWhiteBack.alpha = 0f
            mWhiteTitle.alpha = 0f
            mWhiteTitle.visibility = View.GONE
            mWhiteBack.visibility = View.GONE
        } else {
            mBlackBack.alpha = 0f
            mBlackTitle.alpha = 0f
            mWhiteBack.alpha = 1f
            mWhiteTitle.alpha = 1f
            mBlackTitle.visibility = View.VISIBLE
            mBlackBack.visibility = View.VISIBLE
            mWhiteBack.visibility = View.VISIBLE
            mWhiteTitle.visibility = View.VISIBLE
        }
    }


    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // A fast repeat tap is still reported to the analytics helper, but it is otherwise
        // ignored.
        if (ExtendUtil.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when(v?.id) {
            // Either back icon closes the screen.
            R.id.iv_white_back, R.id.iv_black_back -> { finish() }
            // Tracks the close tap, then hides the tag through the presenter's view.
            R.id.view_tag_close -> {
                mPresenter?.let {
                    AppTrackUtil.track(
                        "operationClick",
                        hashMapOf<String, Any>("belong_page" to "开心小会员频道页",
                            "moduleRank" to "2",
                            "module_rank" to "2",
                            "module_name" to "订阅弹窗",
                            "Operation_bit_name" to "订阅小弹窗关闭",
                            "rank" to 1,
                            "url" to "",
                            "operation_type" to "弹窗"))
                    it.view?.hideTagView()
                }
            }
            // The tag opens the subscribe dialog only when the presenter holds buoyInfo.
            R.id.iv_paradise_tag -> {
                mPresenter?.let {
                    if (it.buoyInfo != null) {
                        AppTrackUtil.track(
                            "operationClick",
                            hashMapOf<String, Any>("belong_page" to "开心小会员频道页",
                                "moduleRank" to "2",
                                "module_rank" to "2",
                                "module_name" to "订阅弹窗",
                                "Operation_bit_name" to "订阅小弹窗",
                                "rank" to 1,
                                "url" to "",
                                "operation_type" to "弹窗"))
                        it.view?.showSubscribeDialog(it.buoyInfo)
                    }
                }
            }
        }
        // Every handled click is reported to analytics after its action runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Unregisters from EventBus so that no notification reaches this screen after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    // 定位城市变更
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(notificationRequest: NotificationRequest) {
        // Only "childParadiseChange" notifications are handled. If params cannot be decoded to
        // McdLocationModel, nothing changes. Otherwise the presenter gets the new city and
        // coordinates, stored as strings, and reloads everything.
        if (notificationRequest.notifName == "childParadiseChange") {
            val mcdLocationModel = JsonUtil.decode(
                notificationRequest.params,
                McdLocationModel::class.java
            )
            LogUtil.e("Mrx", notificationRequest.params.toString())
            mPresenter?.let {
                if (mcdLocationModel != null) {
                    it.cityCode = mcdLocationModel.code
                    it.cityName = mcdLocationModel.name
                    it.latitude = mcdLocationModel.latitude.toString()
                    it.longitude = mcdLocationModel.longitude.toString()
                    it.refreshAll()
                }
            }
        }
    }

}
