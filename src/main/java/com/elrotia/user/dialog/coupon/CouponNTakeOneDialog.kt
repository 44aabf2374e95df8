/*
 * Shows a coupon dialog where the user picks one coupon from a horizontal list. The content stays
 * hidden until the background animation loads, then the coupons flip in. A pick locks scrolling,
 * shows a loading spinner and hands the choice to onPickListener. onPickResult then releases the
 * lock and, if the pick is valid, scrolls to the chosen coupon and swaps in the light background.
 * Tapping a coupon's use button hides the content and runs a scaling animation from the list's
 * size to a screen-relative target.
 */
package com.elrotia.user.dialog.coupon

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.LayoutAnimationController
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.redpacket.dialog.ui.DialogUpdateListener
import app.redpacket.dialog.ui.ShowCouponAnimationAction
import app.redpacket.dialog.ui.ShowCouponAnimatorListener
import ui.flip.FlipAnimation
import app.router.UrlRouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.user.R
import com.elrotia.user.dialog.coupon.adapter.CenterLinearLayoutManager
import com.elrotia.user.dialog.coupon.adapter.CouponNTakeOneVH
import com.elrotia.user.dialog.coupon.adapter.CouponTakeOneAdapter
import com.elrotia.user.model.CouponInfo

/**
 * Scrolling, loading and the pick flow are tied together through the scrollable flag and the
 * adapter callbacks wired in setupAdapter.
 */
class CouponNTakeOneDialog: BaseCouponTakeDialog(R.layout.user_dialog_coupon_take_one) {

    /** The holder's pick and unpick, with the start and end of their animations. */
    interface CouponNTakeOneDialogListener : CouponNTakeOneVH.PickStateListener {
        /**
         * Both hooks have empty default bodies, so an implementation overrides only what it needs;
         * the listener in setupAdapter overrides neither.
         */
        fun onPickAnimEnd() {}
        fun onAnimStart() {}
    }

    /**
     * Called after scrolling is locked and the spinner shown; only onPickResult hides the spinner
     * and unlocks scrolling again.
     */
    var onPickListener: ((position: Int, coupons: List<CouponInfo>?)->Unit)? = null

    /**
     * False from a pick until onPickResult, and from a holder's onPick onward, so the list cannot
     * move mid-selection.
     */
    private var scrollable = true

    // Horizontal scrolling is only allowed while scrollable is set.
    private val centerLinearLayoutManager by lazy {
        object : CenterLinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean = this@CouponNTakeOneDialog.scrollable
        }
    }
    /**
     * The first access also wires every callback through setupAdapter, so the adapter is never
     * used without its listeners.
     */
    private val adapter: CouponTakeOneAdapter by lazy {
        CouponTakeOneAdapter().also { setupAdapter(it) }
    }

    override fun initView(view: View) {
        LogUtil.i(getTagName(), "initView")

        // With no info the method returns before any listener is set, so even the close button
        // does nothing.
        if (mCollectCouponListInfo == null) {
            LogUtil.e(getTagName(), "initView CollectCouponListInfo is null, can not init dialog")
            return
        }

        this.view?.findViewById<LinearLayout>(R.id.ruleLayout)?.setOnClickListener {
            mCollectCouponListInfo?.ruleUrl?.let { url ->
                openProtocol(url)
            }
        }

        // Returning true consumes every touch on the frame, so it blocks the views behind it while
        // visible.
        this.view?.findViewById<View>(R.id.frame)?.setOnTouchListener { view, motionEvent ->
            true
        }

        this.view?.findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }

        this.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter

        // Adding the decoration only when none exists keeps a repeated initView from stacking
        // spacing.
        if (this.view?.findViewById<RecyclerView>(R.id.recycler_view)?.itemDecorationCount == 0) {
            this.view?.findViewById<RecyclerView>(R.id.recycler_view)?.addItemDecoration(
                CouponNTakeOneVH.createItemDecoration(requireContext())
            )
        }

        this.view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = centerLinearLayoutManager

        // Each child flips from -80 to 0 over 300 ms; a delay of 0 starts all children together
        // once scheduleLayoutAnimation runs.
        this.view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutAnimation =
            LayoutAnimationController(FlipAnimation(-80f, 0f).apply {
                duration = 300
            }, 0f)

        // Coupons, title and exposure tracking wait for the background animation's callback, so
        // the list appears only after the background has loaded.
        mCollectCouponListInfo?.let { info ->
            loadWebpAnim(
                this.view?.findViewById(R.id.iv_bg_anim),
                info.gifImg,
                callback = {
                    loadWebpAnim(
                        this.view?.findViewById(R.id.fireworks),
                        info.fireworksImg,
                        CenterCrop()
                    )
                    this.view?.findViewById<Group>(R.id.content_group)
                        ?.visibility = View.VISIBLE
                    adapter.setCoupons(info.coupons)
                    this.view?.findViewById<RecyclerView>(R.id.recycler_view)
                        ?.scheduleLayoutAnimation()
                    loadImageAnim(
                        this.view?.findViewById(R.id.title),
                        info.titleImg,
                    )
                    this.view?.findViewById<TextView>(R.id.sub_title)
                        ?.text = info.titleSubText ?: ""
                    AppTrackUtil.track(
                        "popupExpose",
                        mapOf(
                            "popup_type" to "领取优惠券",
                            "popup_name" to "领取优惠券",
                            "belong_page" to "菜单优惠券页",
                            "cardstock_name" to "",
                            "cardstock_id" to "",
                            "fail_reason" to ""
                        )
                    )
                }
            )
        }
    }

    private fun setupAdapter(adapter: CouponTakeOneAdapter) {
        // Called when the user picks; only the first coupon of the list is tracked, and only when
        // the list is non-empty.
        adapter.itemsCallback = { position, coupons ->
            scrollable = false
            showLottieLoading()
            if (!ExtendUtil.isListNull(coupons)) {
                coupons?.get(0)?.run {
                    AppTrackUtil.track(
                        "popupClick",
                        mapOf(
                            "belong_page" to "菜单优惠券页",
                            "popup_type" to "领取优惠券",
                            "popup_name" to "选择优惠券",
                            "button_name" to "选我",
                            "card_id" to id,
                            "coupon_name" to title,
                            "coupon_type" to "",
                            "promotion_id" to promotionId
                        )
                    )
                }
            }
            onPickListener?.invoke(position, coupons)
        }
        // The position argument is ignored; the clicked coupon drives both tracking and the
        // animation action.
        adapter.itemClickCallback = { _, couponInfo ->
            view?.findViewById<Group>(R.id.content_group)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.iv_bg_anim)?.visibility = View.GONE
            AppTrackUtil.track(
                "popupClick",
                mapOf(
                    "belong_page" to "菜单优惠券页",
                    "popup_type" to "领取优惠券",
                    "popup_name" to "选择优惠券",
                    "button_name" to "去使用",
                    "card_id" to couponInfo.id,
                    "coupon_name" to couponInfo.title,
                    "coupon_type" to "",
                    "promotion_id" to couponInfo.promotionId
                )
            )
            val action = ShowCouponAnimationAction(this, couponInfo)
            val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
            if (recyclerView != null) {
                val location = IntArray(2)
                // Half the list height as a share of screen height; for an 800 px list on a 2000
                // px screen, 400/2000 = 0.2, so the animator runs 0.5 to 1.2.
                val scale = recyclerView.measuredHeight / 2f / ExtendUtil.getScreenHeight(context)
                recyclerView.getLocationOnScreen(location)
                valueAnimator = ValueAnimator.ofFloat(0.5f, scale + 1f)
                valueAnimator?.interpolator = AnticipateOvershootInterpolator()
                valueAnimator?.duration = 500
                // The end listener runs the coupon action, while the update listener applies each
                // value to this dialog.
                valueAnimator?.addListener(ShowCouponAnimatorListener(action))
                valueAnimator?.addUpdateListener(DialogUpdateListener(this))
                valueAnimator?.start()
            }
        }
        adapter.viewHolderListener = object : CouponNTakeOneDialogListener {
            // Hides the blocking frame and locks scrolling while a holder is picked.
            override fun onPick() {
                view?.findViewById<View>(R.id.frame)?.visibility = View.GONE
                scrollable = false
            }
            override fun onUnpick() {
                // Re-shows the frame with no click handler, so its touch listener again swallows
                // input.
                view?.findViewById<View>(R.id.frame)?.setOnClickListener(null)
                view?.findViewById<View>(R.id.frame)?.visibility = View.VISIBLE
            }
        }
    }

    /** The rules link under the coupons opens as a web page. */
    private fun openProtocol(url: String) {
        UrlRouter.openUrl(context, url)
    }

    /**
     * Scrolling is unlocked and the spinner hidden whatever the outcome; only a valid result
     * scrolls, changes the background and redraws.
     */
    fun onPickResult(valid: Boolean, position: Int) {
        LogUtil.i(getTagName(), "onPickResult $valid")
        hideLottieLoading()
        adapter.setSelectMode(valid)
        scrollable = true
        if (valid) {
            view?.findViewById<RecyclerView>(R.id.recycler_view)
                ?.let { centerLinearLayoutManager.smoothScrollToPosition(it, RecyclerView.State(), position) }
            loadWebpAnim(
                view?.findViewById(R.id.iv_bg_anim),
                mCollectCouponListInfo?.lightImg,
                loopCount = -1,
            )
            // Redraws all holders so they reflect the select mode set above.
            adapter.notifyDataSetChanged()
        }
    }
}
