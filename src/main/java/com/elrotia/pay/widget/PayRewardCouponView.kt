/*
 * Shows the coupons earned as a reward on the payment-success screen. The constructor inflates one
 * layout holding three alternative blocks, for one, two and three coupons, and caches all their
 * child views. setData then fills the title and the count, builds the tip line, and calls
 * setCouponList. setCouponList sends one exposure tracking event for each of the first three
 * coupons and shows the single block whose size matches the list. bindCouponDetail fills one
 * slot's image, name and coloured tag label, and each slot is reached only through these cached
 * view fields.
 */
package com.elrotia.pay.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.pay.R
import com.elrotia.pay.model.PayRewardQueryOutput
import com.elrotia.pay.model.PayRewardQueryOutput.RewardCouponDetail
import com.elrotia.pay.model.PayRewardQueryOutput.RewardCouponTag

/**
 * @Description 支付成功-奖励: 优惠券
 */
class PayRewardCouponView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : RelativeLayout(
    context, attrs, defStyleAttr
) {
    /**
     * Because inflate is given this view as root, it returns this view itself, so every
     * findViewById below searches this widget's own children.
     */
    private var rootView: View? = null
    private var titleView: TextView? = null
    private var countView: TextView? = null

    /**
     * Each block has its own image, tag and name views for each slot; setCouponList makes at most
     * one of the three blocks visible.
     */
    private var singleCouponLayout: RelativeLayout? = null
    private var singleProductImage: McdImage? = null
    private var singleTagView: TextView? = null
    private var singleNameView: TextView? = null
    private var doubleCouponLayout: RelativeLayout? = null
    private var doubleFirstProductImage: McdImage? = null
    private var doubleFirstTagView: TextView? = null
    private var doubleFirstNameView: TextView? = null
    private var doubleSecondProductImage: McdImage? = null
    private var doubleSecondTagView: TextView? = null
    private var doubleSecondNameView: TextView? = null
    private var tripleCouponLayout: RelativeLayout? = null
    private var tripleFirstProductImage: McdImage? = null
    private var tripleFirstTagView: TextView? = null
    private var tripleFirstNameView: TextView? = null
    private var tripleSecondProductImage: McdImage? = null
    private var tripleSecondTagView: TextView? = null
    private var tripleSecondNameView: TextView? = null
    private var tripleThirdProductImage: McdImage? = null
    private var tripleThirdTagView: TextView? = null
    private var tripleThirdNameView: TextView? = null
    /**
     * Layouts inside the three-coupon block whose left margins are recomputed from itemWidth, so
     * they sit near the slot boundaries.
     */
    private var tripleLineOneLayout: RelativeLayout? = null
    private var tripleLineTwoLayout: RelativeLayout? = null

    /**
     * Width in pixels of one slot in the three-coupon row, fixed once at construction.
     */
    private val itemWidth: Int

    private var orderTipView: TextView? = null

    init {
        rootView =
            LayoutInflater.from(context).inflate(R.layout.pay_view_success_reward_coupon, this)
        titleView = rootView?.findViewById(R.id.tv_coupon_title)
        countView = rootView?.findViewById(R.id.tv_coupon_number)

        singleCouponLayout = rootView?.findViewById(R.id.include_single_coupon)
        singleProductImage = rootView?.findViewById(R.id.iv_coupon_single_product)
        singleTagView = rootView?.findViewById(R.id.tv_coupon_single_tag)
        singleNameView = rootView?.findViewById(R.id.tv_coupon_single_name)

        doubleCouponLayout = rootView?.findViewById(R.id.include_double_coupon)
        doubleFirstProductImage = rootView?.findViewById(R.id.iv_coupon_double_first_product)
        doubleFirstTagView = rootView?.findViewById(R.id.tv_coupon_double_first_tag)
        doubleFirstNameView = rootView?.findViewById(R.id.tv_coupon_double_first_name)
        doubleSecondProductImage = rootView?.findViewById(R.id.iv_coupon_double_second_product)
        doubleSecondTagView = rootView?.findViewById(R.id.tv_coupon_double_second_tag)
        doubleSecondNameView = rootView?.findViewById(R.id.tv_coupon_double_second_name)

        tripleCouponLayout = rootView?.findViewById(R.id.include_triple_coupon)
        tripleFirstProductImage = rootView?.findViewById(R.id.iv_coupon_triple_first_product)
        tripleFirstTagView = rootView?.findViewById(R.id.tv_coupon_triple_first_tag)
        tripleFirstNameView = rootView?.findViewById(R.id.tv_coupon_triple_first_name)
        tripleSecondProductImage = rootView?.findViewById(R.id.iv_coupon_triple_second_product)
        tripleSecondTagView = rootView?.findViewById(R.id.tv_coupon_triple_second_tag)
        tripleSecondNameView = rootView?.findViewById(R.id.tv_coupon_triple_second_name)
        tripleThirdProductImage = rootView?.findViewById(R.id.iv_coupon_triple_third_product)
        tripleThirdTagView = rootView?.findViewById(R.id.tv_coupon_triple_third_tag)
        tripleThirdNameView = rootView?.findViewById(R.id.tv_coupon_triple_third_name)
        tripleLineOneLayout = rootView?.findViewById(R.id.rl_triple_line_one)
        tripleLineTwoLayout = rootView?.findViewById(R.id.rl_triple_line_two)
        orderTipView = rootView?.findViewById(R.id.tv_pay_order_tip)

        // One third of the screen width minus 46dp, using integer division: on a 1080px screen
        // where 46dp converts to 138px, (1080 - 138) / 3 = 314.
        itemWidth = (ExtendUtil.getScreenWidth(getContext()) - ExtendUtil.dip2px(getContext(), 46f)) / 3
    }

    /**
     * A null argument returns before any view is touched; a null title is shown as empty text.
     */
    fun setData(rewardInfo: PayRewardQueryOutput?) {
        if (rewardInfo == null) return
        titleView?.text = rewardInfo.title ?: ""

        // A missing count becomes 0, and only a positive count updates countView, so 0 leaves the
        // text that the layout or an earlier call set.
        val count = rewardInfo.count?.toInt() ?: 0
        if (count > 0) {
            countView?.text = context.getString(R.string.pay_payment_coupon_total_count, count)
        }

        setTipView(rewardInfo)
        setCouponList(rewardInfo)
    }

    /**
     * The tip is shown only when subTitle.title is non-empty and is hidden otherwise, so a
     * repeated call with no subtitle clears an earlier tip.
     */
    private fun setTipView(rewardInfo: PayRewardQueryOutput?) {
        if (rewardInfo == null) return
        if (rewardInfo.subTitle != null && !TextUtils.isEmpty(rewardInfo.subTitle?.title)) {
            var tipMessage = rewardInfo.subTitle?.title ?: ""

            // The backslash makes this the literal text {$msg} rather than a Kotlin template. It
            // is replaced only when msg is non-empty: title "Valid until {$msg}" with msg "Friday"
            // becomes "Valid until 「Friday」". An empty msg leaves the placeholder text visible.
            if (tipMessage.contains("{\$msg}") &&
                !TextUtils.isEmpty(rewardInfo.subTitle?.msg ?: "")
            ) {
                tipMessage = tipMessage.replace(
                    "{\$msg}", "「" + (rewardInfo.subTitle?.msg
                        ?: "") + "」"
                )
            }

            orderTipView?.visibility = View.VISIBLE
            orderTipView?.text = tipMessage
        } else {
            orderTipView?.visibility = View.GONE
        }
    }

    /**
     * A null or empty list returns without changing anything, so all three blocks keep their
     * current visibility.
     */
    private fun setCouponList(rewardInfo: PayRewardQueryOutput?) {
        if (rewardInfo?.couponDetailList != null) {
            if (rewardInfo.couponDetailList?.isEmpty() != true) {
                // Hiding every block first means a repeated call leaves only the block chosen
                // below visible.
                singleCouponLayout?.visibility = View.GONE
                doubleCouponLayout?.visibility = View.GONE
                tripleCouponLayout?.visibility = View.GONE

                // Read once here, because all three size branches show the first coupon in their
                // first slot.
                val firstCouponDetail: RewardCouponDetail? = rewardInfo.couponDetailList?.get(0)
                val couponDetailSize = rewardInfo.couponDetailList?.size ?: 0
                for (i in 0 until couponDetailSize) {
                    val couponDetail = rewardInfo.couponDetailList?.get(i)
                    if (couponDetail != null) {
                        // Only indices 0 to 2 are tracked, matching the at most three slots shown.
                        // A coupon is skipped when its orderTypes list is empty or its first entry
                        // is null.
                        if (i < 3 && !ExtendUtil.isListNull(couponDetail.orderTypes) &&
                            couponDetail.orderTypes?.get(0) != null
                        ) {
                            val orderType = couponDetail.orderTypes?.get(0) ?: "1"
                            val couponId = couponDetail.couponId ?: ""
                            val couponName = couponDetail.title ?: ""
                            // An order type of "1" is reported as in-store only (到店专用); any other
                            // value is reported as delivery only (外送专用).
                            val mCouponType = if (orderType == "1") "到店专用" else "外送专用"

                            // Each exposure event "couponExposure" carries the page name, the
                            // coupon id as card_id, the coupon name and the order-type label.
                            val trackParams = hashMapOf<String, Any>(
                                "belong_page" to "支付成功页",
                                "card_id" to couponId
                            )
                            trackParams["coupon_name"] = couponName
                            trackParams["coupon_type"] = mCouponType
                            AppTrackUtil.track("couponExposure", trackParams)
                        }
                    }
                }

                // The list size chooses the block: 1 shows the single block, 2 the double block,
                // and any larger size the triple block, which shows only the first three coupons.
                when (rewardInfo.couponDetailList?.size) {
                    1 -> {
                        singleCouponLayout?.visibility = View.VISIBLE
                        bindCouponDetail(
                            firstCouponDetail,
                            singleProductImage,
                            singleTagView,
                            singleNameView
                        )
                    }
                    2 -> {
                        doubleCouponLayout?.visibility = View.VISIBLE
                        val secondCouponDetail = rewardInfo.couponDetailList?.get(1)
                        bindCouponDetail(
                            firstCouponDetail,
                            doubleFirstProductImage,
                            doubleFirstTagView,
                            doubleFirstNameView
                        )
                        bindCouponDetail(
                            secondCouponDetail,
                            doubleSecondProductImage,
                            doubleSecondTagView,
                            doubleSecondNameView
                        )
                    }
                    else -> {
                        tripleCouponLayout?.visibility = View.VISIBLE
                        val secondCouponDetail = rewardInfo.couponDetailList?.get(1)
                        val thirdCouponDetail = rewardInfo.couponDetailList?.get(2)
                        bindCouponDetail(
                            firstCouponDetail,
                            tripleFirstProductImage,
                            tripleFirstTagView,
                            tripleFirstNameView
                        )
                        bindCouponDetail(
                            secondCouponDetail,
                            tripleSecondProductImage,
                            tripleSecondTagView,
                            tripleSecondNameView
                        )
                        bindCouponDetail(
                            thirdCouponDetail,
                            tripleThirdProductImage,
                            tripleThirdTagView,
                            tripleThirdNameView
                        )
                        // The two line layouts are placed 21dp left of the first and second slot
                        // edges. With itemWidth 314 and 21dp as 63px, the margins are 251 and 565.
                        val dp21 = ExtendUtil.dip2px(getContext(), 21f)
                        val lineOneLayoutParams = tripleLineOneLayout?.layoutParams
                        if (lineOneLayoutParams is RelativeLayout.LayoutParams) {
                            lineOneLayoutParams.setMargins(itemWidth - dp21, 0, 0, 0)
                        }
                        val lineTwoLayoutParams = tripleLineTwoLayout?.layoutParams
                        if (lineTwoLayoutParams is RelativeLayout.LayoutParams) {
                            lineTwoLayoutParams.setMargins(itemWidth * 2 - dp21, 0, 0, 0)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null detail returns at once and leaves the slot showing whatever it held before. A null
     * logoPath is passed as an empty URL.
     */
    fun bindCouponDetail(
        couponDetail: RewardCouponDetail?,
        productImage: McdImage?,
        tagView: TextView?,
        nameView: TextView?
    ) {
        if (couponDetail == null) return
        productImage?.setImageUrl(couponDetail.logoPath ?: "")
        nameView?.text = couponDetail.title ?: ""

        // With no tags, the tag view keeps its layout or earlier text, background and colour.
        if (ExtendUtil.isListNull(couponDetail.tags)) return

        // The first tag of type 2 is shown as the coupon label
        var mTag: RewardCouponTag? = null
        for (tag in couponDetail.tags!!) {
            if (tag?.type != null && tag.type == 2) {
                mTag = tag
                break
            }
        }

        // The tag view changes only when a type-2 tag with a non-empty label exists; otherwise it
        // stays as it was.
        if (mTag != null && !TextUtils.isEmpty(mTag.label ?: "")) {
            // A red resource colour is the default, replaced only by a colour parsed from the tag.
            var tagColor = ContextCompat.getColor(context, R.color.lib_red_DB0007)
            tagView?.text = mTag.label ?: ""
            tagView?.background = context.getDrawable(R.drawable.pay_bg_label_stroke_red)
            var setColor = 0
            // Color.parseColor throws on a malformed or null string, and the catch leaves setColor
            // at 0. A fully transparent value such as "#00000000" also parses to 0, so it is
            // treated like a failure and the default red is kept.
            try {
                val colorString = mTag.color
                setColor = Color.parseColor(colorString)
            } catch (e: Exception) {
            }
            if (setColor != 0) tagColor = setColor
            tagView?.setTextColor(tagColor)
            // When the label background is a GradientDrawable, its 1px stroke is recoloured so the
            // border matches the text colour.
            val tagBackground = tagView?.background
            if (tagBackground is GradientDrawable) {
                tagBackground.setStroke(1, tagColor)
            }
        }
    }
}
