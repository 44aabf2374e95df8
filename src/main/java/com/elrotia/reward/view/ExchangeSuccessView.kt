/*
 * A popup card that shows an exchange result, animates in, can offer a second reward step and can
 * close itself after a countdown. show() stores the config, background view and presenter, then
 * either hides the card when there is no plate data or fills the texts and images and runs the
 * entrance animation. Only when that animation ends does startCountDown run. rewardStep records
 * whether the primary or secondary content is on screen, and the button listener reads it to
 * choose its action. dismiss() animates out and ends in resetState(), which cancels the countdown
 * job stored in countDownJob, hides the background and returns rewardStep to 0.
 */
package com.elrotia.reward.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.LifecycleCoroutineScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.florent37.viewanimator.ViewAnimator
import app.router.UrlRouter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.reward.R
import com.elrotia.reward.model.PlateOutput
import com.elrotia.reward.model.PopupConfigOutput
import com.elrotia.reward.presenter.RewardPresenter
import app.reward.util.PromotionTracker as RewardTrackUtil

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class ExchangeSuccessView : ConstraintLayout {

    /**
     * Loads the fire GIF into fireImage, then, if the config has a countdown, starts a flow that
     * emits once per second. With countDownSeconds 3, total is 2, so the flow emits 2, 1 and 0.
     * setViewVisible already showed 3, so the text reads 3, then 2 when the entrance animation
     * ends, then 1 and 0 one second apart.
     */
    private fun startCountDown(scope: LifecycleCoroutineScope) {
        Glide.with(context)
            .asGif()
            .load(R.drawable.reward_success_fire)
            .listener(object : RequestListener<GifDrawable> {
                // Returning false lets Glide handle the failure in its usual way through the
                // target.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>,
                    isFirstResource: Boolean
                ): Boolean = false

                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // 火焰动画只播放一次
                    resource.setLoopCount(1)
                    // Returning false lets Glide still hand the drawable to fireImage after the
                    // loop count is set.
                    return false
                }
            })
            .into(fireImage)
        popupConfig?.apply {
            if (hasCountDown()) {
                // The flow counts down from one below countDownSeconds because the starting number
                // was already written into countDownText by setViewVisible.
                val total = countDownSeconds - 1
                // 构造 Flow（流）
                val countDownFlow = flow {
                    for (i in total downTo 0) {
                        emit(i)
                        // 延时 1 秒
                        delay(1000)
                    }
                }
                // The job is kept so that resetState can cancel a running countdown when the card
                // is dismissed early.
                countDownJob = countDownFlow
                    // 在主线程执行
                    .flowOn(Dispatchers.Main)
                    .onStart { }
                    .onEach {
                        currentCountDown = it
                        countDownText.text =
                            context.getString(R.string.reward_count_down, it)

                        if (it == 0) {
                            // Reaching 0 closes the card, and dismiss leads to resetState, which
                            // cancels this same job.
                            dismiss()
                        }
                    }
                    .onCompletion {
                        // onCompletion runs on normal end and on cancellation, so currentCountDown
                        // is restored either way.
                        currentCountDown = countDownSeconds
                    }
                    // 在 scope 中执行，生命周期保护
                    .launchIn(scope)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Set by show and read later by the click listeners and by startCountDown.
     */
    private var popupConfig: PopupConfigOutput? = null
    // 背景蒙层
    var bgView: View? = null

    lateinit var fireImage: McdImage
    lateinit var titleText: TextView
    lateinit var descText: TextView
    lateinit var btnText: TextView
    lateinit var closeButton: ImageView
    lateinit var productImage: McdImage
    lateinit var frontWalletImage: McdImage
    lateinit var backWalletImage: McdImage
    lateinit var rewardGroup: Group
    lateinit var topBgImage: McdImage
    lateinit var secondProductImage: McdImage
    lateinit var countDownText: TextView
    lateinit var bottomPointView: View

    var presenter: RewardPresenter? = null

    init {
        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // calls below can resolve them at once.
        LayoutInflater.from(context).inflate(R.layout.reward_view_exchange_success_v2, this)
        fireImage = findViewById(R.id.iv_fire)
        titleText = findViewById(R.id.tv_title)
        descText = findViewById(R.id.tv_dec)
        btnText = findViewById(R.id.tv_btn)
        closeButton = findViewById(R.id.iv_close)
        productImage = findViewById(R.id.iv_product)
        frontWalletImage = findViewById(R.id.iv_front_wallet)
        backWalletImage = findViewById(R.id.iv_back_wallet)
        rewardGroup = findViewById(R.id.group_one)
        topBgImage = findViewById(R.id.iv_top_bg)
        secondProductImage = findViewById(R.id.iv_two)
        countDownText = findViewById(R.id.tv_count_down)
        bottomPointView = findViewById(R.id.view_bottom_point)

        // setViewVisible replaces this listener, so it only applies if the button is tapped before
        // show is called.
        btnText.setOnClickListener {
            visibility = View.GONE
        }
    }

    /**
     * Returns the card to its pre-show state: no running countdown, a hidden and non-clickable
     * background, and step 0 so the next button tap uses the primary content.
     */
    fun resetState() {
        countDownJob?.cancel()
        bgView?.apply {
            isClickable = false
            visibility = View.GONE
        }
        rewardStep = 0
    }

    /**
     * Sends an exposure event with an empty popup name when the config has no title.
     */
    private fun setTrackData(output: PopupConfigOutput) {
        val title = output.title ?: ""
        val trackParams = HashMap<String, Any>()
        trackParams["popup_type"] = "提示弹窗"
        trackParams["popup_name"] = title
        trackParams["belong_page"] = "奖励计划首页"
        AppTrackUtil.track("popupExpose", trackParams)
    }


    /**
     * Resets every view show touches, because a previous secondary step can leave rewardGroup
     * invisible and secondProductImage visible.
     */
    private fun setViewVisible(output: PopupConfigOutput) {
        countDownText.visibility = View.GONE
        rewardGroup.visibility = View.VISIBLE
        visibility = View.VISIBLE
        btnText.visibility = View.VISIBLE
        secondProductImage.visibility = View.GONE
        // The close button is shown only when a second reward step exists.
        closeButton.visibility = if (output.isMoreReward()) View.VISIBLE else View.GONE

        popupConfig?.apply {
            if (hasCountDown()) {
                countDownText.visibility = View.VISIBLE
                countDownText.text = context.getString(R.string.reward_count_down, countDownSeconds)
                val layoutParams =
                    bottomPointView.layoutParams as ConstraintLayout.LayoutParams
                // Anchors the bottom point view below the countdown text with a 20dp gap, so the
                // text does not overlap it.
                layoutParams.topToBottom = R.id.tv_count_down
                layoutParams.topMargin = BannerUtils.dp2px(20.toFloat()).toInt()
            }
        }
        closeButton.setOnClickListener(closeClickListener)
        bgView?.setOnClickListener(closeClickListener)
        btnText.setOnClickListener {
            // Repeated fast taps are ignored so the step cannot advance twice or open the URL
            // twice.
            if (ExtendUtil.isFastDoubleClick()) return@setOnClickListener

            // Step 1 means the secondary content is on screen, so the tap opens the secondary URL
            // and closes the card.
            if (rewardStep == 1) {
                RewardTrackUtil.trackPopupClick(
                    popupConfig?.secondaryPop?.btnName ?: "",
                    "提示弹窗",
                    popupConfig?.secondaryPop?.title ?: ""
                )
                UrlRouter.openUrl(context, popupConfig?.secondaryPop?.btnUrl)
                dismiss()
            } else {
                RewardTrackUtil.trackPopupClick(
                    popupConfig?.btnName ?: "",
                    "提示弹窗",
                    popupConfig?.title ?: ""
                )
                // With more reward, the first tap swaps to the secondary content without closing
                // the card. Otherwise the tap opens the primary URL and closes it.
                if (popupConfig?.isMoreReward() == true) {
                    rewardStep += 1
                    rewardGroup.visibility = View.INVISIBLE
                    secondProductImage.visibility = View.VISIBLE
                    secondProductImage.setImageUrl(popupConfig?.secondaryPop?.productImg)
                    btnText.text = popupConfig?.secondaryPop?.btnName
                    titleText.text = popupConfig?.secondaryPop?.title
                    descText.text = popupConfig?.secondaryPop?.desc
                    RewardTrackUtil.trackPopupExpose("提示弹窗", popupConfig?.secondaryPop?.title ?: "")

                } else {
                    UrlRouter.openUrl(context, popupConfig?.btnUrl)
                    dismiss()
                }
            }
        }
    }

    fun dismiss() {
        // A card that is not visible skips the animation and only resets its state.
        if (visibility == View.VISIBLE) {
            val hideProductAnim = ViewAnimator.animate(productImage)
                .scale(1f, 0f)
                .duration(400)
            val hideClickAnim = ViewAnimator.animate(this)
                .scale(1f, 0f)
                .duration(200)
                .startDelay(200)
            hideProductAnim.start()
            // The card's own shrink starts after 200ms and lasts 200ms, so it ends together with
            // the 400ms product shrink, and only then is the card hidden and reset.
            hideClickAnim.start().onStop {
                visibility = View.GONE
                resetState()
            }
        } else {
            resetState()
        }

    }

    /**
     * 0 while the primary content is shown, 1 after the first tap has switched to the secondary
     * content.
     */
    private var rewardStep = 0

    private val countDownSeconds = 3

    /**
     * Holds the last emitted countdown value and goes back to countDownSeconds when the flow ends.
     */
    private var currentCountDown = countDownSeconds

    private var countDownJob: Job? = null

    /**
     * Shared by the close button and the background view, so tapping either one tracks a close
     * click and dismisses the card.
     */
    val closeClickListener = View.OnClickListener {
        if (ExtendUtil.isFastDoubleClick()) return@OnClickListener

        RewardTrackUtil.trackPopupClick("点击关闭", "提示弹窗", popupConfig?.title ?: "")
        dismiss()
    }

    /**
     * Stores the dependencies before the plateOutput check, so bgView and popupConfig are set even
     * when the card stays hidden.
     */
    fun show(
        info: PopupConfigOutput,
        plateOutput: PlateOutput?,
        bgView: View,
        lifecycleScope: LifecycleCoroutineScope,
        presenter: RewardPresenter
    ) {
        popupConfig = info
        this.bgView = bgView
        this.presenter = presenter
        if (plateOutput == null) {
            visibility = View.GONE
            return
        }

        setTrackData(info)
        setViewVisible(info)


        titleText.text = info.title
        descText.text = info.desc
        frontWalletImage.setImageUrl(plateOutput.plateButton?.frontWalletImg)
        backWalletImage.setImageUrl(plateOutput.plateButton?.backWalletImg)
        btnText.text = info.btnName
        productImage.setImageUrl(info.productImg)
        topBgImage.setScaleImageUrl(info.bgImg)

        // The entrance first shrinks the card to 0 at once. It then grows the card to 1.1 over
        // 200ms while the product stays at scale 0. Finally it settles the card to 1 while the
        // product scales up and rises by 39 over another 200ms.
        ViewAnimator.animate(this)
            .scale(1f, 0f)
            .duration(0)
            .thenAnimate(this)
            .scale(0f, 1.1f)
            .andAnimate(productImage)
            .scale(0f, 0f)
            .translationY(0f, 0f)
            .duration(200)
            .thenAnimate(this)
            .scale(1.1f, 1f)
            .andAnimate(productImage)
            .scale(0f, 1f)
            .translationY(0f, -39f)
            .duration(200)
            .start()
            .onStop {
                // The countdown starts only after the entrance animation finishes, so the number
                // never changes while the card is still growing.
                startCountDown(lifecycleScope)
            }
    }

}
