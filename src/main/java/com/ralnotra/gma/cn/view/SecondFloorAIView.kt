/*
 * Renders an AI photo activity screen, either embedded as a pull-down page inside another screen
 * or hosted full-screen by AIPhotoActivity, and acts as the AIPhotoView that an AIPhotoPresenter
 * drives. The presenter is created at the end of init with this view as its target. Clicks and
 * activity results go to the presenter, and the presenter calls back into the show/hide methods
 * for loading, errors, dialogs and barrages. Loaded config arrives through setConfigData or
 * showView, which store it in aiPhotoOutput and recompute visibility and layout. EventBus
 * registration follows window attach and detach, so upload-success and login events reload data
 * only while the view is attached. The independentPage flag changes touch handling, close
 * behaviour and dialog arguments.
 */
package com.ralnotra.gma.cn.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.CustomTopBarLayout
import com.elrotia.library.ui.view.McdErrorView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.activity.AIPhotoActivity
import com.ralnotra.gma.cn.model.home.AIPhotoOutput
import com.ralnotra.gma.cn.viewmode.bean.BarrageBean
import com.ralnotra.gma.cn.viewmode.bean.ClickCountBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.api.AppConfig
import app.event.index.HomeApiService
import app.home.callback.AIPhotoView
import app.home.callback.AgreementDialog
import app.home.callback.PhotoSelectDialog
import app.home.ai.photo.callback.PointLeakDialog
import app.home.ai.photo.callback.ScrollTouchListener
import app.home.ai.photo.callback.SummonedCallback
import app.home.ai.photo.callback.TakePhotoTouchListener
import app.home.ai.photo.secondfloor.AIPhotoCallback
import app.home.secondfloor.AIPhotoPresenter
import app.home.track.PageTrackUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Layout inflation and all findViewById lookups happen in init, so the view fields are non-null
 * from construction onward.
 */
class SecondFloorAIView(context: Context?, attr: AttributeSet?) :
    RelativeLayout(context, attr), View.OnClickListener, AIPhotoView {
    /**
     * The latest config, read by click tracking, dialogs and barrages. setConfigData also copies
     * it to the presenter, but showView only overwrites it here.
     */
    var aiPhotoOutput: AIPhotoOutput? = null
    /**
     * Y position of the most recent ACTION_DOWN, compared against the ACTION_UP position in
     * embedded mode.
     */
    var touchStartY = 0f
    private var closeListener: SecondFloorView.OnCloseListener? = null
    private var bgTopImg: McdImage
    private var uploadLayout: RelativeLayout
    private var uploadIv: McdImage
    private var bottomLL: LinearLayout
    private var backIcon: ImageView
    private var shareIcon: ImageView
    private var photoDialog: PhotoSelectDialog? = null
    /**
     * True when the context is AIPhotoActivity or after setIndependentPage(true). When false, the
     * view owns its touch gestures and closes through closeListener instead of finishing the
     * activity.
     */
    private var independentPage = false
    private var takePhotoFl: View
    private var leftTimesTv: TextView
    private var takePhotoBtn: McdImage
    private var addCallTimesBtn: FrameLayout
    private var ruleDialog: AgreementDialog? = null
    /**
     * Passed as the page argument to every PageTrackUtil.track call from onClick.
     */
    private val pageName = "2024六一节一块回到童年"
    var presenter: AIPhotoPresenter? = null
    private var errorView: McdErrorView
    private var historyIcon: McdImage
    private var ruleView: McdImage
    private var topBarLayout: CustomTopBarLayout
    /**
     * Lets addSelfBarrage insert the user's own barrage only once. clearBarrage and restartBarrage
     * set it back to true.
     */
    private var needsBarrageInit = true

    /**
     * 弹幕卡片视图
     */
    private var barrageCardView: BarrageCardView? = null

    /**
     * 弹幕列表
     */
    private var barrageList: MutableList<BarrageBean> = ArrayList()

    private val mLlBottom: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_bottom) }

    private val mScrollViewBarrage: HorizontalScrollView by lazy {
        findViewById<HorizontalScrollView>(R.id.scrollView_barrage)
    }

    private val mLayoutBarrageCardView: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.layout_barrage_container)
    }

    private val mMaileChickenHeroView: MaileChickenHeroView by lazy {
        findViewById<MaileChickenHeroView>(R.id.maileChickenHeroView)
    }

    /**
     * Lazy, and first read in init after inflate, so the lookup finds the inflated child.
     */
    private val mFlTakePhotoNewHotZone: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.fl_take_photo_new_hot_zone)
    }

    init {
        // Must run before any findViewById below, because those ids exist only in the inflated
        // layout.
        inflate(context, R.layout.layout_segond_floor_ai, this)
        if (getContext() is AIPhotoActivity) {
            independentPage = true
        }
        bgTopImg = findViewById(R.id.iv_top_img)
        uploadLayout = findViewById(R.id.rl_uploading)
        uploadIv = findViewById(R.id.iv_loading)
        bottomLL = findViewById(R.id.ll_bottom)
        backIcon = findViewById(R.id.iv_white_back)
        shareIcon = findViewById(R.id.iv_detail_share)
        takePhotoFl = findViewById(R.id.fl_take_photo)
        leftTimesTv = findViewById(R.id.tv_left_times)
        takePhotoBtn = findViewById(R.id.view_take_photo)
        addCallTimesBtn = findViewById(R.id.view_add_call_times)
        errorView = findViewById(R.id.common_error_view)
        historyIcon = findViewById(R.id.iv_history)
        ruleView = findViewById(R.id.view_rule)
        topBarLayout = findViewById(R.id.top_bar_product_detail)
        backIcon.setOnClickListener(this)
        shareIcon.setOnClickListener(this)
        takePhotoFl.setOnClickListener(this)
        addCallTimesBtn.setOnClickListener(this)
        mFlTakePhotoNewHotZone.setOnClickListener(this)
        historyIcon.setOnClickListener(this)
        ruleView.setOnClickListener(this)
        uploadLayout.visibility = GONE
        // 按 1440x3120 设计稿比例换算页面高度
        val screenWidth = AppConfig.screenWidth.toFloat()
        // Derives the page height from the screen width at a 1440x3120 aspect. For example, a
        // width of 1080 gives 1080 / 1440 * 3120 = 2340.
        val screenHeight = screenWidth / 1440 * 3120
        var lp = takePhotoFl.layoutParams as LayoutParams
        // With a width of 1080: width = 1080 * 265 / 375 = 763, height = 763 * 65 / 265 = 187
        // after integer division, and bottomMargin = 2340 * 0.28 = 655.
        lp.width = (AppConfig.screenWidth * 265 / 375f).toInt()
        lp.height = lp.width * 65 / 265
        lp.bottomMargin = (screenHeight * 0.28f).toInt()

        // The hot zone gets the same size and margin as the take-photo frame, so the two overlap
        // exactly.
        lp = mFlTakePhotoNewHotZone.layoutParams as LayoutParams
        lp.width = (AppConfig.screenWidth * 265 / 375f).toInt()
        lp.height = lp.width * 65 / 265
        lp.bottomMargin = (screenHeight * 0.28f).toInt()

        lp = addCallTimesBtn.layoutParams as LayoutParams
        // With a page height of 2340, this margin is 234.
        lp.bottomMargin = (screenHeight / 10).toInt()

        mMaileChickenHeroView.onSummonedCallBack = SummonedCallback(this)
        mScrollViewBarrage.setOnTouchListener(ScrollTouchListener())
        takePhotoFl.setOnTouchListener(TakePhotoTouchListener(this))
        // The presenter is created last, so every view it might touch through this AIPhotoView is
        // already bound.
        presenter = AIPhotoPresenter(getContext(), this)
    }

    @Override
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // In embedded mode, every event asks the parent not to intercept, so the parent cannot
        // take over gestures that start here.
        if (independentPage) {
            return super.dispatchTouchEvent(event)
        }
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with unregister in onDetachedFromWindow, so the two onEvent handlers fire only
        // while attached.
        EventBus.getDefault().register(this@SecondFloorAIView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this@SecondFloorAIView)
    }

    @Override
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only embedded mode turns a swipe into a close. Independent pages keep the default
        // handling.
        if (independentPage) {
            return super.onTouchEvent(event)
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartY = event!!.y
            }

            MotionEvent.ACTION_UP -> {
                // Closes on an upward swipe of more than 10 px. A DOWN at 500 and an UP at 480
                // gives 20 and closes. An UP at 495 gives 5 and does nothing.
                if (touchStartY - event!!.y > 10) {
                    closeListener?.onClose()
                }
            }

            else -> {

            }
        }
        // Consuming every event is what lets ACTION_UP arrive after ACTION_DOWN.
        return true
    }

    @Override
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // The add-call-times button skips the double-click throttle. Any other view that is
        // clicked twice quickly is still tracked, but its action is dropped.
        if (v?.id != R.id.view_add_call_times) {
            if (ExtendUtil.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
        }
        // Chooses which page label to send with the click events, based on where the view is
        // hosted.
        var trackController = if (independentPage) "一块回到童年活动页面" else "首页二楼"
        when (v?.id) {
            R.id.iv_white_back -> {
                closeListener?.onClose()
            }

            R.id.iv_detail_share -> {
                presenter?.share()
            }

            R.id.fl_take_photo_new_hot_zone -> {
                // The points title is used only when remainFrequency is 0 or null, availablePoint
                // is true, and status is 1. For example, remainFrequency 0, availablePoint true
                // and status 2 gives the default title.
                val trackTitle = if ((aiPhotoOutput?.remainFrequency ?: 0) == 0) {
                    if (aiPhotoOutput?.availablePoint == true) {
                        if (aiPhotoOutput?.status == 1) {
                            "20积分回到童年"
                        } else {
                            "回到童年"
                        }
                    } else {
                        "回到童年"
                    }
                } else {
                    "回到童年"
                }

                PageTrackUtil.track(trackController, pageName, trackTitle, aiPhotoOutput)
                // The current avatar consent value travels with the request, so
                // userProfileAuthorization must have run first for a consent of 1 to be sent.
                presenter?.addCallTimes(aiPhotoOutput?.agreeUseAvatar)
            }

            R.id.iv_history -> {
                PageTrackUtil.track(trackController, pageName, "查看上次记录", aiPhotoOutput)
                presenter?.let {
                    // Reads the task id from the presenter's output, not from aiPhotoOutput.
                    it.showHistory(it.output?.taskId)
                }
            }

            R.id.view_rule -> {
                PageTrackUtil.track(trackController, pageName, "活动规则", aiPhotoOutput)
                presenter?.let {
                    // A null or empty agreement shows the rule-fetch error message. Otherwise the
                    // rule dialog opens with agreeType -1.
                    if (it.output?.agreement.isNullOrEmpty()) {
                        it.view?.showErrorMsg(it.context.getString(R.string.ai_photo_get_rule_error))
                    } else {
                        it.view?.showRuleDialog(it.output?.agreement, -1)
                    }
                }
            }
        }
        // Every click that passed the throttle is tracked exactly once here, after its action.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(request: NotificationRequest) {
        // Only this notification name triggers a reload. All other notifications are ignored.
        if ("MCDSixOneAIImageUploadSuccess" == request.notifName) {
            presenter?.loadData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginEvent?) {
        // Any login event, including null, triggers a reload.
        presenter?.loadData()
    }

    fun setConfigData(data: AIPhotoOutput) {
        this.aiPhotoOutput = data
        // Keeps the presenter on the same object before rendering, so later presenter reads match
        // what is shown.
        presenter?.output = this.aiPhotoOutput
        showView(aiPhotoOutput)
    }

    /**
     * Both bars are hidden whatever value is passed in.
     */
    fun setIndependentPage(independentPage: Boolean) {
        this.independentPage = independentPage
        topBarLayout.visibility = GONE
        errorView.visibility = GONE
    }

    fun setOnCloseListener(listener: SecondFloorView.OnCloseListener) {
        this.closeListener = listener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request codes are routed to the presenter's photo and payment handlers. Any other
            // code is ignored.
            9997 -> presenter?.onPhotoResult(resultCode, data)
            0x270F -> presenter?.onPayResult(resultCode)
        }
    }

    /**
     * Does nothing while barrageList is empty. The first call creates a 142dp-tall BarrageCardView
     * inside the container, and later calls clear it and re-add the whole list.
     */
    fun refreshBarrage() {
        if (barrageList.size > 0) {
            if (barrageCardView != null) {
                barrageCardView?.removeAllBarrages()
                barrageCardView?.addBarrage(barrageList)
            } else {
                barrageCardView = BarrageCardView(context, null)
                val barrageCardHeight: Int = ExtendUtil.dip2px(context, 142F)
                val layoutParams = FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    barrageCardHeight,
                )
                mLayoutBarrageCardView.addView(barrageCardView, layoutParams)
                barrageCardView?.addBarrage(barrageList)
            }
        }
    }

    /**
     * Inserts one barrage for the signed-in user, but only when a latest photo exists and the flag
     * still allows it.
     */
    fun addSelfBarrage() {
        // 把当前用户信息放入弹幕
        if (AppConfig.isLoggedIn()) {
            if (aiPhotoOutput?.latestPhotoImg.isNullOrEmpty().not() && needsBarrageInit) {
                var selfBarrageExists = false
                // If barrageCardView is null, the loop runs zero times and the addBarrage call
                // below is skipped by the safe call.
                for (i in 0 until (barrageCardView?.mBarrageList?.size ?: 0)) {
                    val barrage = barrageCardView?.mBarrageList?.get(i);
                    if (barrage?.oneself == true) {
                        selfBarrageExists = true
                        break
                    }
                }
                if (!selfBarrageExists) {
                    // 添加自己的弹幕数据
                    var imgUrl = aiPhotoOutput?.defaultUserAvatar
                    // The user's latest photo is used only when agreeUseAvatar is 1. Every other
                    // value, including null, keeps the default avatar.
                    when (aiPhotoOutput?.agreeUseAvatar) {
                        1 -> {
                            imgUrl = aiPhotoOutput?.latestPhotoImg
                        }
                    }
                    val bean: BarrageBean =
                        BarrageBean(imgUrl, AppConfig.getNickName())
                    bean.oneself = true
                    barrageCardView?.addBarrage(bean)
                }
                // Cleared even when a self barrage already existed, so later calls do nothing
                // until a reset.
                needsBarrageInit = false
            }
        }
    }

    /**
     * Does what clearBarrage does and also cancels the hero view's timers.
     */
    fun restartBarrage() {
        needsBarrageInit = true
        barrageCardView?.removeAllBarrages()
        mMaileChickenHeroView.cancelTimers()
    }

    fun requestData() {
        // Skipped only when status is exactly 0. A null output or null status still sends the
        // request.
        if (aiPhotoOutput?.status != 0) {
            presenter?.let {
                val presenterContext = it.context
                // Proceeds when the presenter's context is not a BaseActivity, or is one that is
                // not destroyed.
                if (presenterContext !is BaseActivity || !ExtendUtil.isActivityDestroy(presenterContext)) {
                    it.view?.showLoadingDialog("")
                    val service = HttpManager.getInstance().getService(
                        HomeApiService::class.java
                    )
                    val api = service.requestData()
                    // The response is handled by AIPhotoCallback wrapping the presenter, not by
                    // this view.
                    val subscriber = APISubscriber(AIPhotoCallback(it))
                    HttpManager.getInstance().toSubscribe(api, subscriber)
                }
            }
        }
    }

    fun clearBarrage() {
        needsBarrageInit = true
        barrageCardView?.removeAllBarrages()
    }

    fun playEntryAnimation() {
        // The four views start transparent so they stay hidden until the delayed fade-in below.
        bgTopImg.alpha = 0f
        bottomLL.alpha = 0f
        takePhotoFl.alpha = 0f
        addCallTimesBtn.alpha = 0f
        presenter?.loadData()
        PageTrackUtil.track("SecondFloor", "首页二楼", aiPhotoOutput)
        // Starting X offset of 31dp. The rule icon and, if visible, the history icon slide from
        // this offset back to 0.
        val translationX = ExtendUtil.dip2px(context, 31f).toFloat()
        val anim = ViewAnimator.animate(bgTopImg)
            .property(
                "alpha",
                *floatArrayOf(0F, 1F)
            ).andAnimate(bottomLL)
            .property(
                "alpha",
                *floatArrayOf(0F, 1F)
            ).andAnimate(takePhotoFl)
            .property(
                "alpha",
                *floatArrayOf(0F, 1F)
            ).andAnimate(addCallTimesBtn)
            .property(
                "alpha",
                *floatArrayOf(0F, 1F)
            ).andAnimate(ruleView)
            .property(
                "translationX", *floatArrayOf(
                    translationX, 0F
                )
            )
        anim.duration(200)
        anim.onStart(object : AnimationListener.Start {
            override fun onStart() {
                // Visibility is checked when the animation starts, after the 2000 ms delay, so a
                // showView call during the delay decides whether the history icon slides.
                if (historyIcon.visibility == View.VISIBLE) {
                    ViewAnimator.animate(historyIcon)
                        .property(
                            "translationX", *floatArrayOf(
                                translationX, 0f
                            )
                        )
                        .duration(200)
                        .start()
                }
            }

        })
        // The data load and tracking above run immediately. Only the visual entry waits 2000 ms
        // and then lasts 200 ms.
        anim.startDelay(2000)
        anim.start()
    }

    override fun hideErrorView() {
        errorView.visibility = GONE
    }

    override fun hideLoadingDialog() {
        DialogUtil.dismissProgressDialog(context)
    }

    override fun hideRuleDialog() {
        ruleDialog?.dismiss()
    }

    override fun hideUploadLoading() {
        uploadLayout.visibility = GONE
    }

    override fun showBarrageView(barrageList: List<BarrageBean>?) {
        // A null list re-renders the stored barrages. A non-null list replaces them.
        if (barrageList == null) {
            refreshBarrage()
        } else {
            this.barrageList?.clear()
            this.barrageList?.addAll(barrageList)
            // An empty list clears the stored list but does not refresh, so the card keeps
            // whatever it was already showing.
            if (this.barrageList.isNullOrEmpty().not()) {
                refreshBarrage()
            }
        }
    }

    override fun showErrorMsg(msg: String?) {
        // Only the fallback path sends a toast-show tracking event, carrying the default
        // upload-error text.
        if (msg.isNullOrEmpty()) {
            AppTrackUtil.track(
                "toastShow", mapOf(
                    "belong_page" to "首页二楼", "prompt_content" to (context.resources.getString(
                        R.string.ai_photo_upload_error
                    ))
                )
            )
        }
        // Shows the given message, or the default upload-error text when msg is null or empty.
        DialogUtil.showShortPromptToast(
            context, if (msg.isNullOrEmpty()) (context.resources.getString(
                R.string.ai_photo_upload_error
            )) else msg
        )
    }

    override fun showErrorToast(msg: String) {
        // The toast is dropped when the context is not an Activity or the activity is destroyed.
        if (context is Activity && !ExtendUtil.isActivityDestroy(context as Activity)) {
            DialogUtil.showShortCenterPromptToast(context, msg)
        }
    }

    override fun showErrorView(type: Int) {
        errorView.visibility = VISIBLE
        val errorDrawable: Drawable?
        val errorInfo: String
        // Type 1 shows the network message, type 2 the busy message, and any other value the
        // activity-ended message.
        when (type) {
            1 -> {
                errorDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_error_kele02)
                errorInfo = "网络开小差了，请检查网络后重试"
            }

            2 -> {
                errorDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_home_error_kele01)
                errorInfo = "活动太火爆了，请稍后再试"
            }

            else -> {
                errorDrawable = ContextCompat.getDrawable(context,R.mipmap.ic_error_kele)
                errorInfo = "很抱歉，活动已经结束了"
            }
        }
        val builder = McdErrorView.Builder(context).setImage(errorDrawable)
            .setTitleVisibility(GONE).setInfo(errorInfo)
            .setButtonText("重新加载")
            .setButtonTextVisibility(VISIBLE).setButtonIconVisibility(GONE)
        // The default button action reloads data. Type 3 replaces it below with a close action.
        builder.setButtonClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                presenter?.loadData()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        })
        // Types 2 and 3 add a button icon. Types other than 2 and 3 keep the plain reload button,
        // even when they show the ended text.
        when (type) {
            3 -> {
                builder.setButtonIcon(ContextCompat.getDrawable(getContext(), R.mipmap.ic_home_error_knrc))
                builder.setButtonClickListener(object : OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(v: View?) {
                        closeListener?.onClose()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
            }
            2 -> {
                builder.setButtonIcon(ContextCompat.getDrawable(getContext(), R.mipmap.ic_home_error_btn))
            }
        }
        errorView.setBuilder(builder)
    }

    override fun showLoadingDialog(msg: String?) {
        DialogUtil.showProgressDialog(context, msg)
    }

    override fun showPhotoDialog() {
        // The dialog is built once, so the background image is taken from aiPhotoOutput at first
        // use and later config changes do not update it.
        if (photoDialog == null) {
            photoDialog = PhotoSelectDialog(
                context,
                object : PhotoSelectDialog.PhotoSelectListener {
                    override fun onSelectPhotoClick() {
                        presenter?.selectPhoto()
                    }

                    override fun onTakePhotoClick() {
                        presenter?.takePhoto()
                    }
                },
                true,
                aiPhotoOutput?.takePhotoPopLayerBgImg
            )
        }
        photoDialog?.show()
    }

    override fun showPointLeakDialog() {
        // Shows nothing if the config or its pointPopLayer is null.
        aiPhotoOutput?.let {
            it.pointPopLayer?.let {
                // The callback finishes the hosting activity on an independent page and calls
                // closeListener otherwise. The second argument is the negated independentPage
                // flag.
                val d = PointLeakDialog(context, !independentPage, it) {
                    if (independentPage) {
                        (context as Activity?)?.finish()
                    } else {
                        closeListener?.onClose()
                    }
                }
                d.show()
            }
        }
    }

    override fun showRuleDialog(error: String?, agreeType: Int) {
        // Built once with the background and head images of the first config. Only the agreement
        // text and agreeType are rebound on each call.
        if (ruleDialog == null) {
            ruleDialog = AgreementDialog(
                context,
                !independentPage,
                aiPhotoOutput?.agreementBgImg,
                aiPhotoOutput?.agreementHeadImg,
            )
        }
        ruleDialog?.bindAgreement(
            error, object : AgreementDialog.AgreementListener {
                override fun onAgreeClick() {
                    // The agreeType value captured for this opening is the one sent. Clicks from
                    // onClick send -1.
                    presenter?.agreeRule(agreeType, aiPhotoOutput?.agreeUseAvatar)
                }
            })
        ruleDialog?.show()
    }

    override fun showUploadLoading() {
        // The loading image is set before the overlay is made visible.
        uploadIv.setImageUrl("https://img.example/mini/main/images/ai_loading_new.gif")
        uploadLayout.visibility = VISIBLE
    }

    override fun showView(aIPhotoOutput: AIPhotoOutput?) {
        this.aiPhotoOutput = aIPhotoOutput
        // A null hasTask counts as having a task. The icon also needs a non-empty taskId and
        // preTaskIcon. INVISIBLE keeps its layout space.
        if (aIPhotoOutput?.hasTask != false && aIPhotoOutput?.taskId.isNullOrEmpty()
                .not() && aIPhotoOutput?.preTaskIcon.isNullOrEmpty().not()
        ) {
            historyIcon.visibility = VISIBLE
            historyIcon.setScaleImageUrl(aIPhotoOutput?.preTaskIcon)
        } else {
            historyIcon.visibility = INVISIBLE
        }

        if (aIPhotoOutput?.takePhotoBtnImg.isNullOrEmpty()) {
            takePhotoBtn.visibility = GONE
        } else {
            takePhotoBtn.visibility = VISIBLE
            takePhotoBtn.setImageUrl(aIPhotoOutput?.takePhotoBtnImg)
        }

        if (aIPhotoOutput?.agreementIcon.isNullOrEmpty()) {
            ruleView.visibility = GONE
        } else {
            ruleView.visibility = VISIBLE
            ruleView.setScaleImageUrl(aIPhotoOutput?.agreementIcon)
        }

        // 顶部背景图
        aIPhotoOutput?.backgroundHeadImg?.let {
            bgTopImg.setScaleImageUrl(it)
        }
        // Left times follow these rules: hidden when status is 0; the authorization text when
        // logged out; the count when remainFrequency > 0; hidden otherwise.
        if (aIPhotoOutput?.status == 0) {
            // status 为 0 时不显示次数
            leftTimesTv.visibility = GONE
        } else {
            if (!AppConfig.isLoggedIn()) {
                // 未登录状态
                leftTimesTv.visibility = VISIBLE
                leftTimesTv.text = getContext().resources.getString(R.string.ai_photo_author)
            } else {
                if ((aIPhotoOutput?.remainFrequency ?: 0) > 0) {
                    leftTimesTv.visibility = VISIBLE
                    leftTimesTv.text = context.getString(
                        R.string.ai_photo_remain_time,
                        aIPhotoOutput?.remainFrequency
                    )
                } else {
                    leftTimesTv.visibility = GONE
                }
            }

        }
        // A null status counts as non-zero, so the barrage strip and hero view stay visible.
        if (aIPhotoOutput?.status != 0) {
            mScrollViewBarrage.visibility = VISIBLE
            mMaileChickenHeroView.visibility = VISIBLE
        } else {
            mScrollViewBarrage.visibility = GONE
            mMaileChickenHeroView.visibility = GONE
        }
        mMaileChickenHeroView.bind(aIPhotoOutput, presenter)
        // Each showView call adds a new listener. Each one removes itself on the first layout pass
        // where height > 0.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (height > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val widthParams = bgTopImg.layoutParams as LayoutParams
                    // With a screen width of 1080, the top image height is 1080 * 175 / 375 = 504.
                    widthParams.height =
                        (AppConfig.screenWidth * 175 / 375f).toInt()
                    var topMargin = 0f
                    if (!independentPage) {
                        // In embedded mode, the top image is pushed down by the view height minus
                        // the design-ratio page height. For example, 2600 - 2340 gives 260.
                        // Independent pages keep 0.
                        topMargin =
                            height - AppConfig.screenWidth.toFloat() / 1440 * 3120
                        widthParams.topMargin = topMargin.toInt()
                    }

                    // 底部布局紧接顶部背景图
                    var bottomLp = bottomLL.layoutParams as LayoutParams
                    // Places the bottom block directly under the top image. In the example, 260 +
                    // 504 = 764.
                    bottomLp.topMargin = topMargin.toInt() + widthParams.height
                }
            }
        })

    }

    override fun updateClickCount(clickCountBean: ClickCountBean) {
        // Forwards the counts to the hero view, which owns their display.
        mMaileChickenHeroView.updateUserLikeCount(clickCountBean)
    }

    override fun updateHistory() {}

    override fun userProfileAuthorization() {
        // Records consent locally, so later addSelfBarrage, add-call-times and agreeRule calls see
        // 1.
        aiPhotoOutput?.agreeUseAvatar = 1
    }
}
