/*
 * Shows the mall home screen: title, city, an automatic sale banner and a vertical list of
 * `IBaseModel` rows from MallListCachePresenter, or an error panel when there is nothing to show.
 * `initData` registers on EventBus, creates the presenter and starts `loadCachedData`.
 * Pull-to-refresh, the retry button, `OnCountDownEvent` and an `androidHome` notification with a
 * changed location code all call `loadCachedData` again. Results arrive in `onBaseListResult`,
 * which switches between list and error panel and resets the adapter and banner. A custom refresh
 * header drives a Lottie pull animation from the drag offset.
 */
package com.elrotia.mall.fragment

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.reflect.TypeToken
import com.elrotia.library.location.McdLocationModel
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.banner.transformer.AlphaPageTransformer
import com.elrotia.library.ui.base.BaseMainFragment
import com.elrotia.library.ui.header.HomeRefreshHeader
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NetWorkUtils
import com.elrotia.library.utils.StringUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.MallListAdapter
import com.elrotia.mall.adapter.MallListSaleAdapter
import com.elrotia.mall.event.OnCountDownEvent
import com.elrotia.mall.model.list.IBaseModel
import com.elrotia.mall.model.list.MallNoMoreModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.api.AppConfig
import app.api.AnimationPaths
import app.auction.MallListCachePresenter
import app.event.index.MallEventIndex
import app.text.EventTracker
import app.mall.view.BaseListView
import app.mall.listener.MallBannerClickListener
import app.util.MapBuilder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MallListFragment : BaseMainFragment(), BaseListView {
    private var errorView: RelativeLayout? = null
    private var errorMessage: TextView? = null
    private var errorRetry: TextView? = null

    private var mallListView: RelativeLayout? = null
    private var mallTitle: TextView? = null
    private var saleBanner: Banner<*, *>? = null
    private var mallCity: TextView? = null
    private var cartNum: TextView? = null
    private var mallListRecycler: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var refreshHeader: HomeRefreshHeader? = null
    private var pullAnimation: LottieAnimationView? = null
    private var presenter: MallListCachePresenter? = null
    private var adapter: MallListAdapter? = null
    private var models: ArrayList<IBaseModel> = ArrayList()

    private var pageSource: String? = null

    /**
     * `true` hides the list, shows the error panel and logs a pageView with the failure text. The
     * text is the no-data message when the network is connected, and the network message
     * otherwise. `false` reverses the views and logs a page view tagged with `pageSource`.
     */
    fun showErrorView(show: Boolean) {
        if (show) {
            mallListView?.visibility = View.GONE
            errorView?.visibility = View.VISIBLE
            val errorStr = getString(if (NetWorkUtils.isConnected(context)) R.string.mall_error_no_data else R.string.mall_error_network)
            errorMessage?.text = errorStr
            val trackMap = MapBuilder.newHashMap("belong_page", "示例商店")
            trackMap["fail_reason"] = errorStr ?: ""
            AppTrackUtil.track("pageView", trackMap)
        } else {
            mallListView?.visibility = View.VISIBLE
            errorView?.visibility =View.GONE
            // `pageSource` stays null unless `setExtraParams` received a String under that key.
            EventTracker.trackCustomizePageView(pageSource, "示例商店频道页")
        }

    }

    override fun getContentLayout(): Int = R.layout.mall_fragment_mall_list
    
    override fun hideLoadingDialog() {
        dismissProgressDialog()
        // Hiding the loading state also ends any pull-to-refresh in progress, so the header
        // spinner stops with the dialog.
        refreshLayout?.finishRefresh()
    }
    
    override fun initContentView() {
        super.initContentView()
        errorView = mRootLayout.findViewById(R.id.rl_error_view)
        errorMessage = mRootLayout.findViewById(R.id.tv_error_message)
        errorRetry = mRootLayout.findViewById(R.id.tv_error_retry)

        mallListView = mRootLayout.findViewById(R.id.rl_mall_list_view)
        mallTitle = mRootLayout.findViewById(R.id.tv_mall_title)
        mallCity = mRootLayout.findViewById(R.id.tv_mall_city)
        cartNum = mRootLayout.findViewById(R.id.tv_shopping_cart_num)
        val rlShopCar = mRootLayout.findViewById<RelativeLayout>(R.id.rl_shop_car)

        saleBanner = mRootLayout.findViewById(R.id.banner_mall_home_sale)
        saleBanner?.addPageTransformer(AlphaPageTransformer())
        // With user input off, only the banner itself changes pages.
        saleBanner?.setUserInputEnabled(false)
        saleBanner?.setOrientation(1)
        saleBanner?.layoutParams = saleBanner?.layoutParams?.also {
            // Width is 60% of the screen, truncated; on a 1080-pixel screen that gives 648.
            it.width = (AppConfig.screenWidth * 0.60).toInt()
        }
        mallListRecycler = mRootLayout.findViewById(R.id.rv_mall_list)
        refreshLayout = mRootLayout.findViewById(R.id.mall_list_refresh)

        refreshHeader = mRootLayout.findViewById(R.id.mall_refresh_header)
        pullAnimation = mRootLayout.findViewById(R.id.mall_lottie_pull)
        cartNum?.text = "12"
        
        adapter = MallListAdapter(context, models)
        mallListRecycler?.layoutManager = LinearLayoutManager(context)
        mallListRecycler?.adapter = adapter
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A pull reloads through the presenter; the spinner is closed in
                // `hideLoadingDialog`.
                presenter?.loadCachedData()
            }
        })

        pullAnimation?.setAnimation(AnimationPaths.hamburgerPullPath)
        val pullLayoutParams = pullAnimation?.layoutParams as RelativeLayout.LayoutParams
        // The animation sits below the status bar, and its height scales with screen width. On a
        // 1080-pixel screen that is 1080 * 262 / 375 = 754 in integer math.
        pullLayoutParams.topMargin = AppConfig.getStatusHeight()
        pullLayoutParams.height = ExtendUtil.getScreenWidth(context) * 262 / 375
        pullAnimation?.visibility = View.GONE
        refreshHeader?.setHomeRefresh(true)
        refreshHeader?.setListener(object : HomeRefreshHeader.RefreshListener{
            // Once set, this stops the animation from following the header until `onEnd` clears
            // it. A header bouncing back after release therefore does not replay it.
            private var released = false
            override fun onMove(moveY: Float, offsetY: Int) {
                // the pull animation follows the header once it passes the start offset
                val startY = (ExtendUtil.getScreenWidth(context) * 92 / 375) + AppConfig.getStatusHeight()
                // Example: screen width 1080 and status bar 60 give startY = 264 + 60 = 324 and
                // maxY = 380 + 60 = 440. An offset of 544 then sets progress to (544 - 324) / 440
                // = 0.5.
                if (offsetY > startY && !released) {
                    pullAnimation?.visibility = View.VISIBLE
                    pullAnimation?.apply {
                        val maxY = (ExtendUtil.getScreenWidth(this@MallListFragment.context) * 132 / 375) + AppConfig.getStatusHeight()
                        val percent = (offsetY - startY).toFloat() / maxY
                        progress = percent
                    }
                } else {
                    pullAnimation?.visibility = View.GONE
                }
            }

            @SuppressLint("ObjectAnimatorBinding")
            override fun onRelease() {
                released = true
                // Winds the animation from its current progress back to 0 over 500 ms. The
                // property is set by name through reflection, hence the lint suppression.
                ObjectAnimator.ofFloat(pullAnimation, "progress", pullAnimation?.progress ?: 0f, 0f).apply {
                    duration = 500
                    start()
                }
            }

            override fun onRefresh() {

            }

            override fun onEnd() {
                // Clears the flag so the next drag drives the animation again.
                released = false
            }
        })
        errorRetry?.setOnClickListener {
            // The loading dialog is shown first so the retry has visible feedback until
            // `hideLoadingDialog` runs.
            showLoadingDialog("")
            presenter?.loadCachedData()
        }
    }

    override fun setExtraParams(params: Map<String, Any>?) {
        if(params != null) {
            // Only a String value is taken; a value of any other type leaves `pageSource`
            // unchanged.
            if (params["pageSource"] is String) {
                pageSource = params["pageSource"] as String?
            }

        }
    }
    override fun initData() {
        super.initData()
        // EventBus throws if the same subscriber registers twice, so this guard is needed when
        // `initData` runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            // bus built with the generated subscriber index; this fragment registers on the default bus
            val builder = EventBus.builder()
            builder.addIndex(MallEventIndex())
            builder.build()
            EventBus.getDefault().register(this)
        }
        // The loading dialog is shown before the presenter exists, so closing it depends on
        // `hideLoadingDialog` being called later.
        showLoadingDialog("")
        presenter = MallListCachePresenter(context, this)
        mallCity?.text = presenter?.getCityName()
        presenter?.loadCachedData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountDownFinishEvent(event: OnCountDownEvent?) {
        if (event == null) return
        // When the countdown ends, the city label and the list are refreshed together.
        mallCity?.text = presenter?.getCityName()
        presenter?.loadCachedData()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The adapter's timer is stopped here so it does not keep running after the fragment is
        // gone.
        adapter?.cancelTimer()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(request: NotificationRequest?) {
        if (request == null) return
        when (request.notifName) {
            "androidHome" -> {
                // Only `androidHome` with non-empty params is handled. A parse failure thrown as
                // RuntimeException is logged and treated like a null location, so nothing reloads.
                if (!TextUtils.isEmpty(request.params)) {
                    var location: McdLocationModel? = null
                    try {
                        location = JsonUtil.decode(request.params, object : TypeToken<McdLocationModel>() {}.type) as McdLocationModel?
                    } catch (e: RuntimeException) {
                        LogUtil.e("MallListFragment", e.message)
                    }
                    if (location == null) return

                    // reload only when the location changed
                    if (!StringUtil.strEquals(AppConfig.getLocationUserCode(), location.code)) {
                        mallCity?.text = presenter?.getCityName()
                        presenter?.loadCachedData()
                    }
                }
            }
            else -> {

            }
        }
    }


    override fun showLoadingDialog(message: String?) {
        showProgressDialog(message)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBaseListResult(
        list: ArrayList<IBaseModel>?,
        msg: String?
    ) {
        // A null result with nothing on screen only shows a network toast. If rows are already
        // shown, a null result falls through to the next check and keeps them.
        if (list == null && ExtendUtil.isListNull(models)){
            DialogUtil.showShortCenterPromptToast(context, getString(R.string.mall_error_network))
            return
        }
        if(list.isNullOrEmpty()){
            // The error panel appears only when there is no earlier content; otherwise the old
            // rows stay.
            if(ExtendUtil.isListNull(models)){
                showErrorView(true)
            }
            return
        }
        showErrorView(false)
        // A null or empty `firstTitle` falls back to the `mall_list` string.
        mallTitle?.text = (presenter?.firstTitle ?: "").ifEmpty {
            getString(R.string.mall_list) }
        // `models` now points at the presenter's own list. The `MallNoMoreModel` is therefore
        // appended to that same list object, as its last row.
        models = list
        models.add(MallNoMoreModel())
        adapter?.setModels(models)
      // The banner is only rebuilt while the context is alive. `requireContext` throws if the
      // fragment is detached.
      if (!ExtendUtil.isContextDestroy(context)) {
          val saleAdapter = MallListSaleAdapter(
              requireContext(), presenter?.saleVolumeList
          )
          (saleBanner as Banner<Any?, BannerAdapter<Any?, *>>?)?.setAdapter(saleAdapter as BannerAdapter<Any?, *>)
          saleBanner?.setOnBannerListener(MallBannerClickListener<Any>(this))
      }
    }
}
