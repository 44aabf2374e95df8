/*
 * Shows a coupon banner in one of three layouts, chosen by the number of campaign coupons: one
 * card, two cards side by side, or two cards plus a view-more entry that can be dragged sideways.
 * The constructor inflates the layout and finds every child view once. It also computes all card
 * sizes from the screen width, so the sizes stay fixed for the view's life. setCampaignData stores
 * the coupon, products and listener, picks the layout, binds cards, wires clicks and logs
 * exposure. It ends with updateSelectState, which can be called again later to refresh check marks
 * from a new product list.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.product.listener.CouponBannerClickListener
import app.product.listener.CouponBannerDuplicateClickListener
import app.product.listener.CouponBannerEmptyClickListener
import app.product.listener.CouponBannerIndexClickListener
import app.product.listener.CouponBannerIndexDuplicateClickListener
import app.product.tracking.ProductTracker
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.event.CouponEvent
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.product.R
import com.elrotia.product.model.detail.CouponInfo
import com.elrotia.product.model.detail.MenuCampaignPrepaidCoupon
import org.greenrobot.eventbus.EventBus

class ProductCouponCampaignView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    var selectView: View? = null
    private var coupon: MenuCampaignPrepaidCoupon? = null
    /**
     * Which layout is showing: 0 until data is set, then 1, 2 or 3 for single, double or multi.
     * updateSelectState uses it to pick which cards to redraw.
     */
    private var displayMode: Int = 0
    private var productInfos: ArrayList<ProductDetailInfo>? = null
    var listener: CouponSelectListener? = null
    /**
     * Field initializers run before init, and init overwrites this with a value derived from the
     * screen width, so this starting value does not last.
     */
    private var cardHeight: Int = ExtendUtil.getRatioHeight(100F)
    private var rootView: View? = null
    private var contentLayout: MovableConstraintLayout? = null
    private var singleGroup: Group? = null
    private var doubleGroup: Group? = null
    private var multiGroup: Group? = null
    private var singleCoupon: CouponView? = null
    private var doubleFirstCoupon: CouponView? = null
    private var doubleSecondCoupon: CouponView? = null
    private var multiFirstCoupon: CouponView? = null
    private var multiSecondCoupon: CouponView? = null
    private var viewMore: View? = null
    private var bgImage: McdImage? = null
    private var moreText: TextView? = null
    /**
     * Card sizes in pixels, computed once in init and applied in setCampaignData to the single
     * card or to the first card of the active pair.
     */
    private var singleHeight: Int = 0
    private var singleWidth: Int = 0
    private var doubleWidth: Int = 0
    private var doubleHeight: Int = 0
    private var multiWidth: Int = 0
    private var multiHeight: Int = 0

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.product_view_coupon_campaign, this)
        contentLayout = rootView?.findViewById<MovableConstraintLayout>(R.id.cl_content_view)
        singleGroup = rootView?.findViewById<Group>(R.id.group_single)
        doubleGroup = rootView?.findViewById<Group>(R.id.group_double)
        multiGroup = rootView?.findViewById<Group>(R.id.group_multi)
        singleCoupon = rootView?.findViewById<CouponView>(R.id.cv_single)
        doubleFirstCoupon = rootView?.findViewById<CouponView>(R.id.cv_double_first)
        doubleSecondCoupon = rootView?.findViewById<CouponView>(R.id.cv_double_second)
        multiFirstCoupon = rootView?.findViewById<CouponView>(R.id.cv_multi_first)
        multiSecondCoupon = rootView?.findViewById<CouponView>(R.id.cv_multi_second)
        viewMore = rootView?.findViewById<View>(R.id.view_more)
        bgImage = rootView?.findViewById<McdImage>(R.id.bg_iv)
        moreText = rootView?.findViewById<TextView>(R.id.tv_multi_more)

        //英文或其他语言查看更多需要调整
        val moreWidth = if (SwitchLanguageUtils.isChinese(context)) {
            moreText?.setEms(1)
            ExtendUtil.dip2px(context, 11F)
        } else {
            moreText?.setEms(0)
            ExtendUtil.dip2px(context, 25F)
        }

        context?.run {
            val drawableMoreArrow =ContextCompat.getDrawable(this,R.drawable.product_prepaid_main_more_arrow)
            val arrowSize = ExtendUtil.dip2px(context, 10F)
            // setCompoundDrawables uses the drawable's existing bounds, so they must be set first;
            // here they make a 10dp square drawn below the text.
            drawableMoreArrow?.setBounds(0, 0, arrowSize, arrowSize);
            moreText?.setCompoundDrawables(null,null,null,drawableMoreArrow)
        }

        moreText?.layoutParams?.run {
            width = moreWidth
        }

        // Banner height is 20/69 of the screen width minus 20dp; for example, a 1080 px screen
        // where 20dp is 60 px gives 1020 * 20 / 69 = 295 px after integer division.
        cardHeight = (ExtendUtil.getScreenWidth(context) - ExtendUtil.dip2px(context, 20f)) * 20 / 69

        singleHeight = cardHeight - ExtendUtil.getRatioHeight(20F)
        // The single card keeps a 209:80 width-to-height ratio, derived from its height.
        singleWidth = singleHeight * 209 / 80
        // Double cards split the width left after 41dp of margins; with 1080 px and 41dp = 123 px
        // that is (1080 - 123) / 2 = 478 px wide and 478 * 10 / 27 = 177 px high.
        doubleWidth = (ExtendUtil.getScreenWidth(context) - ExtendUtil.dip2px(context, 41f)) / 2
        doubleHeight = doubleWidth * 10 / 27
        // Multi cards also give up moreWidth, so with the Chinese 11dp column the cards come out
        // wider than with the 25dp column used for other languages.
        multiWidth = (ExtendUtil.getScreenWidth(context) - ExtendUtil.dip2px(context, 44f) - moreWidth) / 2
        multiHeight = multiWidth * 10 / 27

        contentLayout?.setMoveListener(object : MovableConstraintLayout.MoveListener {
            override fun onMove(moveFinish: Boolean, x: Float?, scrollEnd: Boolean?) {
                // Only leftward drags (negative x) do anything; a null x counts as 0 and is
                // ignored.
                if ((x ?: 0F) >= 0) return
                // Cards follow the finger for up to 300 px; past that they keep their last offset.
                if ((x ?: 0F) > -300F) {
                    multiFirstCoupon?.translationX = x ?: 0F
                    multiSecondCoupon?.translationX = x ?: 0F
                }
                // When moveFinish is true the cards stay at the drag offset; otherwise they
                // animate back.
                if (moveFinish) return

                val animator = ViewAnimator.animate(
                    multiFirstCoupon, multiSecondCoupon
                )
                // The animation starts from x clamped to -300, so x = -450 animates both cards
                // from -300 back to 0 over 400 ms.
                animator.property("translationX", if ((x ?: 0f) < -300F) -300F else x ?: 0F, 0F)
                animator.duration(400)
                animator.start()



                // A CouponEvent goes out on the default EventBus only when the layout reports
                // scrollEnd as true.
                if (scrollEnd == true) {
                    EventBus.getDefault().post(CouponEvent())
                }
            }
        })
    }

    /**
     * Reads and writes layoutParams without a null check, so the view must already have layout
     * params. A null or empty coupon list hides the whole view and leaves displayMode and the
     * cards as they were.
     */
    fun setCampaignData(
        productList: ArrayList<ProductDetailInfo>?,
        campaignCoupon: MenuCampaignPrepaidCoupon?,
        selectListener: CouponSelectListener
    ) {
        if (layoutParams.height != cardHeight) {
            layoutParams.height = cardHeight
        }
        coupon = campaignCoupon
        productInfos = productList
        listener = selectListener

        if (coupon?.couponInfos?.isNotEmpty() == true) {
            visibility = View.VISIBLE

            rootView?.run {
                // All three groups are hidden first, so a later call with a different coupon count
                // leaves only one layout showing.
                singleGroup?.visibility = View.GONE
                doubleGroup?.visibility = View.GONE
                multiGroup?.visibility = View.GONE
                bgImage?.setImageUrl(coupon?.bgImg)
                // Three or more coupons use the multi layout; only the first two get cards, and
                // the rest are not bound.
                if ((coupon?.couponInfos?.size ?: 0) > 2) {
                    displayMode = 3
                    multiGroup?.visibility = View.VISIBLE

                    // Dragging is enabled only in multi mode, and the other two branches switch it
                    // off again.
                    contentLayout?.setMoveEnable(true)

                    val couponInfo1 = coupon?.couponInfos?.get(0)
                    val couponInfo2 = coupon?.couponInfos?.get(1)
                    multiFirstCoupon?.bind(3, couponInfo1)
                    multiSecondCoupon?.bind(3, couponInfo2)
                    // Multi cards use the Duplicate listener types, while the double and single
                    // cards use the plain ones; the second card of a pair uses the Index variant.
                    multiFirstCoupon?.setOnClickListener(CouponBannerDuplicateClickListener(this@ProductCouponCampaignView, couponInfo1))
                    multiSecondCoupon?.setOnClickListener(CouponBannerIndexDuplicateClickListener(this@ProductCouponCampaignView, couponInfo2))
                    multiFirstCoupon?.layoutParams?.run {
                        width = multiWidth
                        height = multiHeight
                    }
                    viewMore?.setOnClickListener(CouponBannerEmptyClickListener.instance)

                    // One exposure event per visible slot: index 0 and 1 for the two coupons, and
                    // index 2 for the view-more entry, which has no coupon id.
                    ProductTracker.trackOperationExposeDetailed(isImp = true,index = 0, positionTitle = "主banner", null,
                    contentType = "优惠券",contentItemId = couponInfo1?.couponId,
                    contentItemName = couponInfo1?.title)
                    ProductTracker.trackOperationExposeDetailed(isImp = true,index = 1, positionTitle = "主banner", null,
                        contentType = "优惠券",contentItemId = couponInfo2?.couponId,
                        contentItemName = couponInfo2?.title)
                    ProductTracker.trackOperationExposeDetailed(isImp = true,index = 2, positionTitle = "主banner", null,
                        contentType = "优惠券更多")

                } else if ((coupon?.couponInfos?.size ?: 0) > 1) {
                    // Exactly two coupons.
                    displayMode = 2
                    doubleGroup?.visibility = View.VISIBLE

                    contentLayout?.setMoveEnable(false)

                    val couponInfo1 = coupon?.couponInfos?.get(0)
                    val couponInfo2 = coupon?.couponInfos?.get(1)
                    doubleFirstCoupon?.bind(2, couponInfo1)
                    doubleSecondCoupon?.bind(2, couponInfo2)
                    doubleFirstCoupon?.setOnClickListener(CouponBannerClickListener(this@ProductCouponCampaignView, couponInfo1))
                    doubleSecondCoupon?.setOnClickListener(CouponBannerIndexClickListener(this@ProductCouponCampaignView, couponInfo2))
                    doubleFirstCoupon?.layoutParams?.run {
                        width = doubleWidth
                        height = doubleHeight
                    }
                    ProductTracker.trackOperationExposeDetailed(isImp = true,index = 0, positionTitle = "主banner", null,
                        contentType = "优惠券",contentItemId = couponInfo1?.couponId,
                        contentItemName = couponInfo1?.title)
                    ProductTracker.trackOperationExposeDetailed(isImp = true,index = 1, positionTitle = "主banner", null,
                        contentType = "优惠券",contentItemId = couponInfo2?.couponId,
                        contentItemName = couponInfo2?.title)

                } else {
                    // Exactly one coupon; its card is sized and its margins are set from code.
                    displayMode = 1
                    singleGroup?.visibility = View.VISIBLE

                    contentLayout?.setMoveEnable(false)

                    val couponInfo = coupon?.couponInfos?.get(0)
                    singleCoupon?.bind(1, couponInfo)
                    singleCoupon?.setOnClickListener(CouponBannerClickListener(this@ProductCouponCampaignView, couponInfo))
                    (singleCoupon?.layoutParams as ConstraintLayout.LayoutParams).run {
                        width = singleWidth
                        height = singleHeight
                        // Both margins are rewritten on every call, so margins from the layout
                        // file do not survive.
                        leftMargin = 0
                        rightMargin = ExtendUtil.getRatioHeight(16F)
                    }
                    ProductTracker.trackOperationExposeDetailed(isImp = true,index = 0, positionTitle = "主banner", null,
                        contentType = "优惠券",contentItemId = couponInfo?.couponId,
                        contentItemName = couponInfo?.title)
                }
            }

            // Runs after displayMode is set, so the check marks refresh the cards that were just
            // bound.
            updateSelectState(productInfos)

        } else {
            visibility = View.GONE
        }
    }

    /**
     * Does nothing while the banner is hidden. Marks each of the first two coupons as selected
     * when any product in list carries a coupon whose code equals that coupon's couponCode; a null
     * list clears both marks. It then redraws the check icons on the current layout's cards.
     */
    fun updateSelectState(list: ArrayList<ProductDetailInfo>?) {
        if (visibility != View.VISIBLE) return
        // Only two coupons are checked because no layout shows more than two cards.
        coupon?.couponInfos?.take(2)?.forEach { item ->
            item?.isSelect = list?.firstOrNull { product ->
                product?.coupon?.code == item?.couponCode
            } != null
        }
        // While displayMode is still 0, nothing is redrawn.
        when (displayMode) {
            1 -> {
                singleCoupon?.updateCheckIcon(coupon?.couponInfos?.get(0))
            }
            2 -> {
                doubleFirstCoupon?.updateCheckIcon(coupon?.couponInfos?.get(0))
                doubleSecondCoupon?.updateCheckIcon(coupon?.couponInfos?.get(1))
            }
            3 -> {
                multiFirstCoupon?.updateCheckIcon(coupon?.couponInfos?.get(0))
                multiSecondCoupon?.updateCheckIcon(coupon?.couponInfos?.get(1))
            }
        }
    }

    /**
     * Stored in listener by setCampaignData; this class never calls it directly.
     */
    interface CouponSelectListener {
        fun onSelectCoupon(couponInfo: CouponInfo?)
    }
}
