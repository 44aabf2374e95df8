package com.elrotia.product.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import app.api.AppConfig
import app.product.listener.AnimEndHandler
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.utils.DisplayUtil
import kotlin.math.abs

class MoveTopAndDownView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : RelativeLayout(context, attrs, defStyleAttr) {
    interface MoveDirectionListener {
        fun onMoveDirection(toUp: Boolean, toDown: Boolean)
    }

    /**
     * Becomes true when the startAnimation run stops. Nothing in this class sets it back to false.
     */
    var isAnimFin = false
    private val touchSlop: Int
    private var downY = 0f
    private var animingUp2Down: Boolean = false
    private var isTouchEnable: Boolean = true
    private var isLockAnimation: Boolean = false
    /**
     * Captured from height in startAnimation and reused as the end value of the reverse animation.
     */
    private var allViewHeight: Int? = 0
    private var baseYPosition: Int? = 0
    private var moveDirectionListener: MoveDirectionListener? = null
    fun setMoveListener(listener: MoveDirectionListener?) {
        moveDirectionListener = listener
    }


    fun startAnimation() {
        // The flag blocks a second start while one is running. It is cleared when a gesture ends
        // or is cancelled.
        if (animingUp2Down) return
        animingUp2Down = true
        allViewHeight = this.height
        moveDirectionListener?.onMoveDirection(true, false)
        val animatorTranslation = ViewAnimator.animate(this)
        // The spread passes two values, a start and an end; null values fall back to 0.
        animatorTranslation.translationY(*floatArrayOf(allViewHeight?.toFloat() ?: 0f, baseYPosition?.toFloat() ?: 0f)
        )
        animatorTranslation.duration(300L)
        animatorTranslation.onStop(object : AnimationListener.Stop {
            override fun onStop() {
                isAnimFin = true
            }
        })
        animatorTranslation.start()
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Clearing here as well as in onTouchEvent also covers gestures a child consumes, which
        // never reach onTouchEvent.
        if (ev?.action == MotionEvent.ACTION_UP || ev?.action == MotionEvent.ACTION_CANCEL) animingUp2Down = false
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!isTouchEnable) return false
        val yDiff: Float
        val y = ev?.y ?: 0f
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = y
            }

            MotionEvent.ACTION_UP -> {
                downY = y
            }

            MotionEvent.ACTION_MOVE -> {
                yDiff = abs(y - downY)
                // Nothing is intercepted while a slide from the current gesture is flagged.
                if (yDiff >= touchSlop && !animingUp2Down) {
                    // && binds tighter than ||. Before the first slide finishes, any vertical move
                    // past the slop is intercepted. After it finishes, only a downward move with
                    // the scroll view at the top is intercepted.
                    if (!isAnimFin || isAtTop() && y - downY > 0)
                        return true
                }
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val y = event?.y ?: 0f
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = y
            }

            MotionEvent.ACTION_UP -> {
                animingUp2Down = false
            }

            MotionEvent.ACTION_MOVE -> {
                val direction = y - downY
                val yDiff = abs(y - downY)
                // Acting needs twice the slop. For example, a slop of 24 requires 48 px of travel
                // from downY.
                if (yDiff >= touchSlop * 2) {
                    if (!animingUp2Down) {
                        if (isAnimFin) {
                            // Going back down needs the finished slide, the scroll view at the top
                            // and a downward move.
                            if ((isAtTop()) && direction > 0 && !animingUp2Down) {
                                animingUp2Down = true
                                moveDirectionListener?.onMoveDirection(false, true)
                                if (!isLockAnimation) {
                                    val animatorTranslation = ViewAnimator.animate(this)
                                    animatorTranslation.translationY(*floatArrayOf(baseYPosition?.toFloat() ?: 0f, allViewHeight?.toFloat() ?: 0f)
                                    )
                                    animatorTranslation.duration(300L)
                                    animatorTranslation.onStop(AnimEndHandler(this))
                                    animatorTranslation.start()
                                }
                            }
                        } else if (direction < 0) startAnimation() else {
                            if (yDiff >= touchSlop * 4) {
                                moveDirectionListener?.onMoveDirection(false, false)
                            }
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Uses the first NestedScrollView among the direct children. With none, it returns false, so
     * the downward return path never starts.
     */
    private fun isAtTop(): Boolean {
        val children = childCount
        for (i in 0 until children) {
            val targetView = getChildAt(i)
            if (targetView != null) {
                if (targetView is NestedScrollView) {
                    return targetView.scrollY == 0
                }
            }
        }
        return false
    }

    fun setLockAnimation(b: Boolean) {
        isLockAnimation = b
    }

    fun setTouchEnable(b: Boolean) {
        isTouchEnable = b
    }

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        // Computed once, at construction, from AppConfig values read at that moment.
        baseYPosition = AppConfig.screenHeight + AppConfig.statusHeight + DisplayUtil.getNavigationBarHeight(context)
    }
}
