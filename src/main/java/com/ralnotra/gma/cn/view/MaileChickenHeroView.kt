/*
 * Inflates a like-button layout into this FrameLayout and sizes its center and bottom images from
 * the screen width, so they keep their proportions to a 375-wide design. bind stores the presenter
 * and output, then setActivityData shows either the in-progress layout or the ended layout and
 * fills in its images and grouped like count. Clicks and touches on the center image go to
 * listener objects that receive this view. The companion's static helpers animate the center image
 * and expose the private views, and cancelTimers stops the timer, the task and every pending
 * message on mainHandler.
 */
package com.ralnotra.gma.cn.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.model.home.AIPhotoOutput
import com.ralnotra.gma.cn.viewmode.bean.ClickCountBean

import app.api.AppConfig
import app.home.main.ui.callback.MaileChickenClickListener
import app.home.callback.MaileChickenTouchListener
import app.home.secondfloor.AIPhotoPresenter

import java.util.Timer
import java.util.TimerTask

class MaileChickenHeroView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    /**
     * Handler on the main looper; cancelTimers passes a null token, which clears all of its
     * pending callbacks and messages.
     */
    val mainHandler: Handler

    /** 进行中相关 */
    private val mLayoutActivityInProgress by lazy { findViewById<FrameLayout>(R.id.layoutAcvitiyInProgress) }
    /**
     * Each lazy view runs findViewById on first access, which must come after init adds the
     * inflated layout, or the lookup finds nothing.
     */
    private val mImvBottom by lazy { findViewById<McdImage>(R.id.imvBottom) }
    private val mImvTop by lazy { findViewById<McdImage>(R.id.imvTop) }
    private val mImvCenter by lazy { findViewById<McdImage>(R.id.imvCenter) }
    private val mLayoutBezierLeft by lazy { findViewById<FrameLayout>(R.id.layoutBezierLeft) }
    private val mLayoutBezierRight by lazy { findViewById<FrameLayout>(R.id.layoutBezierRight) }
    private val mTevCallNumberInProgress by lazy { findViewById<TextView>(R.id.tevCallNumberInProgress) }

    /** 结束相关 */
    private val mLayoutActivityEnd by lazy { findViewById<FrameLayout>(R.id.layoutAcvitiyEnd) }
    /**
     * Views for the ended state, shown only when totalLikeBgImgEnable is true.
     */
    private val mImvActivityEnd by lazy { findViewById<McdImage>(R.id.imvActivityEnd) }
    private val mLayoutCallNumberEnd by lazy { findViewById<LinearLayout>(R.id.layoutCallNumberEnd) }
    private val mTevCallNumberEnd by lazy { findViewById<TextView>(R.id.tevCallNumberEnd) }

    /**
     * Holds the last non-null output passed to bind; a null output leaves the earlier value in
     * place.
     */
    var photoOutput: AIPhotoOutput? = null
    /**
     * Ratio of screen width to a 375-wide design, e.g. 750 px gives 2.0.
     */
    private val scale: Float
    var timer: Timer? = null
    var timerTask: TimerTask? = null
    var tickCount = 0
    private var retryCount = 0
    var totalLikeCount = 0L
    var callback: AIPhotoPresenter? = null
    var displayDuration = 2000L

    init {
        // Inflated with a null root, so the root's XML layout params are dropped; parentLP
        // supplies full width, wrapped height and centered gravity.
        val parent = LayoutInflater.from(context).inflate(R.layout.view_maile_chick_hero, null)
        val parentLP =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        parentLP.gravity = Gravity.CENTER
        addView(parent, parentLP)

        // With a 1080 px screen, scale is 2.88, so the center image becomes 679 x 169 px with a
        // 178 px top margin.
        scale = AppConfig.screenWidth * 1.0F / 375F
        val imvCenterLP = (mImvCenter.layoutParams as LayoutParams).apply {
            width = (236F * scale).toInt()
            height = (59F * scale).toInt()
            topMargin = (62F * scale).toInt()
        }

        // Gap between 62 design units scaled and 62dp; if dip2px turns 62dp into 186 px, then 178
        // - 186 = -8, so the bottom margin and the in-progress layout height each shrink by 8 px
        // to keep the bottom image aligned.
        val imvBottomHeight = (62F * scale).toInt() - ExtendUtil.dip2px(getContext(), 62F)
        (mImvBottom.layoutParams as LayoutParams).apply {
            topMargin = ExtendUtil.dip2px(getContext(), 96F) + imvBottomHeight
        }
        (mLayoutActivityInProgress.layoutParams as LayoutParams).apply {
            height = ExtendUtil.dip2px(getContext(), 148F) + imvBottomHeight
        }

        mImvCenter.setOnClickListener(MaileChickenClickListener(this))
        mImvCenter.setOnTouchListener(MaileChickenTouchListener(this))

        mainHandler = Handler(Looper.getMainLooper())
    }

    /**
     * 活动状态的显示
     */
    private fun setActivityData(output: AIPhotoOutput?) {
        // A null output returns at once and leaves every view as it was.
        val output = output ?: return
        totalLikeCount = output.totalLikeCount ?: 0L

        // When the flag is null, neither layout's visibility changes; true shows the ended style,
        // false shows the in-progress style.
        output.totalLikeBgImgEnable?.let {
            if (it) {
                //显示活动结束样式, 不显示活动进行中的样式
                mLayoutActivityInProgress.visibility = View.GONE
                mLayoutActivityEnd.visibility = View.VISIBLE
                output.totalLikeBgImg?.let { mImvActivityEnd.setImageUrl(it) }
                output.totalLikeCount?.let {
                    mTevCallNumberEnd.setGroupedNumber(it.toLong())
                }
            } else {
                //活动正常进行中
                mLayoutActivityInProgress.visibility = View.VISIBLE
                mLayoutActivityEnd.visibility = View.GONE
                mTevCallNumberInProgress.visibility = View.VISIBLE

                output.clickLikeBtnImg?.let { mImvCenter.setImageUrl(it) }
                output.clickLikeBtnTopImg?.let { mImvTop.setImageUrl(it) }
                output.clickLikeBtnBottomImg?.let { mImvBottom.loadImageWithCallback(it, null) }
                output.totalLikeCount?.let {
                    mTevCallNumberInProgress.setGroupedNumber(it.toLong())
                }
            }
        }
    }

    /**
     * Cancels the timer and task but keeps the references, so they are still non-null after this
     * call.
     */
    fun cancelTimers() {
        timer?.cancel()
        timerTask?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The presenter is stored even when output is null; only a non-null output redraws the views.
     */
    fun bind(output: AIPhotoOutput?, presenter: AIPhotoPresenter?) {
        callback = presenter
        photoOutput = output ?: return
        setActivityData(photoOutput)
    }

    /**
     * 读取当前用户点击次数
     */
    fun updateUserLikeCount(clickCountBean: ClickCountBean) {
        val userLikeCount = clickCountBean.userLikeCount?.toInt() ?: return
    }

    /** 按千分位加逗号显示数字 */
    fun TextView.setGroupedNumber(number: Long) {
        // split("") yields a leading and a trailing empty string, which the filter drops. For
        // 1234567 the reversed digits are 7654321, indices 3 and 6 get a comma in front to give
        // "765,432,1", and reversing again gives "1,234,567".
        val formatNumber = number.toString()
            .split("")
            .filter { it.isNotEmpty() }
            .reversed()
            .mapIndexed { index, i ->
                if (index == 0) return@mapIndexed i
                if (index % 3 == 0) ",$i" else i
            }.joinToString("").split("")
            .filter { it.isNotEmpty() }
            .reversed()
            .joinToString("")
        text = formatNumber
    }

    interface OnSummonedCallback {}

    var onSummonedCallBack: OnSummonedCallback? = null

    companion object {

        @JvmStatic
        fun pressCenter(view: MaileChickenHeroView) = with(view) {
            val scaleX = ObjectAnimator.ofFloat(mImvCenter, "scaleX", 1.0F, 0.95F)
            val scaleY = ObjectAnimator.ofFloat(mImvCenter, "scaleY", 1.0F, 0.95F)
            scaleX.duration = 100L
            scaleY.duration = 100L

            AnimatorSet().run {
                play(scaleX).with(scaleY)
                start()
            }
        }

        @JvmStatic
        fun pulseCenter(view: MaileChickenHeroView) = with(view) {
            val scaleX = ObjectAnimator.ofFloat(mImvCenter, "scaleX", 0.95F, 1.05F)
            val scaleY = ObjectAnimator.ofFloat(mImvCenter, "scaleY", 0.95F, 1.05F)
            scaleX.duration = 50L
            scaleY.duration = 50L
            val scaleX2 = ObjectAnimator.ofFloat(mImvCenter, "scaleX", 1.05F, 1.0F)
            val scaleY2 = ObjectAnimator.ofFloat(mImvCenter, "scaleY", 1.05F, 1.0F)
            scaleX2.duration = 50L
            scaleY2.duration = 50L

            AnimatorSet().run {
                // Builder links are relative to the animator passed to play(), so the settle step
                // is its own play() node that runs after scaleX.
                play(scaleX).with(scaleY)
                play(scaleX2).with(scaleY2).after(scaleX)
                start()
            }
        }

        @JvmStatic
        fun leftBezierOf(view: MaileChickenHeroView) = view.mLayoutBezierLeft
        @JvmStatic
        fun rightBezierOf(view: MaileChickenHeroView) = view.mLayoutBezierRight
        @JvmStatic
        fun inProgressCallNumberOf(view: MaileChickenHeroView) = view.mTevCallNumberInProgress
        @JvmStatic
        fun endCallNumberOf(view: MaileChickenHeroView) = view.mTevCallNumberEnd
    }
}
