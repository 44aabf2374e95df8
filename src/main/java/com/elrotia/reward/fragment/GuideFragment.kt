/*
 * Runs a swipeable reward guide screen: it lays out a stack of tilted shadow cards and a column of
 * hidden rounded images, both sized from the screen width. Their images come from a cached guide
 * config in shared preferences, or from bundled drawables when the config or its image lists are
 * missing. Swiping left on a card slides the front card away, shifts the others forward and
 * re-arms itself every two seconds. When the last card leaves, the guide cache is cleared and the
 * hidden images fade in one after another. The join button pulses once, and tapping it clears the
 * same cache and posts a reward event.
 */
package com.elrotia.reward.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.github.florent37.viewanimator.AnimationBuilder
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.RewardGuideOutput
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.base.BaseFragment
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.ui.view.shadowLayout.ShadowLayout
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.reward.R
import app.api.AppConfig
import app.ui.animation.BezierInterpolator
import app.reward.event.RewardEvent
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Receives touches from every shadow card through onTouch. Views are built only on the first
 * onResume, once onViewCreated has sized the root and header views.
 */
class GuideFragment : BaseFragment(), View.OnTouchListener {
    /**
     * Bundled drawables used as default content and as placeholders, picked by index % 3; they are
     * set in initData, and the placeholder lookups skip loading while they are null.
     */
    private var horizontalImageIds: Array<Int>? = null
    private var verticalImageIds: Array<Int>? = null
    private var rewardGuideOutput: RewardGuideOutput? = null
    /**
     * Lock for swipeOutCards: set when a swipe animation starts and cleared in the animation's
     * stop callback, so repeated move events start at most one animation.
     */
    private var isAnimating = false

    /**
     * Pending delayed call to the next automatic swipe; a new manual swipe cancels it before
     * starting.
     */
    private var swipeJob: Job? = null
    private var touchStartX: Float = 0f
    /**
     * Front-to-back order of the cards still on screen; index 0 is the top card and is removed
     * after each swipe.
     */
    private var shadowLayouts = ArrayList<ShadowLayout>()
    private var imageViews = ArrayList<McdImage>()
    private var isFirstResume = true

    /**
     * All sizes below scale a 375-wide design to the real screen with integer division, e.g.
     * screenWidth 1080 gives cardWidth 1080*242/375 = 696 and cardTopMargin 43.
     */
    private val cardTopMargin: Int
    private val cardLeftMargin: Int
    private val smallTopMargin: Int
    private val cardWidth: Int
    private val cardHeight: Int
    private val imageWidth: Int
    private val imageHeight: Int
    private val imageTopMargin: Int
    /**
     * Corner radius in pixels, converted from 15dp, for the bundled column images.
     */
    private var cornerRadius = 0f

    init {
        val screenWidth: Int = AppConfig.screenWidth
        cardTopMargin = screenWidth * 15 / 375
        cardLeftMargin = screenWidth * 25 / 375
        smallTopMargin = screenWidth * 30 / 375
        cardWidth = screenWidth * 242 / 375
        cardHeight = screenWidth * 382 / 375
        imageWidth = screenWidth * 315 / 375
        imageHeight = screenWidth * 104 / 375
        imageTopMargin = screenWidth * 10 / 375

        //图片圆角
        cornerRadius = BannerUtils.dp2px(15f)
    }

    override fun initData() {
        super.initData()
        horizontalImageIds = arrayOf(
            R.drawable.reward_guide_h1,
            R.drawable.reward_guide_h2,
            R.drawable.reward_guide_h3
        )
        verticalImageIds = arrayOf(
            R.drawable.reward_guide_v1,
            R.drawable.reward_guide_v2,
            R.drawable.reward_guide_v3
        )
    }


    override fun getContentLayout(): Int {
        return R.layout.reward_fragment_guide
    }


    /**
     * A flag keeps the views from being added again on later resumes. The vertical config feeds
     * the card stack and the horizontal config feeds the image column; a null or empty list falls
     * back to the bundled drawables.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstResume){
            isFirstResume = false
            rewardGuideOutput =
                SharedPreferenceUtil.getSharedPreferenceData(AppConfig.context, "reward_guide_info") as RewardGuideOutput?
            if (rewardGuideOutput != null){
                requireView().findViewById<McdImage>(R.id.iv_head).setScaleImageUrl(rewardGuideOutput?.guideBgImage)
                requireView().findViewById<McdImage>(R.id.iv_welcome).setScaleImageUrl(rewardGuideOutput?.welcomeImage)
                requireView().findViewById<McdImage>(R.id.iv_logo).setScaleImageUrl(rewardGuideOutput?.headImage)
                // Falls back to the bundled join text when the config has no button text.
                requireView().findViewById<TextView>(R.id.tv_join).text = rewardGuideOutput?.btnContext?:getString(R.string.reward_join_now)
                rewardGuideOutput?.vertical?.let {
                    if (it.images.isNullOrEmpty()){
                        addDefaultShadowCards()
                    }else{
                        addShadowCards(false, urlImages = it.images)
                    }
                }?:addDefaultShadowCards()

                rewardGuideOutput?.horizontal?.let {
                    if (it.images.isNullOrEmpty()){
                        addDefaultScaledImages()
                    }else{
                        addScaledImages(false, urlImages = it.images)
                    }
                }?:addDefaultScaledImages()
            }else{
                // No cached config, so the header, welcome, logo and button use bundled resources
                // only.
                requireView().findViewById<McdImage>(R.id.iv_head).setImageResourceId(R.drawable.reward_guide_bg)
                requireView().findViewById<McdImage>(R.id.iv_welcome).setImageResourceId(R.drawable.reward_guide_word)
                requireView().findViewById<McdImage>(R.id.iv_logo).setImageResourceId(R.drawable.reward_guide_logo)
                requireView().findViewById<TextView>(R.id.tv_join).text = getString(R.string.reward_join_now)
                addDefaultShadowCards()
                addDefaultScaledImages()
            }

            // Runs the button pulse only while the fragment is resumed.
            lifecycleScope.launchWhenResumed {
                animateJoinButton()
            }
        }
    }

    private fun addDefaultShadowCards(){
        addShadowCards(true, images = horizontalImageIds)
    }
    private fun addDefaultScaledImages(){
        addScaledImages(true, images = verticalImageIds)
    }

    /**
     * Builds the stack: each card is anchored to the card before it, so cards 1 and 2 sit one
     * offset down and right of the previous card and turn 5 degrees more; from index 3 on they
     * share card 2's spot with no shadow and 10 degrees of rotation. Requires the chosen array to
     * be non-null.
     */
    private fun addShadowCards(isDefault: Boolean, images: Array<Int>? = null, urlImages:Array<String>? = null){
        shadowLayouts.clear()
        val tempImages = if (!isDefault &&!urlImages.isNullOrEmpty()){
            urlImages
        }else{
            images
        }

        var previousId: Int? = null
        tempImages!!.forEachIndexed { index, i ->
            val shadowLayout = ShadowLayout(context)
            // Higher elevation draws the earlier card on top, e.g. three cards get 3, 2 and 1.
            shadowLayout.elevation = (tempImages.size - index).toFloat()

            val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            previousId?.also {
                layoutParams.topToTop = it
                layoutParams.leftToLeft = it

                if (index < 3){
                    layoutParams.topMargin = cardTopMargin
                    layoutParams.leftMargin = cardLeftMargin
                }else{
                    shadowLayout.setShadowLimit(0)
                }

                if (index > 2){
                    shadowLayout.rotation = 10f
                }else{
                    shadowLayout.rotation = index * 5f
                }

            }?:let {
                layoutParams.topToBottom = R.id.tv_join
                layoutParams.leftToLeft = R.id.cl_root
                layoutParams.leftMargin = BannerUtils.dp2px(18f).toInt()
                layoutParams.topMargin = smallTopMargin
            }

            //获取包裹体的id，用于下层卡片的参照物
            shadowLayout.id = View.generateViewId()
            previousId = shadowLayout.id
            //将包裹体添加到父布局上，方便控制位置
            requireView().findViewById<ConstraintLayout>(R.id.cl_root).addView(shadowLayout,layoutParams)

            val mcdImage = McdImage(context)
            if (isDefault){
                mcdImage.setImageResourceId(i as Int)
            }else{
                // A remote card shows a bundled drawable until its URL loads, e.g. index 4 uses
                // the second horizontal drawable.
                horizontalImageIds?.get(index % 3)?.also {
                    mcdImage.loadRoundedImageWithPlaceholder(i as String, 0f, ContextCompat.getDrawable(mcdImage.context, it))
                }
            }
            shadowLayout.addView(mcdImage, FrameLayout.LayoutParams(cardWidth,cardHeight))
            // The fragment handles touches on every card, so a swipe started on any card can move
            // the stack.
            shadowLayout.setOnTouchListener(this)

            shadowLayouts.add(shadowLayout)
        }
    }

    /**
     * Builds the image column below the join button, each image anchored under the previous one.
     * Unlike addShadowCards, this does not clear imageViews first.
     */
    private fun addScaledImages(isDefault: Boolean, images: Array<Int>? = null, urlImages:Array<String>? = null){
        val tempImages = if (isDefault || urlImages.isNullOrEmpty()){
            images
        }else{
            urlImages
        }
        var previousId: Int? = null
        tempImages!!.forEachIndexed { index, i ->
            val mcdImage = McdImage(context)
            val layoutParams = ConstraintLayout.LayoutParams(imageWidth, imageHeight)

            previousId?.also {
                layoutParams.topToBottom = it
                layoutParams.leftToLeft = it
                layoutParams.topMargin = imageTopMargin
            }?:let {
                layoutParams.leftToLeft = R.id.tv_join
                layoutParams.topToBottom = R.id.tv_join
                layoutParams.topMargin = smallTopMargin
            }

            //拉伸填满，同时将图片进行圆角
            mcdImage.scaleType = ImageView.ScaleType.FIT_XY
            if (isDefault){
                mcdImage.setRoundedImageResource(i as Int, cornerRadius)
            }else{
                // Placeholder for a remote image, picked by index % 3 from the vertical drawables.
                verticalImageIds?.get(index % 3)?.also {
                    mcdImage.loadRoundedImageWithPlaceholder(i as String, 15f, ContextCompat.getDrawable(mcdImage.context, it))
                }
            }
            //获取图片的id，用于下一张图片的参照物
            mcdImage.id = View.generateViewId()
            previousId = mcdImage.id
            //默认图片隐藏
            mcdImage.alpha = 0f
            //将图片添加到父布局上，方便控制位置
            requireView().findViewById<ConstraintLayout>(R.id.cl_root).addView(mcdImage,layoutParams)

            imageViews.add(mcdImage)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Root height is the screen height minus 60dp.
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).layoutParams.height = AppConfig.screenHeight - ExtendUtil.dip2px(context,60f)

        (requireView().findViewById<McdImage>(R.id.iv_logo)?.layoutParams as ConstraintLayout.LayoutParams).apply {
            var screenWidth = AppConfig.screenWidth
            width = screenWidth * 55 / 375
            height = screenWidth * 37 / 375
            topMargin = screenWidth * 68 / 375
            rightMargin = screenWidth * 41 / 375
        }
        (requireView().findViewById<McdImage>(R.id.iv_welcome).layoutParams as ConstraintLayout.LayoutParams).apply {
            var screenWidth = AppConfig.screenWidth
            width = screenWidth * 216 / 375
            height = screenWidth * 56 / 375
            topMargin = screenWidth * 100 / 375
            leftMargin = screenWidth * 30 / 375
        }
        (requireView().findViewById<TextView>(R.id.tv_join).layoutParams as ConstraintLayout.LayoutParams).apply {
            var screenWidth = AppConfig.screenWidth
            topMargin = screenWidth * 26 / 375
        }

        // Tapping join marks the user as no longer new, deletes the cached guide config, and tells
        // listeners through EventBus.
        requireView().findViewById<TextView>(R.id.tv_join).setOnClickListener {
            //清除引导缓存数据，并通知加入
            SharedPreferenceUtil.setSharedPreferences(AppConfig.context,"is_new_reward",false)
            SharedPreferenceUtil.remove(AppConfig.context,"reward_guide_info")
            EventBus.getDefault().post(RewardEvent())
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(event?.action){
            MotionEvent.ACTION_DOWN ->{
                touchStartX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchStartX - event.x > 50){
                    swipeJob?.cancel()
                    swipeOutCards()
                }
            }
        }
        return true
    }

    /**
     * Slides card 0 left by 1500px while cards 1 and 2 move up and left by one offset and turn
     * back 5 degrees, taking the front card's old pose. Cards from index 3 on are not animated.
     */
    private fun swipeOutCards(){
        if (shadowLayouts.isNotEmpty() && !isAnimating){
            //将动画锁定住，防止多次触发执行
            isAnimating = true
            var animatorBuilder: AnimationBuilder? = null
            shadowLayouts.forEachIndexed { index, shadowLayout ->
                when(index){
                    0->{
                        animatorBuilder = ViewAnimator.animate(shadowLayout)
                            .translationX(shadowLayout.translationX,shadowLayout.translationX - 1500)
                            .onStop(object : AnimationListener.Stop{
                                override fun onStop() {
                                    //从父布局中移出
                                    view?.findViewById<ConstraintLayout>(R.id.cl_root)?.removeView(shadowLayout)
                                }
                            })
                        // Only one card left: it slides out alone, the intro animation starts with
                        // it, and the method returns before any repeat is scheduled.
                        if (index == shadowLayouts.lastIndex){
                            animatorBuilder?.duration(500)?.onStart(object : AnimationListener.Start{
                                override fun onStart() {
                                    runIntroAnimation()
                                }
                            })?.start()
                            return
                        }
                    }
                    1,2 -> {
                        // Joins card 0's builder so every card moves in the same 500ms animation.
                        animatorBuilder?.andAnimate(shadowLayout)
                            ?.translationX(shadowLayout.translationX,shadowLayout.translationX - cardLeftMargin)
                            ?.translationY(shadowLayout.translationY,shadowLayout.translationY - cardTopMargin)
                            ?.rotation(shadowLayout.rotation,shadowLayout.rotation - 5)
                    }
                }

                if (index == shadowLayouts.lastIndex){
                    // After the animation, the removed card is dropped from the list and the next
                    // swipe is scheduled two seconds later, which keeps the stack cycling with no
                    // touch.
                    animatorBuilder?.duration(500)?.start()?.onStop(object : AnimationListener.Stop{
                        override fun onStop() {
                            if (shadowLayouts.isNotEmpty()){
                                //更新集合，延迟2秒，在进入继续寻幻动画
                                shadowLayouts.removeAt(0)
                                swipeJob = lifecycleScope.launch {
                                    delay(2000)
                                    swipeOutCards()
                                }
                            }
                            isAnimating = false
                        }
                    })
                }

                // Card 3 is next in line to reach the visible positions, so its shadow is switched
                // back on.
                if (index == 3){
                    shadowLayout.setShadowLimit(30)
                }
            }
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun runIntroAnimation(){
        SharedPreferenceUtil.setSharedPreferences(AppConfig.context,"is_new_reward",false)
        SharedPreferenceUtil.remove(AppConfig.context,"reward_guide_info")

        animateIntroImages()
    }

    /**
     * Pulses the join button through 1, 0.93, 1.04, 0.96 and back to 1 over 100+400+400+100 =
     * 1000ms.
     */
    private fun animateJoinButton(){
        ViewAnimator.animate(requireView().findViewById(R.id.tv_join))
            .scale(1f, 0.93f)
            .scaleY(1f, 0.93f)
            .duration(100)
            .thenAnimate(requireView().findViewById(R.id.tv_join))
            .scale(0.93f, 1.04f)
            .scaleY(0.93f, 1.04f)
            .duration(400)
            .thenAnimate(requireView().findViewById(R.id.tv_join))
            .scale(1.04f, 0.96f)
            .scaleY(1.04f, 0.96f)
            .duration(400)
            .thenAnimate(requireView().findViewById(R.id.tv_join))
            .scale(0.96f, 1f)
            .scaleY(0.96f, 1f)
            .duration(100)
            .start()
    }

    /**
     * Fades each image in while it slides 300px from the right over one second, starting 500ms
     * after the previous one, e.g. the third image starts at 1000ms.
     */
    private fun animateIntroImages() {
        if (imageViews.isNotEmpty()) {
            imageViews.forEachIndexed { index, imageView ->
                ViewAnimator.animate(imageView)?.let {
                    it.alpha(0f, 1f)
                        .translationX(300f, 0f)
                        .duration(1000)
                        .interpolator(BezierInterpolator(0.41f, 0f, 0.53f, 1f))
                        .startDelay(500L * index)
                    it.start()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
