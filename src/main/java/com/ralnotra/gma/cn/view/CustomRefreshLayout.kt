/*
 * Extends the pull-to-refresh layout with a scripted pull for a "second floor" header.
 * animateRefresh chains three value animators: a pull down to a target height, then a wobble, then
 * a collapse back to zero. When the collapse finishes, it tells the listener's fragment to show
 * its guide view. AnimatorUpdateHandler feeds each animated value into the kernel's spinner.
 * dispatchTouchEvent watches touches during this sequence. A vertical drag cancels the whole chain
 * and reports the current state. A touch-down instead sets touchedContinueAnim, which makes
 * overSpinner skip the parent's settling step.
 */
package com.ralnotra.gma.cn.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import com.elrotia.library.utils.LogUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.fragment.HomeSecondFragment.OnMoveStateListener
import com.ralnotra.gma.cn.fragment.HomeSecondFragment.SecondFloorPullListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlin.jvm.JvmOverloads
import kotlin.math.abs

class CustomRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    SmartRefreshLayout(context, attrs) {

    /**
     * Only used through a cast to SecondFloorPullListener, so any other implementation passed to
     * setAutoPullListener throws ClassCastException once an animation step or drag reaches it.
     */
    var pullListener: PullListener? = null
    /**
     * Each animator field doubles as a liveness flag: AnimatorUpdateHandler drops updates once the
     * matching field is nulled.
     */
    var pullAnimator: ValueAnimator? = null
    var collAnimator: ValueAnimator? = null
    var shakeAnimator: ValueAnimator? = null
    private var pullEnabled: Boolean = false
    /**
     * True from the start of the scripted pull until the collapse ends or a vertical drag cancels
     * the sequence.
     */
    var isAutoRefresh: Boolean = false
    /**
     * Set by a touch-down during the scripted pull so overSpinner leaves the spinner alone;
     * cleared by the next qualifying move.
     */
    var touchedContinueAnim: Boolean = false
    val secondFloorTag: String = "second_floor"

    /**
     * 处理用户手指进行下拉刷新时的状态
     */
    var isActionDown: Boolean = false
    /**
     * Exposes the parent's current spinner offset so the pull animation can start from wherever
     * the header is now.
     */
    val lastSpinner: Int
        get() = mSpinner

    interface PullListener {
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The focal point is the average position of all pointers, leaving out the one being
        // lifted on ACTION_POINTER_UP, so the move delta does not jump when a finger leaves.
        var isPointerUp = false
        var skipIndex = -1
        val action = ev?.actionMasked
        if (action == MotionEvent.ACTION_POINTER_UP) {
            isPointerUp = true
            skipIndex = ev?.actionIndex ?: -1
        }

        // Determine focal point
        var sumX = 0.0f
        var sumY = 0.0f
        val count = ev?.pointerCount ?: 0
        for (i in 0 until count) {
            if (skipIndex == i) continue
            sumX += ev?.getX(i) ?: 0.0f
            sumY += ev?.getY(i) ?: 0.0f
        }
        // On a pointer-up the lifted pointer was skipped in the sum, so it must also be left out
        // of the divisor.
        val div = if (isPointerUp) count - 1 else count
        val focusX = sumX / div
        val focusY = sumY / div

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                if (isAutoRefresh) {
                    // A touch-down during the scripted pull doubles the current spinner offset.
                    mSpinner *= 2
                    touchedContinueAnim = true
                } else {
                    isActionDown = true
                    touchedContinueAnim = false
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = focusX - mTouchX
                var dy = focusY - mTouchY
                // Only a drag that is already vertical, or that has passed the touch slop with
                // more vertical than horizontal travel, interrupts the scripted animation.
                if (mRefreshContent != null && (mDragDirection == 'v' ||
                    abs(dy) >= mTouchSlop && abs(dx) < abs(dy))
                ) {
                    if (isAutoRefresh) {
                        // ValueAnimator.cancel also fires onAnimationEnd on a running animator, so
                        // the pull's end listener may start the shake. Cancelling shakeAnimator
                        // afterwards stops it again.
                        pullAnimator?.cancel()
                        pullAnimator = null
                        // Zero duration makes the collapse end listener return early, so a user
                        // drag never triggers the guide animation.
                        collAnimator?.duration = 0
                        collAnimator?.cancel()
                        collAnimator = null
                        shakeAnimator?.cancel()
                        shakeAnimator = null
                        isAutoRefresh = false
                        // Hands the layout's current refresh state to the fragment's move listener
                        // after clearing the tip view's drawables.
                        pullListener?.apply {
                            val state = mState
                            val fragment = (this as SecondFloorPullListener).fragment
                            fragment.mOTNTipTv?.apply {
                                this.setCompoundDrawables(null, null, null, null)
                            }
                            fragment.mOTNMoveListener?.apply {
                                (this as OnMoveStateListener).onStateChanged(state)
                            }
                        }
                    }
                    touchedContinueAnim = false
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isActionDown = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Skipping the parent here keeps the header where the scripted animation put it instead of
     * letting it spring back.
     */
    override fun overSpinner() {
        if (touchedContinueAnim) {
            // 自动下拉动画进行中被按下时，跳过父类处理
            return
        }
        super.overSpinner()
    }

    fun animateRefresh(
        stayTime: Long,
        animateTime: Long,
        shakeTime: Long,
        shakeHeightRatio: Float
    ): Boolean {
        // Starts only from None or RefreshReleased, or from PullDownCanceled when refresh is
        // enabled; otherwise returns false and schedules nothing.
        if (mState != RefreshState.None && mState != RefreshState.RefreshReleased
            && (mState != RefreshState.PullDownCanceled || !isEnableRefreshOrLoadMore(mEnableRefresh))
        ) {
            return false
        }

        val animator = Runnable {
            // For example, a header height of 200 with shakeHeightRatio 0.5 gives a target of 100,
            // so the shake runs 100→150→100→150.
            val dragHeight = (mHeaderHeight * shakeHeightRatio).toInt()
            // Checked when the runnable actually runs, so a vice state changed during the stayTime
            // delay turns the delayed run into a no-op.
            if (mViceState == RefreshState.Refreshing) {
                if (pullAnimator != null) {
                    // Setting zero duration before cancelling makes the old pull's end listener
                    // return early, so it does not start the shake from a stale chain.
                    pullAnimator?.duration = 0
                    pullAnimator?.cancel()
                    pullAnimator = null
                }
                // The horizontal touch position is set to mid-width.
                mLastTouchX = getMeasuredWidth() / 2f
                mKernel?.setState(RefreshState.PullDownToRefresh)
                // 高度拉升动画
                pullAnimator = ValueAnimator.ofInt(lastSpinner, dragHeight).apply {
                    duration = animateTime
                    interpolator = SmartUtil(SmartUtil.INTERPOLATOR_DECELERATE)
                    addUpdateListener(AnimatorUpdateHandler(0, this@CustomRefreshLayout))
                }
                // 高度收起动画，在摇头动画结束后执行
                collAnimator = ValueAnimator.ofInt(dragHeight, 0).apply {
                    duration = animateTime
                    interpolator = SmartUtil(SmartUtil.INTERPOLATOR_DECELERATE)
                    addUpdateListener(AnimatorUpdateHandler(1, this@CustomRefreshLayout))
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // A zero duration marks a forced cancel from a drag; only a natural
                            // finish clears the tip and shows the guide.
                            if (animation.duration == 0L) {
                                return
                            }
                            isAutoRefresh = false
                            pullListener?.apply {
                                val fragment = (this as SecondFloorPullListener).fragment
                                fragment.mOTNTipTv?.apply {
                                    this.text = ""
                                    this.setCompoundDrawables(null, null, null, null)
                                }
                                fragment.isGuideCanShow = true
                                fragment.showGuideViewAnimation()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                            super.onAnimationCancel(animation)
                            LogUtil.d(secondFloorTag, "coll canceld")
                        }
                    })
                }
                // 摇头动画
                shakeAnimator = ValueAnimator.ofInt(
                    dragHeight, dragHeight + 50,
                    dragHeight, dragHeight + 50
                ).apply {
                    duration = animateTime
                    interpolator = LinearInterpolator()
                    // shakeTime is a start delay, so the wobble waits that long after the pull
                    // finishes before moving.
                    this.startDelay = shakeTime
                    addUpdateListener(AnimatorUpdateHandler(2, this@CustomRefreshLayout))
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            if (animation.duration == 0L) {
                                return
                            }
                            collAnimator?.apply {
                                start()
                            }
                        }
                    })
                }

                pullAnimator?.apply {
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            if (animation.duration == 0L) {
                                return
                            }
                            // Nulling the field here makes later pull updates ignored and lets the
                            // next animateRefresh skip its cancel step.
                            pullAnimator = null
                            shakeAnimator?.apply {
                                start()
                            }
                        }
                    })
                    start()
                }

                pullListener?.apply {
                    val fragment = (this as SecondFloorPullListener).fragment
                    val tipView = fragment.mOTNTipTv
                    // The pulling tip text is filled with the second-floor title only when the
                    // view, context and info are all present.
                    if (tipView != null && fragment.context != null && fragment.mSecondFloorInfo != null) {
                        tipView.text = fragment.context?.getString(R.string.oto_second_floor_pulling, fragment.mSecondFloorInfo.title)
                    }
                }
                isAutoRefresh = true
            }
        }
        // Marks the vice state before posting, which is what the runnable's check later relies on.
        setViceState(RefreshState.Refreshing)
        if (stayTime > 0) {
            mHandler.postDelayed(animator, stayTime)
        } else {
            animator.run()
        }
        return true
    }


    fun setAutoPullListener(pullListener: PullListener) {
        this.pullListener = pullListener
    }

    /**
     * type 0, 1 and 2 tie the handler to pullAnimator, collAnimator and shakeAnimator
     * respectively.
     */
    class AnimatorUpdateHandler(var type: Int, var layout: CustomRefreshLayout) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // Any other type is rejected by throwing NullPointerException; it is thrown before the
            // try block, so it is not caught and logged.
            if (type != 0 && type != 1 && type != 2) {
                throw NullPointerException()
            }
            try {
                when (type) {
                    0 -> {
                        if (layout.pullAnimator == null)
                            return
                    }
                    1 -> {
                        if (layout.collAnimator == null)
                            return
                    }
                    2 -> {
                        if (layout.shakeAnimator == null)
                            return
                    }
                }
                if (layout.mRefreshHeader == null)
                    return
                // Each animated value is pushed as the spinner position, with pullEnabled passed
                // through unchanged. The update is skipped when the header or the kernel is null.
                layout.mKernel?.apply {
                    moveSpinner(
                        animation.animatedValue as Int,
                        layout.pullEnabled
                    )
                } ?: return
            } catch (e: Exception) {
                LogUtil.e(layout.secondFloorTag, e.message)
            }
        }

    }

}
