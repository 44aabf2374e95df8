/*
 * Expands and collapses this layout in response to vertical drags. When expanding, it grows its
 * own height to a full-screen target, shrinks the first child to zero, grows the second child to
 * the status bar height, and stretches a NestedScrollView and the ViewPager2 inside it.
 * onInterceptTouchEvent decides when to take a drag away from the children, and onTouchEvent
 * starts the expand or restore animation. The animating and locked flags carry the state between
 * gestures: the expand animation's stop listener sets locked, and the restore animation's stop
 * listener clears it. Child sizes are measured once at the first expand and reused when restoring.
 */
package com.elrotia.reward.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import app.api.AppConfig
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.utils.DisplayUtil
import com.elrotia.library.utils.ExtendUtil

class MoveTopAndDownView : RelativeLayout {

    private var pager: ViewPager2? = null

    private var scrollView: NestedScrollView? = null

    private var productView: ProductView? = null

    private var infoView: View? = null

    /**
     * Cached while still 0, at the first expand; the restore animation plays these back as its end
     * values.
     */
    private var productHeight: Int = 0

    private var scrollViewHeight: Int = 0

    /**
     * Both expanded heights are the cached height plus ExtendUtil.dip2px(context, 336f), computed
     * once.
     */
    private var expandedScrollHeight: Int = 0

    private var pagerHeight: Int = 0

    private var expandedPagerHeight: Int = 0

    /**
     * This view's own height before expanding, taken from height at the first expand; the restore
     * animation returns to it.
     */
    private var fullHeight: Int? = 0

    /**
     * Height this view animates to when expanded; set in the constructor to screen height plus
     * status bar and navigation bar heights.
     */
    private var topMargin: Int? = 0

    /**
     * While true, a drag is only handled when the scroll view is at the top and the finger moves
     * down, and that drag restores the layout.
     */
    var locked = false

    private var enabled = true

    /**
     * Thresholds: 1x to intercept, 2x to animate, 4x for the no-animation notification; with a
     * slop of 8 px these are 8, 16 and 32 px.
     */
    private val touchSlop: Int
    /**
     * 是否正在动画
     */
    var animating = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val configuration = ViewConfiguration.get(context)
        // 获取TouchSlop值
        touchSlop = configuration.scaledTouchSlop
        topMargin = AppConfig.screenHeight + AppConfig.statusHeight + DisplayUtil.getNavigationBarHeight(context)
    }

    fun setMoveListener(listener: MoveListener?) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(event)
    }

    /**
     * Takes the drag once it passes touchSlop, unless an animation is running, or the layout is
     * locked and either the scroll view is not at the top or the finger is moving up.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (!enabled) {
            return false
        }
        var intercept = false
        val y: Float = event?.y ?: 0f
        when (event?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                // Both DOWN and UP reset the reference point, so each gesture is measured from its
                // own start.
                downY = y
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = y - downY
                val absDy = Math.abs(y - downY)
                Log.e("move","${dy}=${absDy}m${touchSlop}chi=${isScrolledToTop()}")
                if (absDy < touchSlop) {

                } else if (animating) {
                } else if (locked && (!isScrolledToTop() || dy <= 0)) {
                } else {
                    intercept = true
                }
            }
        }
        Log.e("move", intercept.toString())
        return intercept
    }

    /**
     * Shared by both touch handlers as the y where the current gesture started.
     */
    private var downY = 0f

    private var listener: MoveListener? = null

    /**
     * Only the restore path reads this; when set, the listener is told, but no animation starts
     * and no stop listener runs.
     */
    var skipAnimation = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val y: Float = event?.y ?: 0f

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = y;
            }
            MotionEvent.ACTION_UP -> {
                // Lifting the finger clears animating, which the stop listeners also do when an
                // animation ends.
                animating = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = y - downY
                val absDy = Math.abs(y - downY)
                Log.e("onTouchEvent","${dy}=${absDy}m${touchSlop}chi=${isScrolledToTop()}")
                if (absDy < touchSlop * 2) {
                    // 滑动距离太小，不处理
                } else if (animating) {

                } else if (locked) {
                    // Restore only when the finger moves down (dy > 0) and the scroll view sits at
                    // scrollY 0; otherwise a locked layout ignores the drag.
                    if (isScrolledToTop() && dy > 0) {
                        // 恢复到收起状态
                        if (!animating) {
                            animating = true

                            // Told (false, true) before the collapse animation starts.
                            listener?.onLayoutChange(false, true)
                            if (!skipAnimation) {
                                ViewAnimator
                                        .animate(this)
                                        .height(*floatArrayOf(topMargin?.toFloat() ?: 0f, fullHeight?.toFloat() ?: 0f))
                                        .andAnimate(productView)
                                        .height(*floatArrayOf(0f, productHeight.toFloat()))
                                        .andAnimate(infoView)
                                        .height(*floatArrayOf(AppConfig.statusHeight.toFloat(), 0.0f))
                                        .andAnimate(scrollView)
                                        .height(*floatArrayOf(expandedScrollHeight.toFloat(), scrollViewHeight.toFloat()))
                                        .andAnimate(pager)
                                        .height(*floatArrayOf(expandedPagerHeight.toFloat(), pagerHeight.toFloat()))
                                        .duration(300)
                                        .onStop(RestoreAnimationListener(this))
                                        .start()
                            }
                        }
                    }
                } else {
                    // dy < 0 means the finger moved up from downY, which starts the expansion.
                    if (dy < 0) {
                        //  下滑，触发动画
                        if (!animating) {
                            animating = true
                            // Each cached value is filled only while it is still 0 or null, so
                            // measurements come from the first expand and are then reused.
                            if (fullHeight == 0) {
                                //  初始化数据
                                fullHeight = height
                            }
                            if (productView == null) {
                                productView = getChildAt(0) as ProductView?
                            }
                            if (productHeight == 0) {
                                productHeight = productView?.height ?: 0
                            }
                            if (infoView == null) {
                                infoView = getChildAt(1)
                            }
                            if (scrollView == null) {
                                // Relies on child order: index 0 is a ProductView, index 1 the
                                // info view, index 5 a NestedScrollView whose first child is a
                                // ViewPager2; this cast throws if index 5 is missing or of another
                                // type.
                                scrollView = getChildAt(5) as NestedScrollView
                            }
                            if (scrollViewHeight == 0) {
                                scrollViewHeight = scrollView?.height ?: 0
                            }
                            if (pager == null) {
                                pager = scrollView?.getChildAt(0) as ViewPager2?
                            }
                            if (pagerHeight == 0) {
                                pagerHeight = pager?.height ?: 0
                            }
                            //  init value
                            if (expandedScrollHeight == 0) {
                                expandedScrollHeight = scrollViewHeight + ExtendUtil.dip2px(context, 336f)
                            }
                            if (expandedPagerHeight == 0) {
                                expandedPagerHeight = pagerHeight + ExtendUtil.dip2px(context, 336f)
                            }
                            // Told (true, false) before the expand animation;
                            // ExpandAnimationListener sets locked when it finishes.
                            listener?.onLayoutChange(true, false)
                            ViewAnimator
                                    .animate(this)
                                    .height(*floatArrayOf(fullHeight?.toFloat()
                                            ?: 0f, topMargin?.toFloat() ?: 0f))
                                    .andAnimate(productView)
                                    .height(*floatArrayOf(productHeight.toFloat(), 0f))
                                    .andAnimate(infoView)
                                    .height(*floatArrayOf(0f, AppConfig.statusHeight.toFloat()))
                                    .andAnimate(scrollView)
                                    .height(*floatArrayOf(scrollViewHeight.toFloat(), expandedScrollHeight.toFloat()))
                                    .andAnimate(pager)
                                    .height(*floatArrayOf(pagerHeight.toFloat(), expandedPagerHeight.toFloat()))
                                    .duration(300)
                                    .onStop(ExpandAnimationListener(this))
                                    .start()
                        }
                    } else {
                        // 上滑，可能略过这个动画
                        if (!animating) {
                            // 距离足够了，直接过滤动画
                            if (absDy >= touchSlop * 4) {
                                // A downward drag on an unlocked layout past 4x slop only notifies
                                // (false, false) without animating, and can repeat on later moves.
                                listener?.onLayoutChange(false, false)
                            }
                        }
                    }
                }
            }
        }
        // The result comes from RelativeLayout's default handling, so the drag logic above never
        // changes whether the event counts as consumed.
        return super.onTouchEvent(event)
    }

    /**
     * Scroll View是否滑动到顶部
     */
    fun isScrolledToTop(): Boolean {
        // Checks only the first NestedScrollView child; returns false when there is none.
        val count = childCount
        for (i in 0 until count) {
            val childAt = getChildAt(i)
            if (childAt == null || childAt !is NestedScrollView) {
                continue
            }
            return childAt.scrollY == 0
        }
        return false
    }

    interface MoveListener {
        /**
         * Called with (true, false) when expanding, (false, true) when restoring, and (false,
         * false) for the long downward drag that skips animation.
         */
        fun onLayoutChange(animateNext: Boolean, restore: Boolean)
    }

    /** End of the expand animation: the layout stays expanded (locked) until dragged back. */
    class ExpandAnimationListener(private val view: MoveTopAndDownView) : AnimationListener.Stop {
        override fun onStop() {
            view.animating = false
            // With locked set, the next downward drag at the top runs the restore instead of
            // another expand.
            view.locked = true
        }
    }

    /** End of the restore animation: the layout is collapsed again. */
    class RestoreAnimationListener(private val view: MoveTopAndDownView) : AnimationListener.Stop {
        override fun onStop() {
            view.animating = false
            view.locked = false
        }
    }
}
