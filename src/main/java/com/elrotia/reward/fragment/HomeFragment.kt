/*
 * Runs the rewards home screen: views are wired in initContentView, RewardPresenter is created in
 * initData, and loadData asks the presenter for home data on pull-to-refresh, on the error view's
 * reload button, on a LoginEvent and on resume after a pause or stop. The presenter answers
 * through the HomeView callbacks, which fill the title, background, banner, plate and advert views
 * and end the loading state. Picking a plate, or a shop and spu id given through setPathInfo,
 * requests product details. showExchangeSuccess opens ProductDetailActivity, and its result
 * decides whether a success card appears over a gray overlay. The needRefresh and hasPathParams
 * flags carry state from other callbacks into onResume.
 */
package com.elrotia.reward.fragment

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.ui.base.BaseFragment
import com.elrotia.library.ui.header.HomeRefreshHeader
import com.elrotia.library.ui.view.McdErrorView
import com.elrotia.library.utils.ColorUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.DisplayUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.reward.R
import com.elrotia.reward.activity.ProductDetailActivity
import com.elrotia.reward.adapter.PlateAdapter
import com.elrotia.reward.model.BannerOutput
import com.elrotia.reward.model.ECSDetailOutput
import com.elrotia.reward.model.PlateOutput
import com.elrotia.reward.model.PopupConfigOutput
import com.elrotia.reward.model.PreCommitOutput
import com.elrotia.reward.model.UserOutput
import com.elrotia.reward.view.AdvertView
import com.elrotia.reward.view.ExchangeSuccessView
import com.elrotia.reward.view.PlateView
import com.elrotia.reward.view.RewardBannerView
import com.elrotia.reward.view.TitleView
import com.elrotia.reward.view.UserInfoView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.api.AppConfig
import app.api.AnimationPaths
import com.elrotia.reward.contract.HomeView
import com.elrotia.reward.presenter.RewardPresenter
import app.event.index.RewardEventIndex
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment(), HomeView, PlateAdapter.PlateListener {

    private lateinit var errorView: McdErrorView
    private lateinit var refreshView: SmartRefreshLayout
    private lateinit var topBgView: View
    private lateinit var header: HomeRefreshHeader

    private lateinit var lottieView: LottieAnimationView

    private lateinit var userView: UserInfoView
    private lateinit var topTitleView: TitleView
    private lateinit var titleView: TitleView
    private lateinit var plateView: PlateView
    private lateinit var midAdView: AdvertView
    private lateinit var botAdView: AdvertView
    private lateinit var grayView: View
    private lateinit var successView: ExchangeSuccessView
    private lateinit var bannerView: RewardBannerView

    private lateinit var presenter: RewardPresenter
    /**
     * Set by setPathInfo only when both the shop id and the spu id are non-empty, and cleared in
     * onResume so the product request runs once per setPathInfo call.
     */
    private var hasPathParams = false
    /**
     * Starts true so the first onResume loads data, and dismissSuccessView sets it again on pause
     * and stop. It is cleared when the detail activity returns without RESULT_OK, so a resume
     * after that callback does not reload.
     */
    private var needRefresh = true

    /**
     * Latest plate data from the presenter, kept so the success card can be shown with it after an
     * exchange.
     */
    private var plateData: PlateOutput? = null

    private var pathSpuId = ""
    private var pathShopId = ""
    /**
     * Passed to plateView with every plate update and replaced only through setPathInfo.
     */
    private var switchPoint = "" // default 空

    override fun getContentLayout() = R.layout.reward_fragment_home

    override fun initContentView() {
        super.initContentView()
        EventBus.builder().addIndex(RewardEventIndex()).build()
        EventBus.getDefault().register(this)
        errorView = mRootLayout.findViewById(R.id.net_error_view)
        refreshView = mRootLayout.findViewById(R.id.reward_refresh)
        header = mRootLayout.findViewById(R.id.reward_header)
        lottieView = mRootLayout.findViewById(R.id.lt_pull)
        val rootView = mRootLayout.findViewById<ConstraintLayout>(R.id.scroll_root)
        topBgView = mRootLayout.findViewById(R.id.view_top_bg)
        userView = mRootLayout.findViewById(R.id.uiv_info)
        val shadowView = mRootLayout.findViewById<View>(R.id.view_shadow)
        midAdView = mRootLayout.findViewById(R.id.adv_mid)
        bannerView = mRootLayout.findViewById(R.id.view_banner)
        plateView = mRootLayout.findViewById(R.id.pv_plate)
        botAdView = mRootLayout.findViewById(R.id.adv_bot)
        grayView = mRootLayout.findViewById(R.id.view_gray)
        successView = mRootLayout.findViewById(R.id.bv_card)
        titleView = mRootLayout.findViewById(R.id.tt_view)
        titleView.setLifeCycleOwner(this)
        // Pushes the in-content title below the status bar. The cast assumes the parent is a
        // ConstraintLayout.
        titleView.layoutParams.apply {
            (this as ConstraintLayout.LayoutParams).topMargin = DisplayUtil.getStatusBarHeight(context)
        }
        topTitleView = mRootLayout.findViewById(R.id.top_title)
        topTitleView.apply {
            // The floating title uses top padding instead of a margin, so the view starts at the
            // screen top and its content sits below the status bar.
            setPadding(0, DisplayUtil.getStatusBarHeight(this@HomeFragment.context), 0, 0)
        }
        // The floating title shows only while the content is scrolled, and hides again once
        // scrollY returns to exactly 0.
        mRootLayout.findViewById<NestedScrollView>(R.id.sv_root).setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            topTitleView.visibility = if (scrollY == 0) View.GONE else View.VISIBLE
        }
        grayView.visibility = View.GONE
        refreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                loadData()
            }
        })
        header.setHomeRefresh(true)
        header.setListener(object : HomeRefreshHeader.RefreshListener {
            // Once the finger is released, onMove keeps the animation hidden until onEnd resets
            // this flag, so the settle-back movement does not replay it.
            private var released = false
            override fun onEnd() {
                released = false
            }

            override fun onMove(percent: Float, offset: Int) {
                // Integer arithmetic scales the threshold to screen width. With width 375 and
                // status height 24 it is 92 + 24 = 116, and with width 1080 it is 1080*92/375 =
                // 264 (truncated) plus the status height.
                val maxOffset = AppConfig.screenWidth * 92 / 375 + AppConfig.statusHeight
                if (offset > maxOffset && !released) {
                    lottieView.visibility = View.VISIBLE
                    // Float here keeps the progress division from truncating to 0. With width 375
                    // and status height 0, maxOffset is 92 and targetHeight is 132, so an offset
                    // of 158 gives progress 66/132 = 0.5.
                    val targetHeight =
                        AppConfig.screenWidth * 132 / 375 + AppConfig.statusHeight * 1.0f
                    lottieView.progress = 1f * (offset - maxOffset) / targetHeight
                } else {
                    lottieView.visibility = View.GONE
                }
            }

            override fun onRefresh() {

            }

            override fun onRelease() {
                released = true
                // On release the animation runs back from its current progress to 0 over 200 ms
                // instead of snapping.
                val animator =
                    ObjectAnimator.ofFloat(lottieView, "progress", lottieView.progress, 0.0f)
                animator.duration = 200
                animator.start()
            }

        })
        lottieView.setAnimation(AnimationPaths.hamburgerPullPath)
        // The animation sits just below the status bar, and its height uses the same 262/375 width
        // ratio as the plate view.
        lottieView.layoutParams.apply {
            (this as ConstraintLayout.LayoutParams).topMargin = AppConfig.statusHeight
            height =
                AppConfig.screenWidth * 262 / 375
        }
        lottieView.visibility = View.GONE
        // The plate is sized from screen width alone: with width 1080 this gives 1080*345/375 =
        // 993 by 1080*262/375 = 754 pixels.
        plateView.layoutParams.apply {
            width =
                AppConfig.screenWidth * 345 / 375
            height =
                AppConfig.screenWidth * 262 / 375
        }
        successView.layoutParams.apply {
            (this as ConstraintLayout.LayoutParams).width =
                AppConfig.screenWidth * 255 / 375
        }
    }

    override fun initData() {
        super.initData()
        // loadData, the refresh listener and the path request all use presenter, so they must not
        // run before initData, or the lateinit access throws.
        presenter = RewardPresenter(context, this)
    }

    override fun clearAdvert() {
        midAdView.showBanners(null, 0)
        botAdView.showBanners(null, 0)
    }

    override fun playPlateAnimation() {
        plateView.playWalletAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check lets this run safely even when the fragment is no longer registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread because loadData shows a dialog and the presenter callbacks
     * touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        loadData()
    }

    override fun onPause() {
        super.onPause()
        // Besides closing the card, this marks the screen for a reload on the next resume.
        dismissSuccessView()
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            needRefresh = false
            loadData()
        }
        if (hasPathParams) {
            // The flag is cleared before the coroutine starts, so a quick pause and resume during
            // the 500 ms delay does not queue a second request. A spu id that is not numeric
            // reaches the presenter as null.
            hasPathParams = false
            lifecycleScope.launch {
                delay(500)
                presenter.requestProductDetail(pathSpuId.toLongOrNull(), pathShopId)
            }
        }

    }

    override fun onStop() {
        super.onStop()
        dismissSuccessView()
    }

    override fun showLoadingDialog(message: String?) {
        showProgressDialog(message)
    }

    fun setPathInfo(shopId: String, spuId: String, switchPoint: String) {
        pathSpuId = spuId
        pathShopId = shopId
        this.switchPoint = switchPoint
        // switchPoint and both ids are stored even when one id is empty. Only the automatic
        // product request depends on both being present.
        hasPathParams = StringUtil.isNotNullOrEmpty(shopId) && StringUtil.isNotNullOrEmpty(spuId)
    }

    override fun setUserOutput(output: UserOutput?) {
        titleView.setTitleData(output)
        topTitleView.setTitleData(output)
        // A null, empty or malformed color string leaves the view without a color (transparent).
        topBgView.setBackgroundColor(ColorUtil.parseColor(output?.backgroundColor, Color.TRANSPARENT))
        userView.updateUserInfo(output, lifecycleScope)
    }

    override fun setBannerOutput(output: BannerOutput) {
        // The three banner slots map to the top banner and the middle and bottom adverts. The
        // second showBanners argument differs per slot, 1 and 2 here and 0 in clearAdvert.
        bannerView.setBannerView(output.overPosition)
        midAdView.showBanners(output.middlePosition, 1)
        botAdView.showBanners(output.bottomPosition, 2)
    }

    override fun setPlateOutput(v: PlateOutput) {
        // Stored before the view update so a later exchange result can show the card with the
        // latest plate data.
        plateData = v
        plateView.setPlateData(switchPoint, v, this)
    }

    override fun hideErrorView() {
        errorView.visibility = View.GONE
    }

    override fun showErrorView(isServer: Boolean) {
        errorView.visibility = View.VISIBLE
        // Network-error text and image are the defaults, and the server-error pair replaces both
        // when isServer is true. If there is no context, the image is null.
        var errorInfo = getString(R.string.network_exception)
        var drawable =
            context?.let { ContextCompat.getDrawable(it, R.drawable.lib_bg_network_error) }
        if (isServer) {
            errorInfo = getString(R.string.reward_error_server_info)
            drawable =
                context?.let { ContextCompat.getDrawable(it, R.drawable.reward_bg_server_error) }
        }
        val builder = McdErrorView.Builder(context)
        builder
            .setImage(drawable)
            .setTitleVisibility(View.GONE)
            .setInfo(errorInfo)
            .setButtonText(getString(R.string.lib_error_reload))
            .setButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    loadData()
                }

            })
        errorView.setBuilder(builder)
    }

    override fun showToast(message: String) {
        DialogUtil.showShortPromptToast(context, message)
    }

    override fun showExchangeSuccess(ecs: ECSDetailOutput, data: PreCommitOutput) {
        // The overlay fades in over one second while the detail activity opens, and it stays
        // visible until the result callback decides what to do with it.
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 1000
        grayView.startAnimation(anim)
        grayView.visibility = View.VISIBLE
        val intent = Intent(context, ProductDetailActivity::class.java)
        intent.apply {
            putExtra("reward_ecs_detail", ecs)
            putExtra("reward_pre_commit", data)
        }
        launcher.launch(intent)
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is started.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // loadData runs on every successful result, whether a popup came back or not.
                // Without a popup the overlay is simply hidden.
                val popup = result.data?.getParcelableExtra<PopupConfigOutput>("reward_detail_exchange_result")
                loadData()
                if (popup == null) {
                    hideGrayView()
                } else {
                    // The overlay becomes clickable so it takes touches behind the card, and it is
                    // handed to the card together with the presenter.
                    grayView.isClickable = true
                    lifecycleScope.launch {
                        successView.show(popup, plateData, grayView, lifecycleScope, presenter)
                    }
                }
            } else {
                // Cancelling hides the overlay and clears needRefresh, which the earlier pause or
                // stop had set, so returning without an exchange does not reload.
                grayView.visibility = View.GONE
                needRefresh = false
            }
        }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
        // Both the refresh and load-more states are closed, so the pull header settles whichever
        // gesture began the load.
        refreshView.finishRefresh()
        refreshView.finishLoadMore()
    }

    override fun onPlateSelected(index: Long?) {
        // A selected plate passes its index as the product id with an empty shop id, unlike the
        // path request, which passes the stored shop id.
        presenter.requestProductDetail(index, "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun hideGrayView() {
        grayView.visibility = View.GONE
    }

    private fun loadData() {
        // An empty message shows the progress dialog with no text while the home request runs.
        showLoadingDialog("")
        presenter.requestHome(activity)
    }

    private fun dismissSuccessView() {
        // needRefresh is set even when the card is already hidden, so every pause or stop leads to
        // a reload on the next resume.
        needRefresh = true
        if (successView.visibility == View.VISIBLE) {
            successView.dismiss()
        }
    }
}
