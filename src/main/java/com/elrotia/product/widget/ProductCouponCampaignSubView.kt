/*
 * Shows a product's campaign coupons in one of three layouts chosen by how many coupons there are,
 * and marks which of them are selected. bind stores the campaign, listener and product list, picks
 * single, double or multi mode, binds at most two CouponView instances, wires their click
 * listeners, reports exposure to ProductTracker, and then calls refreshSelection. refreshSelection
 * matches coupon codes against the product details and updates the check icons of the views for
 * the current layoutMode, so bind must run before it. In multi mode the root layout can be
 * dragged: CouponMoveListener shifts the two coupons and their shadows left, and
 * animateTranslation slides them back.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.product.listener.CouponMoreClickListener
import app.product.listener.CouponSubViewClickListenerA
import app.product.listener.CouponSubViewClickListenerB
import app.product.listener.CouponSubViewClickListenerC
import app.product.listener.CouponSubViewClickListenerD
import app.product.tracking.ProductTracker
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.event.CouponEvent
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.ui.view.shadowLayout.ShadowLayout
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.product.R
import com.elrotia.product.model.detail.MenuCampaignPrepaidCoupon
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs
import kotlin.math.min

/**
 * All three constructors run the same init block, which inflates the layout into this view, sets
 * its height from the screen width and attaches the drag listener.
 */
class ProductCouponCampaignSubView : ConstraintLayout {

    /**
     * 多券模式下拖动时同步平移券视图，松手后回弹
     */
    class CouponMoveListener(private val view: ProductCouponCampaignSubView) : MovableConstraintLayout.MoveListener {
        /**
         * Only leftward drags are handled, and a null value counts as 0 and is ignored. Between 0
         * and -300 the four views follow the drag. Beyond -300 they are not moved, so they stay at
         * the last in-range offset.
         */
        override fun onMove(isFinish: Boolean, value: Float?, isCountDownChange: Boolean?) {
            val position = value ?: 0f
            if (position >= 0f) return
            when {
                position > -300f -> {
                    view.multiFirstView?.translationX = position
                    view.multiSecondView?.translationX = position
                    view.multiFirstShadow?.translationX = position
                    view.multiSecondShadow?.translationX = position
                }
            }

            // When isFinish is false, the offset is clamped to -300 and animated back to 0. For
            // example, -400 becomes -300, which is past -245, so the return takes 400 ms. value
            // cannot be null here, because a negative position needs a non-null value.
            if (!isFinish) {
                var resolveValue = value
                if (position < -300f) {
                    resolveValue = -300f
                }
                view.animateTranslation(resolveValue)
                // A CouponEvent goes to the default EventBus only when isCountDownChange is true.
                if (isCountDownChange == true) EventBus.getDefault().post(CouponEvent())
            }
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var productDetailInfos: ArrayList<ProductDetailInfo>? = null
    /**
     * This is the campaign from the last bind. refreshSelection reads its couponInfos, so a
     * refresh before any bind changes nothing.
     */
    private var prepaidCoupon: MenuCampaignPrepaidCoupon? = null
    /*
    1: single
    2: double
    3: multi
     */
    private var layoutMode = 0
    var selectView: View? = null
    var listener: ProductCouponCampaignView.CouponSelectListener? = null
    /**
     * This initializer runs before the init block, and init overwrites the value with the
     * width-based height.
     */
    private var defaultHeight = ExtendUtil.getRatioHeight(70F)
    /**
     * bind sets this to the inverse of isPayofCompany, and it is passed as the first argument of
     * every exposure event.
     */
    var selectable = false
    /**
     * Dragging is enabled only in multi mode and turned off for the single and double layouts.
     */
    private var rootLayout: MovableConstraintLayout? = null
    private var singleGroup: Group? = null
    private var doubleGroup: Group? = null
    private var multiGroup: Group? = null
    private var singleCouponView: CouponView? = null
    private var doubleFirstView: CouponView? = null
    private var doubleSecondView: CouponView? = null
    private var multiFirstView: CouponView? = null
    private var multiSecondView: CouponView? = null
    private var multiFirstShadow: ShadowLayout? = null
    private var multiSecondShadow: ShadowLayout? = null
    private var moreView: View? = null
    private var multiMoreText: TextView? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.product_view_sub_coupon_campaign, this)
        rootLayout = view.findViewById(R.id.view_root)
        singleGroup = view.findViewById(R.id.group_single)
        doubleGroup = view.findViewById(R.id.group_double)
        multiGroup = view.findViewById(R.id.group_multi)
        singleCouponView = view.findViewById(R.id.cv_single)
        doubleFirstView = view.findViewById(R.id.cv_double_first)
        doubleSecondView = view.findViewById(R.id.cv_double_second)
        multiFirstView = view.findViewById(R.id.cv_multi_first)
        multiSecondView = view.findViewById(R.id.cv_multi_second)
        multiFirstShadow = view.findViewById(R.id.sl_multi_first)
        multiSecondShadow = view.findViewById(R.id.sl_multi_second)
        moreView = view.findViewById(R.id.view_more)
        view.findViewById<View>(R.id.view_bottom_point) // pointView
        multiMoreText = view.findViewById(R.id.tv_multi_more)

        multiMoreText?.also {
            // Chinese text gets one em per line, 10sp text and an 11dp-wide column. Other
            // languages get 8sp text in a 25dp-wide column.
            val width = when (SwitchLanguageUtils.isChinese(context)) {
                true -> {
                    it.setEms(1)
                    it.textSize = 10F
                    ExtendUtil.dip2px(context, 11f)
                }
                else -> {
                    it.setEms(0)
                    it.textSize = 8F
                    ExtendUtil.dip2px(context, 25f)
                }
            }
            it.layoutParams?.width = width
        }

        // 高度按屏幕宽度比例计算
        val itemWidth = (ExtendUtil.getScreenWidth(context) - ExtendUtil.dip2px(context, 20f)) * 4 / 23
        defaultHeight = ExtendUtil.dip2px(context, 10f) + itemWidth

        rootLayout?.setMoveListener(CouponMoveListener(this))
    }

    /**
     * View更新
     */
    fun bind(
        productDetailInfos: ArrayList<ProductDetailInfo>?,
        campaignCoupon: MenuCampaignPrepaidCoupon?,
        isPayofCompany: Boolean,
        select: ProductCouponCampaignView.CouponSelectListener
    ) {
        // The view must already have layout params, that is, it must be placed in a parent, before
        // bind is called. Otherwise this cast fails.
        val params = layoutParams as ViewGroup.LayoutParams
        if (params.height != defaultHeight) params.height = defaultHeight

        // These fields are stored before the empty check, so they reflect the latest call even
        // when the view is hidden.
        this.selectable = !isPayofCompany
        this.prepaidCoupon = campaignCoupon
        this.listener = select
        this.productDetailInfos = productDetailInfos

        val list = prepaidCoupon?.couponInfos
        // With no coupons the view is GONE. Because of that, the refreshSelection guard then skips
        // all work.
        if (list.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        // All groups are hidden first so that a rebind with a different coupon count does not
        // leave the previous layout showing.
        singleGroup?.visibility = View.GONE
        doubleGroup?.visibility = View.GONE
        multiGroup?.visibility = View.GONE
        val limit = 2
        // The when takes the first matching branch: 3 or more goes to multi, 2 goes to double, and
        // 1 goes to single.
        when (list.size) {
            in limit + 1..Int.MAX_VALUE -> {
                layoutMode = 3
                multiGroup?.visibility = View.VISIBLE
                rootLayout?.setMoveEnable(true)
                // first
                val firstCoupon = list[0]
                val firstIndex = 0
                // second
                val secondCoupon = list[1]
                val secondIndex = 1
                // view
                multiFirstView?.bind(layoutMode, firstCoupon, 998)
                multiSecondView?.bind(layoutMode, secondCoupon, 998)
                // click
                multiFirstView?.setOnClickListener(CouponSubViewClickListenerA(this, firstCoupon))
                multiSecondView?.setOnClickListener(CouponSubViewClickListenerC(this, secondCoupon))
                moreView?.setOnClickListener(CouponMoreClickListener(this))
                // tracking
                ProductTracker.trackOperationExposeDetailed(selectable, firstIndex, "辅banner", null, "优惠券", firstCoupon?.couponId, firstCoupon?.title)
                ProductTracker.trackOperationExposeDetailed(selectable, secondIndex, "辅banner", null, "优惠券", secondCoupon?.couponId, secondCoupon?.title)
                // The "more" entry is reported at index 2, right after the two visible coupons.
                ProductTracker.trackOperationExposeDetailed(selectable, 2, "辅banner", null, "优惠券更多")
            }
            in 2..limit -> {
                layoutMode = 2
                doubleGroup?.visibility = View.VISIBLE
                rootLayout?.setMoveEnable(false)
                // first
                val firstCoupon = list[0]
                val firstIndex = 0
                // second
                val secondCoupon = list[1]
                val secondIndex = 1
                // view
                doubleFirstView?.bind(layoutMode, firstCoupon, 998)
                doubleSecondView?.bind(layoutMode, secondCoupon, 998)
                // click
                doubleFirstView?.setOnClickListener(CouponSubViewClickListenerB(this, firstCoupon))
                doubleSecondView?.setOnClickListener(CouponSubViewClickListenerD(this, secondCoupon))
                // tracking
                ProductTracker.trackOperationExposeDetailed(selectable, firstIndex, "辅banner", null, "优惠券", firstCoupon?.couponId, firstCoupon?.title)
                ProductTracker.trackOperationExposeDetailed(selectable, secondIndex, "辅banner", null, "优惠券", secondCoupon?.couponId, secondCoupon?.title)
            }
            in 1..2 -> {
                layoutMode = 1
                singleGroup?.visibility = View.VISIBLE
                rootLayout?.setMoveEnable(false)
                // first
                val firstCoupon = list[0]
                val firstIndex = 0
                // view
                singleCouponView?.bind(layoutMode, firstCoupon, 998)
                // click
                singleCouponView?.setOnClickListener(CouponSubViewClickListenerA(this, firstCoupon))
                // tracking
                ProductTracker.trackOperationExposeDetailed(selectable, firstIndex, "辅banner", null, "优惠券", firstCoupon?.couponId, firstCoupon?.title)
            }
        }

        // Check icons are refreshed right after binding so that coupons already applied to the
        // products show as selected.
        refreshSelection(this.productDetailInfos)
    }


    /**
     * 多券视图回弹动画
     */
    private fun animateTranslation(value: Float?) {
        // The duration is proportional to distance and capped at 400 ms. For example, -100 gives
        // 100 / 245 * 400 ≈ 163 ms, and anything past -245 gets the full 400 ms. A null value
        // gives 0 ms.
        val duration = when {
            value == null -> 0L
            value < -245f -> 400L
            else -> {
                min((abs(value) / 245f * 400f).toLong(), 400L)
            }
        }

        // All four views animate together from the given offset back to 0, so the coupons and
        // their shadows stay aligned.
        ViewAnimator.animate(multiFirstView, multiSecondView, multiFirstShadow, multiSecondShadow)
            .property("translationX", value ?: 0f, 0f)
            .duration(duration)
            .start()
    }

    fun refreshSelection(productDetailInfos: ArrayList<ProductDetailInfo>?) {
        // A hidden view, including one bound with no coupons, is not refreshed.
        if (visibility != View.VISIBLE) return

        prepaidCoupon?.couponInfos?.also { list ->
            val limit = 2
            // Only the first two coupons are checked, because no layout shows more than two. A
            // coupon is selected if any product's coupon code equals its couponCode. A null
            // productDetailInfos leaves both unselected.
            list.take(limit).forEach {
                var select: ProductDetailInfo? = null
                productDetailInfos?.forEach { info ->
                    val couponCode = info?.coupon?.code
                    // Two null codes count as equal, so a coupon without a code is marked selected
                    // when any product has no coupon code.
                    if (couponCode == it?.couponCode) {
                        select = info
                    }
                }
                it?.isSelect = (select != null)
            }
        }

        // In modes 2 and 3 the list holds at least two coupons, so index 1 exists. The icon reads
        // the isSelect value set just above.
        when (layoutMode) {
            1 -> {
                singleCouponView?.updateCheckIcon(prepaidCoupon?.couponInfos?.get(0))
            }
            2 -> {
                doubleFirstView?.updateCheckIcon(prepaidCoupon?.couponInfos?.get(0))
                doubleSecondView?.updateCheckIcon(prepaidCoupon?.couponInfos?.get(1))
            }
            3 -> {
                multiFirstView?.updateCheckIcon(prepaidCoupon?.couponInfos?.get(0))
                multiSecondView?.updateCheckIcon(prepaidCoupon?.couponInfos?.get(1))
            }
        }
    }

}
