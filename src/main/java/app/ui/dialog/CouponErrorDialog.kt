/*
 * Shows a full-screen, non-cancelable dialog explaining why a coupon cannot be added or settled.
 * It covers two cases: a conflict between a newly used coupon and coupons already held, or a
 * promotion limit. setData fills the views and wraps the caller's Listener. showAndTrackExpose
 * then records exposure data and shows the dialog, storing the title lists that trackCouponClick
 * later reads, so calls should run setData, then showAndTrackExpose, then clicks. A click either
 * dismisses and calls back at once, or flies a snapshot of the coupon row toward the point in
 * indexArr before CouponStopCallback takes over.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.appcatch.appEvent.EventUtil
import com.elrotia.library.R
import com.elrotia.library.model.cart.CartConflictCoupon
import com.elrotia.library.model.cart.CartCoupon
import com.elrotia.library.model.cart.CartPmtLimit
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.adapter.CouponConflictErrorAdapter
import com.elrotia.library.ui.adapter.CouponSingleErrorAdapter
import com.elrotia.library.ui.dialog.ConflictDataScrollListener
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.library.utils.ExtendUtil
import app.ui.animation.BezierInterpolator
import app.ui.widget.RoundCornerOutlineProvider
import app.ui.dialog.CouponStopCallback
import app.ui.dialog.CouponClickListener

import java.util.HashMap

/**
 * @Description 优惠券不满足加车，结算报错处理
 */
class CouponErrorDialog(context: Context,
                        // 为true（默认）时点击后先执行删除动画再回调，为false时点击后直接关闭弹窗并回调
                        private val closeOnTouch: Boolean? = true,
                        styleResId: Int = R.style.NoAnimDialog
) : Dialog(context, styleResId) {
    /**
     * Replaced by setData with a wrapper that handles dismissal, operation codes and tracking
     * before calling the caller's listener; the adapters receive this wrapper.
     */
    var listener: Listener? = null
    private var conflictAdapter: CouponConflictErrorAdapter? = null
    private var bottomSingleAdapter: CouponSingleErrorAdapter? = null
    private var topAdapter: CouponSingleErrorAdapter? = null
    /**
     * Set by setData: true whenever a conflict object is passed, even if a limit object is passed
     * too. It chooses the operation code, the tracking labels and the click tracking branch.
     */
    var isConflict = false
    private var conflictCoupon: CartConflictCoupon? = null
    private var pmtLimit: CartPmtLimit? = null
    /**
     * Cleared before a click's dismiss so that dismiss skips the close event; nothing in this
     * class sets it back to true.
     */
    var shouldReportDismiss = true
    private var messageText: String = ""
    /**
     * Used only in limit mode, while removeEventTitles and reserveEventTitles serve conflict mode.
     * All three stay empty until showAndTrackExpose fills them, so a click tracked before that
     * reports empty lists.
     */
    private var reservedEventTitles: List<String?> = mutableListOf()
    private var removeEventTitles: List<String?> = mutableListOf()
    private var reserveEventTitles: List<String?> = mutableListOf()
    /**
     * Empty until showAndTrackExpose stores the page, so tracking params built earlier carry an
     * empty page.
     */
    private var belongPage: String = ""

    private var messageTv: TextView
    private var rootLayout: RelativeLayout?
    private var topListRv: MaxHeightRecyclerView
    private var bottomSingleConflictRv: MaxHeightRecyclerView
    private var dialogBg: RelativeLayout?
    private var dialogIcon: ImageView?
    private var bottomContainer: ConstraintLayout
    private var conflictListRv: MaxHeightRecyclerView
    private var totalTv: TextView
    private var removeAllTv: TextView
    /**
     * Cubic Bezier timing curves: easeOut drives the rotation wobble, sharp drives the flight and
     * shrink, and easeInOut drives the fades.
     */
    private var easeOutInterpolator = BezierInterpolator(0.33f, 1.0f, 0.68f, 1.0f)
    private var easeInOutInterpolator = BezierInterpolator(0.65f, 0f, 0.35f, 1f)
    private var sharpInterpolator = BezierInterpolator(0.76f, 0.01f, 0.35f, 1f)

    init {
        // Inflated without a parent, so the root's XML layout params are not applied; the window
        // attributes below make the dialog fill the screen instead.
        val contentView = LayoutInflater.from(getContext()).inflate(R.layout.lib_dialog_coupon_error, null)
        setContentView(contentView)
        messageTv = contentView.findViewById(R.id.tv_message)
        contentView.findViewById<ImageView>(R.id.iv_close_dialog)?.setOnClickListener {
            dismiss()
        }
        rootLayout = contentView.findViewById(R.id.rl_view)
        topListRv = contentView.findViewById(R.id.rv_top_list)
        topListRv.layoutManager = LinearLayoutManager(getContext())
        bottomSingleConflictRv = contentView.findViewById(R.id.rv_bottom_list)
        dialogBg = contentView.findViewById(R.id.rl_dialog_bg)
        dialogIcon = contentView.findViewById(R.id.iv_dialog_icon)
        contentView.findViewById<ImageView>(R.id.iv_bottom_shadow)
        bottomContainer = contentView.findViewById(R.id.cl_bootom_container)
        conflictListRv = contentView.findViewById(R.id.rv_conflict_list)
        totalTv = contentView.findViewById(R.id.tv_total_coupons)
        removeAllTv = contentView.findViewById(R.id.tv_remove_all)
        // Both dimensions are set to MATCH_PARENT and written back, so the dimmed backdrop in
        // rootLayout covers the whole window.
        val params = window?.attributes
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT //  宽度设置为全屏
        }
        if (params != null) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT //  高度设置为全屏
        }
        window?.attributes = params
        window?.setWindowAnimations(R.style.custom_dialog_anim_style)
        // Translucent system bars let the content draw behind them, and the transparent status bar
        // keeps the backdrop visible there.
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 允许绘制状态栏下方
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window?.setStatusBarColor(Color.TRANSPARENT); // 状态栏透明
        // Back presses and outside touches do not close the dialog; it closes only through the
        // close icon or a coupon click path.
        setCancelable(false)
    }

    fun setData(conflict: CartConflictCoupon?, pmt: CartPmtLimit?, listener: Listener, indexArr: IntArray?) {
        this.conflictCoupon = conflict
        this.pmtLimit = pmt
        // Both callbacks dismiss first, then set operation (2 for conflict, 1 for limit), then
        // notify the caller, then track, so the caller sees the coupon with its code already set.
        this.listener = object : Listener {
            override fun onCouponClick(cartCoupon: CartCoupon) {
                // 点击操作，关闭弹窗、并回调处理
                shouldReportDismiss = false
                dismiss()
                // 互斥弹窗时operation为2，上限弹窗时为1
                cartCoupon.operation = if (isConflict) 2 else 1
                listener.onCouponClick(cartCoupon)
                trackCouponClick(this@CouponErrorDialog, cartCoupon)
            }

            override fun onCouponActionWithView(cartCoupon: CartCoupon, view: View?, shouldDismiss: Boolean?) {
                // The animation runs only when shouldDismiss is not true and closeOnTouch is not
                // false. For example, shouldDismiss null with closeOnTouch null still animates.
                if (shouldDismiss == true || closeOnTouch == false) {
                    // 点击操作，关闭弹窗、并回调处理
                    shouldReportDismiss = false
                    dismiss()
                    // 互斥弹窗时operation为2，上限弹窗时为1
                    cartCoupon.operation = if (isConflict) 2 else 1
                    listener.onCouponClick(cartCoupon)
                    trackCouponClick(this@CouponErrorDialog, cartCoupon)
                } else {
                    // The wrapper itself is handed to the animation, so whatever
                    // CouponStopCallback invokes goes through the same dismissal and tracking
                    // path.
                    animateCouponRemoval(cartCoupon, view, this@CouponErrorDialog.listener!!, indexArr, shouldDismiss)
                }
            }
        }
        // A conflict object takes precedence, and pmt is then kept only for storage; the limit
        // branch runs only when conflict is null.
        if (conflict != null) {
            isConflict = true
            messageText = conflict.text ?: ""
            val useCoupon = conflict.useCoupon
            val coupons = conflict.coupons
            // A null useCoupon gives the top adapter an empty list.
            topAdapter = CouponSingleErrorAdapter(getContext(), listOfNotNull(useCoupon))
            topAdapter?.listener = this.listener!!
            topListRv.adapter = topAdapter
            // 上层项展示
            val params = topListRv.layoutParams as RelativeLayout.LayoutParams
            // showType 2 adds a 10dp bottom margin under the top row; any other value, or a null
            // coupon, gets only the 20dp side margins.
            when (useCoupon?.showType) {
                2 -> {
                    params.bottomMargin = ExtendUtil.dip2px(getContext(), 10f)
                    params.leftMargin = ExtendUtil.dip2px(getContext(), 20f)
                    params.rightMargin = ExtendUtil.dip2px(getContext(), 20f)
                }

                else -> {
                    params.leftMargin = ExtendUtil.dip2px(getContext(), 20f)
                    params.rightMargin = ExtendUtil.dip2px(getContext(), 20f)
                }
            }
            // 底层项展示
            val beReplaced = filterDisplayCoupons(coupons)
            // Layout depends on how many coupons have isDisplay 1. With none, both bottom areas
            // are hidden. With one, it goes in the plain single list. With two or more, a rounded
            // container holds a list capped at 215dp, a count and a remove-all button.
            if (beReplaced == null || beReplaced.isEmpty()) {
                bottomSingleConflictRv.visibility = View.GONE
                bottomContainer.visibility = View.GONE
            } else if (beReplaced.size == 1) {
                bottomSingleConflictRv.visibility = View.VISIBLE
                bottomContainer.visibility = View.GONE
                bottomSingleAdapter = CouponSingleErrorAdapter(getContext(), beReplaced)
                bottomSingleAdapter?.listener = this.listener!!
                bottomSingleConflictRv.adapter = bottomSingleAdapter
                bottomSingleConflictRv.layoutManager = LinearLayoutManager(getContext())
            } else {
                bottomSingleConflictRv.visibility = View.GONE
                bottomContainer.visibility = View.VISIBLE
                conflictAdapter = CouponConflictErrorAdapter(getContext(), beReplaced)
                conflictListRv.adapter = conflictAdapter
                conflictListRv.setViewMaxHeight(ExtendUtil.dip2px(getContext(), 215f))
                conflictListRv.layoutManager = LinearLayoutManager(getContext())
                val cornerRadius = ExtendUtil.dip2px(getContext(), 10f).toFloat()
                bottomContainer.outlineProvider = RoundCornerOutlineProvider(cornerRadius)
                bottomContainer.clipToOutline = true
                conflictListRv.addOnScrollListener(ConflictDataScrollListener())
                // The count of displayed coupons fills the string's format argument, so three
                // coupons pass 3.
                totalTv.text = getContext()?.getString(R.string.lib_total_coupons, beReplaced.size)
                // The remove-all button takes its text from the first displayed coupon and hands
                // that coupon to CouponClickListener; a null button text leaves the label empty.
                val lastCoupon = beReplaced[0]
                lastCoupon?.let {
                    val buttonText = lastCoupon.button?.text
                    removeAllTv.text = buttonText ?: ""
                    removeAllTv.setOnClickListener(CouponClickListener(this, lastCoupon))
                }
            }
        } else {
            isConflict = false
            messageText = pmt?.text ?: ""
            // In limit mode every displayed coupon goes in the top list, capped at 306dp, and the
            // bottom container is hidden. A null pmt passes a null list to the adapter.
            topAdapter = CouponSingleErrorAdapter(getContext(), filterDisplayCoupons(pmt?.coupons), true)
            topAdapter?.listener = this.listener!!
            topListRv.adapter = topAdapter
            topListRv.setViewMaxHeight(ExtendUtil.dip2px(getContext(), 306f))
            bottomContainer.visibility = View.GONE
        }
        // The message view is hidden when the chosen text is null or empty.
        messageTv.visibility = if (!TextUtils.isEmpty(messageText)) View.VISIBLE else View.GONE
        messageTv.text = messageText
    }

    /**
     * Each dismiss reports the message text unless a coupon click has already cleared
     * shouldReportDismiss.
     */
    override fun dismiss() {
        // 防止点击按钮时重复上报dismissData事件
        if (shouldReportDismiss) {
            EventUtil.dialogEventUpload(getContext(), messageText, "_")
        }
        super.dismiss()
    }

    /**
     * Copies the row into an overlay ImageView at the same window position and hides the real row.
     * The overlay wobbles, flies and shrinks along a curve while fading, and the backdrop fades
     * with it.
     */
    private fun animateCouponRemoval(cartCoupon: CartCoupon, targetView: View?, listener: Listener, indexArr: IntArray?, shouldDismiss: Boolean?) {
        targetView?.isDrawingCacheEnabled = true
        targetView?.buildDrawingCache(true)
        var clone: Bitmap? = null
        // The bitmap is copied first because turning the drawing cache off discards the cached
        // one. A null view leaves the overlay without an image and sized 0 by 0 at the origin.
        if (targetView?.drawingCache != null) {
            clone = Bitmap.createBitmap(targetView.drawingCache)
            targetView.isDrawingCacheEnabled = false
        }
        val animatedView = ImageView(getContext())
        animatedView.setImageBitmap(clone)
        targetView?.visibility = View.INVISIBLE
        val couponLocation = IntArray(2)
        targetView?.getLocationInWindow(couponLocation)
        val w = targetView?.width ?: 0
        val h = targetView?.height ?: 0
        val layoutParams = RelativeLayout.LayoutParams(w, h)
        // Window coordinates are used directly as margins inside rootLayout.
        layoutParams.leftMargin = couponLocation[0]
        layoutParams.topMargin = couponLocation[1]
        rootLayout?.addView(animatedView, layoutParams)

        // 计算曲线终点位置, 30为水平偏移
        val trashMarginRight = ExtendUtil.dip2px(getContext(), 10f)
        // With indexArr [900, 200] at density 3, the target is x = 900 + 30 + 30 = 960 and y =
        // 200. A null indexArr gives x = 10dp + 30 and y = 0.
        val targetX = (indexArr?.get(0) ?: 0) + trashMarginRight + 30
        val targetY = indexArr?.get(1) ?: 0

        // 动画一：移动动画
        val animatePath = Path()
        // The control point sits at the target's x and the start's y, so the path heads sideways
        // first and then bends toward the target.
        animatePath.moveTo(couponLocation[0].toFloat(), couponLocation[1].toFloat())
        animatePath.quadTo(
                // Bezier控制点X坐标，此处使用了平移常量trashMarginRight
                targetX.toFloat(),
                // 控制点Y坐标，等于起始Y坐标
                (couponLocation[1]).toFloat(),
                // 结束点坐标
                targetX.toFloat(),
                // 结束点Y坐标
                targetY.toFloat(),
        )
        // 终点宽高相对原宽高的比例
        val targetBtmY = 0.3
        // 终点宽高
        val targetScaleX = w * targetBtmY
        // Both sizes shrink to 30 percent; a 300 by 100 row ends at 90 by 30.
        val targetScaleY = h * targetBtmY

        // 背景色渐变
        val startAlpha = ContextCompat.getColor(getContext(), R.color.alpha_black_40)
        val endAlpha = 0

        // The chain pivots on the top-left corner. Four rotation steps take 200 + 150 + 150 + 100
        // = 600 ms. Then, for 600 ms, the path, width, height and alpha run together, with alpha
        // holding at 1 before dropping to 0.5 and then 0. When the chain stops, the coupon and
        // listener go to CouponStopCallback.
        ViewAnimator.animate(animatedView)
            .pivotX(0f)
            .pivotY(0f)
            .property("rotation", 6.5f)
            .interpolator(easeOutInterpolator)
            .duration(200)
            .thenAnimate(animatedView)
            .property("rotation", 4.5f)
            .interpolator(easeOutInterpolator)
            .duration(150)
            .thenAnimate(animatedView)
            .property("rotation", 5.3f)
            .interpolator(easeOutInterpolator)
            .duration(150)
            .thenAnimate(animatedView)
            .property("rotation", 5f)
            .interpolator(easeOutInterpolator)
            .duration(100)
            .thenAnimate(animatedView)
            .path(animatePath)
            .interpolator(sharpInterpolator)
            .duration(600)
            .andAnimate(animatedView)
            .width(w.toFloat(), targetScaleX.toFloat())
            .interpolator(sharpInterpolator)
            .duration(600)
            .andAnimate(animatedView)
            .height(h.toFloat(), targetScaleY.toFloat())
            .interpolator(sharpInterpolator)
            .duration(600)
            .andAnimate(animatedView)
            .property(
                "alpha",
                1f, 1f, 1f,
                1f, 1f, 0.5f,
                0f, 0f,
            )
            .interpolator(easeInOutInterpolator)
            .duration(600)
            .onStop(CouponStopCallback(this, cartCoupon, listener))
            .start()
        // Started at the same moment with a 700 ms delay and 300 ms duration, the card, icon and
        // backdrop fade out by about 1000 ms, while the flight runs until 1200 ms.
        ViewAnimator.animate(dialogBg)
            .property("alpha", 1f, 0f)
            .interpolator(easeInOutInterpolator)
            .startDelay(700)
            .duration(300)
            .andAnimate(dialogIcon)
            .property("alpha", 1f, 0f)
            .interpolator(easeInOutInterpolator)
            .startDelay(700)
            .duration(300)
            .andAnimate(rootLayout)
            .backgroundColor(startAlpha, endAlpha)
            .interpolator(easeInOutInterpolator)
            .startDelay(700)
            .duration(300)
            .start()
    }

    /**
     * In conflict mode, a button of type 2 swaps the remove and reserve lists. In limit mode, the
     * clicked coupon's title is reported as removed and the other stored titles as reserved.
     */
    fun trackCouponClick(dialog: CouponErrorDialog, cartCoupon: CartCoupon) {
        val params = dialog.buildTrackParams()
        if (isConflict) {
            val buttonType = cartCoupon.button?.type
            if (buttonType == 2) {
                params["remove"] = dialog.reserveEventTitles
                params["reserve"] = dialog.removeEventTitles
                params["button_name"] = cartCoupon.button?.text
            } else {
                params["remove"] = dialog.removeEventTitles
                params["reserve"] = dialog.reserveEventTitles
                params["button_name"] = cartCoupon.button?.text
            }
        } else {
            params["remove"] = listOf(cartCoupon.eventTitle)
            // The filter compares titles, so any other coupon sharing the clicked one's title is
            // dropped from reserve too.
            params["reserve"] = dialog.reservedEventTitles.filter { it != cartCoupon.eventTitle }.toMutableList()
            params["button_name"] = cartCoupon.button?.text
        }
        AppTrackUtil.track("popupClick", params)
    }

    fun showAndTrackExpose(page: String, activity: Activity) {
        // A finishing or destroyed activity has no usable window for show(), so neither tracking
        // nor display happens.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        belongPage = page
        val params = buildTrackParams()
        if (isConflict) {
            val rejectedCoupons = filterDisplayCoupons(conflictCoupon?.coupons)
            // In conflict mode the used coupon's title is the new addition, and the displayed
            // existing coupons are what the user has. Both lists are stored for later click
            // tracking.
            removeEventTitles = mutableListOf(conflictCoupon?.useCoupon?.eventTitle)
            params["new_add"] = removeEventTitles
            reserveEventTitles = rejectedCoupons?.map { it?.eventTitle }?.toMutableList() ?: mutableListOf()
            params["have"] = reserveEventTitles
        } else {
            val rejectedCoupons = filterDisplayCoupons(pmtLimit?.coupons)
            // If pmt has no coupon with isDisplay == 1, the new title is null.
            val newAddTitle = rejectedCoupons?.firstOrNull()?.eventTitle
            params["new_add"] = mutableListOf(newAddTitle)
            reservedEventTitles = rejectedCoupons?.map { it?.eventTitle }?.toMutableList() ?: mutableListOf()
            // The new coupon's title is removed from the held list, so it is not reported as both
            // new and held.
            params["have"] = reservedEventTitles.filter { it != newAddTitle }.toMutableList()
        }
        AppTrackUtil.track("popupExpose", params)
        // Exposure is tracked before show(), so the event fires even if showing later fails.
        show()
    }

    /**
     * A fresh map is built on each call, with labels taken from isConflict and belongPage at that
     * moment.
     */
    private fun buildTrackParams(): HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        params["popup_type"] = "卡券提示弹窗"
        params["popup_name"] = if (isConflict) "互斥弹窗" else "上限弹窗"
        params["belong_page"] = belongPage
        return params
    }

    /**
     * The adapters report taps through onCouponActionWithView with the row view, which drives the
     * animation; onCouponClick is the direct path with no view.
     */
    interface Listener {
        fun onCouponClick(cartCoupon: CartCoupon)

        /**
         * 点击回调，包含view元素，用于处理动画
         */
        fun onCouponActionWithView(cartCoupon: CartCoupon, targetView: View?, shouldDismiss: Boolean?)
    }

    /**
     * Keeps only coupons whose isDisplay is 1, in their original order; a null list yields null
     * rather than an empty list.
     */
    private fun filterDisplayCoupons(couponList: java.util.ArrayList<CartCoupon>?): List<CartCoupon>? {
        return couponList?.filter { it?.isDisplay == 1 }
    }
}
