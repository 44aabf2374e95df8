/*
 * Renders one selectable meal-method tile and animates its selection. updateItem lays the tile out
 * for kiosk, vertical or horizontal use, picks an icon from the method code and draws the selected
 * or unselected look. It also records the orientation that playEntryAnimation later reads, so
 * updateItem should run first. playEntryAnimation plays an orientation-specific Lottie file after
 * a delay: its start triggers the companion scale pulse, and its end hands over to
 * setSelectedState and then to the OnLottieListener.
 */
package com.elrotia.order.ui

import android.animation.Animator
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.order.R
import com.elrotia.order.model.order.OrderItem

class MealMethodView : RelativeLayout {

    /**
     * Set only by updateItem. playEntryAnimation reads it to pick the Lottie file, image folder
     * and margin, so a tile never passed through updateItem animates in the horizontal variant.
     */
    var vertical: Boolean = false
    var lottieListener: OnLottieListener? = null
    /**
     * Holds the pulse started by startScaleAnimation, so onDetachedFromWindow can cancel it.
     */
    var animator: ViewAnimator? = null
    var selectedAnimator: ViewAnimator? = null

    constructor(context: Context?) : super(context) {
        inflate(this.context, R.layout.order_content_method, this)
    }

    fun updateItem(isKiosk: Boolean, isVertical: Boolean, method: OrderItem) {
        vertical = isVertical
        (findCachedView(R.id.rl_item)?.layoutParams as RelativeLayout.LayoutParams?)?.apply {
            height = ExtendUtil.getRatioHeight(
                if (isKiosk) {
                    50f
                } else if (vertical) {
                    118f
                } else {
                    60f
                }
            )
            topMargin = ExtendUtil.dip2px(context, if (vertical) 8f else 6f)
        }
        findCachedView(R.id.rl_item)?.background = ContextCompat.getDrawable(
                context,
            if (method.selected) {
                R.drawable.order_bg_method_selected
            } else {
                R.drawable.order_bg_method_unselected
            }
        )
        (findCachedView(R.id.iv_icon) as ImageView?)?.setImageResource(
            when (method.code) {
                "eat-in" -> {
                    R.drawable.order_icon_for_meal
                }
                "take-in-store" -> {
                    R.drawable.order_icon_for_takeaway
                }
                "take-out-store" -> {
                    R.drawable.order_icon_outside
                }
                "locker-in" -> {
                    R.drawable.order_icon_locker_in
                }
                "locker-out" -> {
                    R.drawable.order_icon_locker_out
                }
                "take-dt" -> {
                    R.drawable.order_meal_drive
                }
                else -> {
                    // Any code not listed above gets the same drive icon as take-dt.
                    R.drawable.order_meal_drive
                }
            }
        )
        (findCachedView(R.id.iv_icon)?.layoutParams as RelativeLayout.LayoutParams?)?.apply {
            // The icon is square, 55 when vertical and 36 otherwise. Vertical tiles centre it with
            // a 5 dp top gap, and horizontal tiles indent it 15 dp from the left.
            height = ExtendUtil.getRatioHeight(if (vertical) 55f else 36f)
            width = ExtendUtil.getRatioHeight(if (vertical) 55f else 36f)
            topMargin = if (vertical) ExtendUtil.dip2px(context, 5f) else 0
            leftMargin = if (vertical) 0 else ExtendUtil.dip2px(context, 15f)
            addRule(if (vertical) {
                CENTER_HORIZONTAL
            } else {
                CENTER_VERTICAL
            }, TRUE)
        }
        (findCachedView(R.id.tv_name) as TextView?)?.text = method.text
        (findCachedView(R.id.tv_sub_name) as TextView?)?.text = method.subText

        (findCachedView(R.id.name_view)?.layoutParams as RelativeLayout.LayoutParams?)?.apply {
            // The name block sits below the icon when vertical and to its right otherwise, with a
            // 10 dp gap either way.
            if (vertical) {
                addRule(CENTER_HORIZONTAL, TRUE)
                addRule(BELOW, R.id.iv_icon)
                topMargin = ExtendUtil.dip2px(context, 10f)
            } else {
                addRule(CENTER_VERTICAL, TRUE)
                addRule(RIGHT_OF, R.id.iv_icon)
                leftMargin = ExtendUtil.dip2px(context, 10f)
            }
        }


        // Sizes are in sp. In Chinese the name is 16, or 15 on a non-kiosk vertical tile, and the
        // subtitle is 12. Other languages use 13 and 10 for every layout.
        if (SwitchLanguageUtils.isChinese(context)) {
            (findCachedView(R.id.tv_name) as TextView?)?.setTextSize(if (isKiosk || !vertical) 16f else 15f)
            (findCachedView(R.id.tv_sub_name) as TextView?)?.setTextSize(12f)
        } else {
            (findCachedView(R.id.tv_name) as TextView?)?.setTextSize(13f)
            (findCachedView(R.id.tv_sub_name) as TextView?)?.setTextSize(10f)
        }

        findCachedView(R.id.iv_distancing)?.visibility = if ("take-out-store" == method.code) View.VISIBLE else View.GONE
        findCachedView(R.id.iv_selected)?.visibility = if (method.selected) View.VISIBLE else View.GONE
        findCachedView(R.id.iv_selected)?.apply {
            layoutParams?.apply {
                height = ExtendUtil.getRatioHeight(22f)
                width = ExtendUtil.getRatioHeight(22f)
            }
        }
        postInvalidate()
    }

    /**
     * Stops a pulse that is still running when the tile leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        animator = null
    }


    fun setOnLottieListener(listener: OnLottieListener) {
        this.lottieListener = listener
    }

    /**
     * The tile is reset to the unselected background with no check mark before anything else, even
     * when a Lottie run is already in progress. In that case the call stops there without
     * restarting the run.
     */
    fun playEntryAnimation(selected: Boolean, delay: Long) {

        findCachedView(R.id.rl_item)?.background = ContextCompat.getDrawable(context, R.drawable.order_bg_method_unselected)

        findCachedView(R.id.iv_selected)?.visibility = View.GONE
        if ((findCachedView(R.id.lottie_first_entry) as LottieAnimationView?)?.isAnimating() == true) {
            return
        }
        try {
            val lottieFileName : String
            // Four files, from selection crossed with orientation; the image folder below depends
            // on orientation alone.
            if (vertical) {
                lottieFileName  = if (selected) "order_meal_selected_vertical.json" else "order_meal_unselect_vertical.json"
            } else {
                lottieFileName =  if (selected) "order_meal_selected_horizontal.json" else "order_meal_unselect_horizontal.json"
            }
            (findCachedView(R.id.lottie_first_entry) as LottieAnimationView?)?.apply {
                (layoutParams as RelativeLayout.LayoutParams?)?.bottomMargin = ExtendUtil.dip2px(context,if (vertical) -8f else -6f)
                scaleType = ImageView.ScaleType.FIT_XY
                setImageAssetsFolder(if (vertical) "methodVerticalImages/" else "methodHorizontalImage/")
                setAnimation(lottieFileName)
                // The listener of an earlier call is dropped, so a repeated call does not stack listeners.
                removeAllAnimatorListeners()
                addAnimatorListener(object : Animator.AnimatorListener{
                    override fun onAnimationStart(p0: Animator?) {
                        startScaleAnimation(this@MealMethodView, selected)
                    }

                    override fun onAnimationEnd(p0: Animator?) {
                        setSelectedState(selected)
                        lottieListener?.onLottieEnd()
                    }

                    override fun onAnimationCancel(p0: Animator?) {
                    }

                    override fun onAnimationRepeat(p0: Animator?) {
                    }
                })
                // Plays once, so onAnimationEnd fires once per run.
                setRepeatCount(0)
            }

            // The Lottie view only becomes visible when playback starts, so during the delay the
            // tile shows the plain unselected look set above.
            postDelayed({
                findCachedView(R.id.lottie_first_entry)?.visibility = View.VISIBLE
                (findCachedView(R.id.lottie_first_entry) as LottieAnimationView?)?.playAnimation()
            }, delay)
        } catch (e: Exception) {
            // A failure while configuring is printed and swallowed; nothing is posted, and the
            // tile keeps the reset look.
            e.printStackTrace()
        }
    }

    /**
     * Stops and hides the Lottie view, then restores the background for the given selection. The
     * check mark is only turned on here, so for false it keeps the GONE state set by
     * playEntryAnimation and startScaleAnimation.
     */
    fun setSelectedState(selected: Boolean) {
        (findCachedView(R.id.lottie_first_entry) as LottieAnimationView?)?.cancelAnimation()
        findCachedView(R.id.lottie_first_entry)?.visibility = View.GONE
        if (selected) {
            findCachedView(R.id.iv_selected)?.visibility = View.VISIBLE
        }
        selectedAnimator?.cancel()
        findCachedView(R.id.rl_item)?.background = if (selected) ContextCompat.getDrawable(context, R.drawable.order_bg_method_selected) else ContextCompat.getDrawable(context, R.drawable.order_bg_method_unselected)
    }

    companion object {
        // Pulses the whole item; the selected variant also vibrates and runs a delayed follow-up.
        fun startScaleAnimation(view: MealMethodView, selected: Boolean) {
            // The background stays off while the pulse runs, until setSelectedState restores it.
            view.findCachedView(R.id.rl_item)?.background = null
            view.findCachedView(R.id.iv_selected)?.visibility = View.GONE
            if (selected) {
                ExtendUtil.doVibration(view.context, 1)
                view.postDelayed(MealMethodStartRunnable(view), 300L)
                // Keyframes 1.0, 0.95, 1.05, 1.05, 1.0 over 750 ms give a dip, a held overshoot
                // and a return. The builder's viewAnimator is returned, so duration and start
                // apply to the whole animation.
                view.animator = ViewAnimator.animate(view).run {
                    scaleX(1.0f, 0.95f, 1.05f, 1.05f, 1.0f)
                    property("scaleY", 1.0f, 0.95f, 1.05f, 1.05f, 1.0f)
                    viewAnimator
                }.apply {
                    duration(750L)
                    start()
                }
            } else {
                // The unselected pulse has no hold and no vibration: 1.0, 0.95, 1.05, 1.0 over 600
                // ms.
                view.animator = ViewAnimator.animate(view).run {
                    scaleX(1.0f, 0.95f, 1.05f, 1.0f)
                    property("scaleY", 1.0f, 0.95f, 1.05f, 1.0f)
                    viewAnimator
                }.apply {
                    duration(600L)
                    start()
                }
            }
        }
    }

    // Looks up a child view once and keeps it for later calls.
    fun findCachedView(resId: Int): View? {
        if(viewCache == null){
            viewCache = HashMap()
        }
        var childView = viewCache?.get(resId)
        // An id that is not found leaves no entry, so it is searched again on every call.
        if(childView == null){
            childView = findViewById(resId)
            viewCache?.put(resId, childView)
        }
        return childView
    }
    private var viewCache: HashMap<Int, View>? = null
    public interface OnLottieListener {
        public fun onLottieEnd()
    }
}
