/*
 * Shows a home-page card whose look depends on a `HomeRightCard`. `setData` either hides the whole
 * view for a null card, or shows it, reports an exposure event, sets the right margin and
 * background image, and shows or hides a remaining-days badge coloured by the card type. Each
 * constructor runs `initViews`, which inflates the layout and caches the child views that
 * `setData` later writes to. A tap goes through `handleCardClick`, which ignores fast repeats,
 * reports a click event, sends logged-out users to login, and otherwise opens the product menu
 * with the card's coupon or the card's URL.
 */
package com.ralnotra.gma.cn.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.api.AppConfig
import app.router.UrlRouter
import com.elrotia.library.model.detail.ProductCartCoupon
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.adapter.CouponAdapter
import com.ralnotra.gma.cn.model.home.HomeRightCard

class HomeRightCardView : ConstraintLayout {
    private lateinit var mRightBg: McdImage
    /**
     * A `Group` so that a single visibility change shows or hides every view of the remaining-days
     * badge together.
     */
    private lateinit var mRemindLayout: Group
    private lateinit var mRemindDayTop: TextView
    private lateinit var mRemindLeftTv: TextView

    private lateinit var mRemindDayLine: View
    private lateinit var mRemindDayTv: TextView

    private lateinit var mRemindDayBottom: TextView
    private lateinit var mRemindDayRightTv: TextView

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    /**
     * Inflates with this view as root, so the layout's children attach straight into this
     * `ConstraintLayout`; the lateinit fields are only assigned here, and any read before this
     * runs throws.
     */
    private fun initViews() {
        inflate(context, 2131558518, this)
        mRightBg = findViewById(R.id.home_iv_right_bg)
        mRemindLayout = findViewById(R.id.home_group_remind_day)
        mRemindDayTop = findViewById(R.id.home_view_bg_remind_top)
        mRemindDayLine = findViewById(R.id.home_view_bg_remind_mid)
        mRemindDayBottom = findViewById(R.id.home_view_bg_remind_bottom)
        mRemindDayTv = findViewById(R.id.home_tv_remind_day)
        mRemindLeftTv = findViewById(R.id.home_tv_remind_one)
        mRemindDayRightTv = findViewById(R.id.home_tv_remind_end)
    }

    /**
     * A null card hides the view and does nothing else; a non-null card is applied in full on
     * every call.
     */
    fun setData(rightCard: HomeRightCard?) {
        rightCard?.let {
            // Exposure is reported on every call with a non-null card, so calling `setData` again
            // with the same card reports again.
            val trackParams = HashMap<String, Any?>()
            trackParams["belong_page"] = "首页"
            trackParams["module_rank"] = "4"
            trackParams["module_name"] = "卡券区域"
            trackParams["Operation_bit_name"] = it.clickTrack
            trackParams["rank"] = 1
            AppTrackUtil.track("operationExpose", trackParams)

            visibility = View.VISIBLE
            // `imageStyle` 1 gives an 8 dp margin; any other value, including null, gives 15 dp.
            val padding =
                BannerUtils.dp2px(if (rightCard.imageStyle == 1) 8f else 15f).toInt()

            (layoutParams as ConstraintLayout.LayoutParams).rightMargin = padding
            mRightBg.setScaleImageUrl(rightCard.image)

            // The listener is replaced on each call, so a tap always acts on the card most
            // recently passed in.
            setOnClickListener { handleCardClick(rightCard) }

            if (rightCard.remainDay == null) {
                mRemindLayout.visibility = View.GONE
            } else {
                mRemindLayout.visibility = View.VISIBLE
                val contentColor: Int
                val bgTop: Drawable?
                val bgBottom: Drawable?
                val lineColor: Int
                // The count is shown as plain text, e.g. `remainDay` 3 shows "3".
                mRemindDayTv.text = rightCard.remainDay.toString()


                // `type` 1 selects one colour and background set, and every other type, including
                // null, selects the other; both branches assign all four values so they are
                // definitely set below.
                if (rightCard.type == 1) {
                    contentColor = ContextCompat.getColor(context, 2131100105)
                    bgTop = ContextCompat.getDrawable(context, 2131230843)
                    bgBottom = ContextCompat.getDrawable(context, 2131230842)
                    lineColor = ContextCompat.getColor(context, 2131100121)
                } else {
                    contentColor = ContextCompat.getColor(context, 2131100119)
                    bgTop = ContextCompat.getDrawable(context, 2131230841)
                    bgBottom = ContextCompat.getDrawable(context, 2131230840)
                    lineColor = ContextCompat.getColor(context, 2131099866)
                }

                // The same content colour goes to all three badge texts, so the number and its
                // surrounding labels always match.
                mRemindLeftTv.setTextColor(contentColor)
                mRemindDayRightTv.setTextColor(contentColor)
                mRemindDayTv.setTextColor(contentColor)

                mRemindDayTop.background = bgTop
                mRemindDayBottom.background = bgBottom
                mRemindDayLine.setBackgroundColor(lineColor)
            }
        } ?: run {
            this.visibility = View.GONE
        }
    }

    /**
     * Public and null-tolerant: a null card is tracked with null name and URL and then opens a
     * null URL.
     */
    fun handleCardClick(rightCard: HomeRightCard?) {
        // Taps that `ExtendUtil.isFastDoubleClick` rejects do nothing at all, tracking included.
        if (!ExtendUtil.isFastDoubleClick()) {
            val position=1
            val name=rightCard?.clickTrack
            val url=rightCard?.url
            val trackParams = HashMap<String, Any?>()
            trackParams["belong_page"] = "首页"
            trackParams["module_rank"] = "4"
            trackParams["module_name"] = "卡券区域"
            trackParams["rank"] = position
            trackParams["Operation_bit_name"] = name
            trackParams["url"] = url
            AppTrackUtil.track("operationClick", trackParams)
            // The click is tracked before this check, so taps by logged-out users are still
            // counted; the return skips all navigation.
            if (!AppConfig.isLoggedIn()) {
                UrlRouter.startComponentDefault(context, "ComponentUser", "login")
                return
            }
            // A coupon card opens the product menu with that coupon preselected
            if (rightCard?.type == 1 && rightCard.coupon != null) {
                // Wraps the card's coupon in a one-element `ProductCartCoupon` list and passes it
                // JSON-encoded under "couponList"; a missing store code falls back to an empty
                // string.
                try {
                    val allParams = HashMap<String, Any>()
                    val couponList = ArrayList<ProductCartCoupon>()
                    val coupon = ProductCartCoupon()
                    coupon.code = rightCard.coupon?.couponCode
                    coupon.id = rightCard.coupon?.couponId
                    coupon.promotionId = rightCard.coupon?.promotionId
                    couponList.add(coupon)
                    val couponDataString = JsonUtil.encode(couponList)
                    allParams["couponList"] = couponDataString
                    allParams["sc"] = rightCard.storeCode ?: ""
                    allParams["from_channel"] = "home"
                    UrlRouter.startComponent(context, "ComponentProduct", "menu_list", allParams)
                } catch (e: RuntimeException) {
                    LogUtil.e(CouponAdapter::class.java.simpleName, e.message)
                }

            } else {
                // Reached for non-coupon types and also for type 1 when the coupon is null.
                UrlRouter.openUrl(context, rightCard?.url)
            }
        }
    }

}
