/*
 * Shows one coupon card in a horizontal list, plays its pick and unpick animations, and tells a
 * listener when they start and end. The companion object stores one item width, shared by every
 * holder, which createItemDecoration computes. getItemWidth supplies it to the peek-margin and
 * pick-resize logic. bindData and bindImages fill the card from a CouponInfo, and the animation
 * methods later read that stored coupon to choose which tip, choice button and corner tag are
 * shown. The state field tracks whether an unpick animation is still waiting to start, so the
 * animation can be replayed after a re-attach.
 */
package com.elrotia.user.dialog.coupon.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.user.R
import com.elrotia.user.dialog.coupon.CouponNTakeOneDialog
import com.elrotia.user.model.CouponInfo

/**
 * parent is used only to watch its own attach state. The item views themselves come from itemView,
 * and any of those lookups may return null without breaking the binding code.
 */
class CouponNTakeOneVH(parent: ViewGroup, itemView: View) : RecyclerView.ViewHolder(itemView) {

    interface PickStateListener {
        fun onPick()
        fun onUnpick()
    }

    companion object {
        fun getItemWidth(): Int {
            return itemWidth
        }
        /**
         * Holds 0 until createItemDecoration has run, so callers of getItemWidth must create the
         * decoration first or they get zero-based sizes.
         */
        private var itemWidth = 0
        /**
         * The builder is built once only to read its result as the item width. A second decoration
         * is then made from the same builder, and later calls overwrite the shared width.
         */
        fun createItemDecoration(context: Context): CustomItemDecoration {
            return CustomItemDecoration.Builder(context, 2, 30, 15).let {
                itemWidth = it.build().toInt()

                CustomItemDecoration(context, it)
            }
        }
    }

    private val context = itemView.context
    private val ivChoice = itemView.findViewById<ImageView>(R.id.iv_choice)
    private val choiceView = itemView.findViewById<ImageView>(R.id.choice)
    private val container = itemView.findViewById<FrameLayout>(R.id.container)
    private val goodsImage = itemView.findViewById<ImageView>(R.id.goods)
    private val titleView = itemView.findViewById<TextView?>(R.id.title)
    private val tipView = itemView.findViewById<TextView?>(R.id.tv_tip)
    private val cornerTagView = itemView.findViewById<ImageView?>(R.id.cornerTag)

    private val logTag = "${this.javaClass.simpleName}@${Integer.toHexString(hashCode())}"

    /**
     * stateUnpicked means unpick has been requested but its animation has not started yet.
     * stateUnpicking means it is running, and stateIdle means it has finished or never ran.
     */
    private val stateIdle = 0
    private val stateUnpicking  = 1
    private val stateUnpicked  = 2

    private var state = stateIdle
    /**
     * Both animation paths cast this to CouponNTakeOneDialog.CouponNTakeOneDialogListener, so any
     * listener set here must implement that type.
     */
    var listener: PickStateListener? = null
    private var couponInfo: CouponInfo? = null
    /**
     * Keeps the current background request so it can be cleared before the holder loads a new one.
     */
    private var bgTarget: CustomTarget<Drawable>? = null

    /**
     * When the parent leaves the window the listener is dropped, so later animation callbacks no
     * longer reach the old receiver.
     */
    init {
        parent.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {}

            override fun onViewDetachedFromWindow(v: View?) {
                listener = null
            }
        })
    }

    /**
     * Reassigning layoutParams makes the zeroed margins take effect on the next layout.
     */
    fun resetMargins() {
        val params = itemView.layoutParams as? RecyclerView.LayoutParams
        params?.marginStart = 0
        params?.marginEnd = 0
        itemView.layoutParams = params
    }

    /**
     * Updates the card from the stored coupon first. A takeable coupon gets the next-time tip and
     * a hidden choice button, and any other coupon gets the sold-out corner tag. With no stored
     * coupon only the animation runs.
     */
    fun unpick() {
        couponInfo?.also {
            if (it.getable == 1) {
                tipView?.setText(R.string.user_coupon_take_next)
                choiceView?.visibility = View.INVISIBLE
                ivChoice?.visibility = View.GONE
                tipView?.visibility = View.VISIBLE
                cornerTagView?.visibility = View.GONE
            } else {
                cornerTagView?.visibility = View.VISIBLE
                cornerTagView?.setBackgroundResource(R.drawable.user_icon_coupon_sold_out)
            }
        }

        val unpick = AnimationUtils.loadAnimation(context, R.anim.user_coupon_unpick_anim)
        // Keeps the view in the animation's final transform after it ends instead of snapping
        // back.
        unpick.fillAfter = true
        val animListener = object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                LogUtil.i(logTag, "onAnimationEnd ")
                state = stateIdle
                listener?.apply {
                    (this as CouponNTakeOneDialog.CouponNTakeOneDialogListener).onPickAnimEnd()
                }
            }

            override fun onAnimationStart(animation: Animation?) {
                LogUtil.i(logTag, "onAnimationStart ")
                // View animations start on a later draw pass, so this runs after the assignment to
                // stateUnpicked below and replaces it.
                state = stateUnpicking
                listener?.apply {
                    (this as CouponNTakeOneDialog.CouponNTakeOneDialogListener).onAnimStart()
                }
            }
        }
        unpick.setAnimationListener(animListener)
        itemView.startAnimation(unpick)
        // If the view is detached before drawing, the start callback never fires and this value
        // stays, so the attach listener added in bindData runs unpick again.
        state = stateUnpicked
        LogUtil.i(logTag, "onUnpick startAnimation")
    }

    /**
     * The used flag changes only the corner tag. When it is true the tag is left as it was, and
     * when it is false the tag is hidden for takeable coupons or set to sold-out. A null coupon
     * skips every view update but still re-registers the attach listener.
     */
    fun bindData(it: CouponInfo?, used: Boolean) {
        LogUtil.i(logTag, "bindData pos:${layoutPosition} ")
        couponInfo = it
        if (it != null) {
            if (used) {
                if (couponInfo?.getable == 1) {
                    choiceView?.visibility = View.VISIBLE
                    ivChoice?.visibility = View.VISIBLE
                    tipView?.visibility = View.GONE
                } else {
                    tipView?.setText(R.string.user_coupon_take_early)
                    choiceView?.visibility = View.INVISIBLE
                    ivChoice?.visibility = View.GONE
                    tipView?.visibility = View.VISIBLE
                }
            } else {
                if (couponInfo?.getable == 1) {
                    choiceView?.visibility = View.VISIBLE
                    ivChoice?.visibility = View.VISIBLE
                    tipView?.visibility = View.GONE
                    cornerTagView?.visibility = View.GONE
                } else {
                    tipView?.setText(R.string.user_coupon_take_early)
                    choiceView?.visibility = View.INVISIBLE
                    ivChoice?.visibility = View.GONE
                    tipView?.visibility = View.VISIBLE
                    cornerTagView?.visibility = View.VISIBLE
                    cornerTagView?.setBackgroundResource(R.drawable.user_icon_coupon_sold_out)
                }
            }
            // A null or empty title shows as an empty string.
            titleView?.text = if (TextUtils.isEmpty(it.title)) "" else it.title
        }
        // itemView.tag holds the listener added by the previous bind. Removing it first keeps a
        // recycled holder from piling up one listener per bind.
        if (itemView.tag is View.OnAttachStateChangeListener) {
            itemView.removeOnAttachStateChangeListener(itemView.tag as View.OnAttachStateChangeListener)
        }

        val stateChangedListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                LogUtil.i(logTag, "onViewAttachedToWindow ")
                // Replays an unpick whose animation never got started, for example because the
                // view was detached first.
                if (state == stateUnpicked) {
                    unpick()
                }
            }

            override fun onViewDetachedFromWindow(v: View?) {
                LogUtil.i(logTag, "onViewDetachedFromWindow ")
            }

        }
        itemView.addOnAttachStateChangeListener(stateChangedListener)
        itemView.tag = stateChangedListener
    }

    /**
     * For example, with a 1080 px screen, an item width of 600 and a peekAmount of 90 px,
     * lateralGap is 240 and the margin is 150. The card then sits 30 dp short of centered on that
     * side, and the neighbouring card shows through.
     */
    fun applyPeekMargin(start: Boolean) {
        val peekAmount = ExtendUtil.dip2px(context, 30f)
        val lateralGap = (ExtendUtil.getScreenWidth(context) - getItemWidth()) / 2
        val margin = lateralGap - peekAmount
        val params = itemView.layoutParams as? RecyclerView.LayoutParams
        if (start) {
            params?.marginStart = margin
        } else {
            params?.marginEnd = margin
        }
        itemView.layoutParams = params
    }

    fun bindImages(couponInfo: CouponInfo?) {
        if (couponInfo == null) {
            LogUtil.w(logTag, "bindVH item data is null")
        } else {
            val url = couponInfo.couponBackImg
            // Cancels any background still loading for a previous coupon so it cannot land on this
            // reused card. The Glide call is skipped when the context is already destroyed.
            bgTarget?.let { if (!ExtendUtil.isContextDestroy(context)) Glide.with(context).clear(it) }
            bgTarget = null
            if (url.isNullOrEmpty()) {
                container?.background = null
                LogUtil.w(logTag, "loadBgImage url is empty!")
            } else if (!ExtendUtil.isContextDestroy(context)) {
                // The placeholder shows while loading. An empty URL clears the background instead,
                // and a destroyed context leaves bgTarget null.
                bgTarget = Glide.with(context).asDrawable()
                    .apply(RequestOptions().placeholder(R.drawable.user_bg_coupon_n_take_one_default))
                    .load(url)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            container?.background = resource
                        }

                        // On clear the container shows the placeholder, so a cleared drawable is
                        // no longer displayed.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            container?.background = placeholder
                        }
                    })
            }
            loadImage(goodsImage, couponInfo.image)
            loadImage(choiceView, couponInfo.bindButtonGif)
        }
    }

    fun setClickListener(listener: View.OnClickListener?) {
        choiceView?.setOnClickListener(listener)
        ivChoice?.setOnClickListener(listener)
    }

    /**
     * Requires a stored coupon for the view changes. The card shows the to-use button only when
     * the coupon is takeable and useStatus is 1. Otherwise it shows unusableReason, or empty text.
     * Every picked coupon gets the received corner tag.
     */
    fun pick(selected: Boolean) {
        couponInfo?.also {
            if (it.getable == 1) {
                // 可领
                if (it.useStatus == 1) {
                    choiceView?.visibility = View.VISIBLE
                    tipView?.visibility = View.GONE
                    ivChoice?.visibility = View.VISIBLE
                    ivChoice?.setImageResource(R.drawable.user_coupon_to_use)
                } else {
                    choiceView?.visibility = View.INVISIBLE
                    tipView?.visibility = View.VISIBLE
                    ivChoice?.visibility = View.GONE
                    tipView?.text = it.unusableReason ?: ""
                }
            } else {
                choiceView?.visibility = View.INVISIBLE
                tipView?.visibility = View.VISIBLE
                ivChoice?.visibility = View.GONE
                tipView?.text = it.unusableReason ?: ""
            }
            cornerTagView?.visibility = View.VISIBLE
            cornerTagView?.setBackgroundResource(R.drawable.user_icon_coupon_received)
        }

        LogUtil.i(logTag, "onPick ")
        val animSet = AnimatorSet()
        // Both axes scale from 1.0 to 1.25 together over 300 ms.
        val animX = ObjectAnimator.ofFloat(itemView, "scaleX", 1.0f, 1.25f)
        val animY = ObjectAnimator.ofFloat(itemView, "scaleY", 1.0f, 1.25f)

        with (animSet) {
            playTogether(animX, animY)
            duration = 300
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    listener?.apply {
                        (this as CouponNTakeOneDialog.CouponNTakeOneDialogListener).onPickAnimEnd()
                    }
                }

                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    if (selected) {
                        // Widens the layout slot to fit the scaled card. For example, an item
                        // width of 600 becomes 750, and the measured height is kept.
                        ExtendUtil.setViewLayoutParams(itemView, (getItemWidth() * 1.25f).toInt(), itemView.measuredHeight)
                    }
                    listener?.apply {
                        (this as CouponNTakeOneDialog.CouponNTakeOneDialogListener).onAnimStart()
                    }
                }
            })
            start()
        }
    }

    private fun loadImage(view: ImageView?, url: String?) {
        view?.also {
            if (TextUtils.isEmpty(url)) {
                LogUtil.w(logTag, "loadImage failed, url is empty")
            } else {
                // Glide treats Integer.MIN_VALUE as its original-size marker, so the image loads
                // at its source dimensions rather than the view's size.
                Glide.with(it.context).asDrawable().load(url).let { glide ->
                    glide.override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(view)
                }
            }
        }
    }
}
