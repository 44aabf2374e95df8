/*
 * Wraps LoyaltyRewardInfo as a detail entry and binds it into a row. bindData picks a header mode
 * from status. A non-zero status makes the whole row open the coupon list on click and shows a
 * "view more" line with the count colored red. Status 0 shows the count and an optional grant tip
 * as plain text. The coupon list then picks a layout: two or more coupons fill the two-picture
 * views from the first two entries. Exactly one coupon fills the single card, whose styling
 * depends on its order types. Every bind sends an exposure tracking event.
 */
package com.elrotia.order.model.detail

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.router.UrlRouter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R
import com.elrotia.order.view.OrderTwoPicLoyaltyView

class LoyaltyRewardModel(val data: LoyaltyRewardInfo) : IBaseDetail {

    override fun getDetailType(): Int {
        return 20
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTv = view.findViewById<TextView>(R.id.title)
        val countTv = view.findViewById<TextView>(R.id.coupon_count)
        val tipTv = view.findViewById<TextView>(R.id.tip_text)
        val onePicCouponLayout = view.findViewById<ConstraintLayout>(R.id.one_pic_coupon_layout)
        val twoPicCouponLayout = view.findViewById<LinearLayout>(R.id.two_pic_coupon_layout)
        val firstCouponView = view.findViewById<OrderTwoPicLoyaltyView>(R.id.first_coupon_view)
        val twoCouponView = view.findViewById<OrderTwoPicLoyaltyView>(R.id.two_coupon_view)
        val couponName = view.findViewById<TextView>(R.id.coupon_name)
        val effectTime = view.findViewById<TextView>(R.id.effect_time)
        val divideView = view.findViewById<ImageView>(R.id.divider_view)
        val couponImg = view.findViewById<McdImage>(R.id.one_type_coupon_img)
        val tagText = view.findViewById<TextView>(R.id.tag_text)
        val couponMoreLayout = view.findViewById<ConstraintLayout>(R.id.view_more_layout)
        val couponCountText = view.findViewById<TextView>(R.id.coupon_count_text)

        /**
         * trackClick and trackOperation send the same property map and differ only in the event
         * name, click versus exposure.
         */
        private fun trackClick() {
            val trackClickMap = HashMap<String, Any>().apply {
                put("belong_page", "订单详情页")
                put("module_rank", 5)
                put("module_name", "订单详情页banner")
                put("Operation_bit_name", "二次券")
                put("rank", 5)
            }
            AppTrackUtil.track("operationClick", trackClickMap)
        }
        private fun trackOperation() {
            val trackClickMap = HashMap<String, Any>().apply {
                put("belong_page", "订单详情页")
                put("module_rank", 5)
                put("module_name", "订单详情页banner")
                put("Operation_bit_name", "二次券")
                put("rank", 5)
            }
            AppTrackUtil.track("operationExpose", trackClickMap)
        }

        fun bindData(model: LoyaltyRewardModel) {
            val context = itemView.context
            var countTvVisibility = View.VISIBLE
            // A null status also counts as non-zero here, so only an explicit 0 takes the plain
            // branch.
            if (model.data.status != 0) {
                itemView.setOnClickListener {
                    // Rapid repeated taps are dropped before any tracking or navigation happens.
                    if (ExtendUtil.isFastDoubleClick()) {
                        return@setOnClickListener
                    }
                    trackClick()
                    UrlRouter.startComponent(context, "ComponentUser", "coupon_list", HashMap<String, Any>())
                }
                tipTv.visibility = View.GONE
                // Highlight the count inside the formatted text
                val countText = (model.data.count ?: 0).toString()
                val builder = SpannableStringBuilder(
                    context.getString(R.string.order_count_loyalty_reword, model.data.count ?: 0)
                )
                // The span covers the first place the count's digits appear in the formatted text.
                // For example, count 12 with "12" at index 4 colors indexes 4 up to 6, end
                // exclusive.
                val start = builder.indexOf(countText)
                builder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_red_DB0007)),
                    start,
                    start + countText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                couponCountText.text = builder
                couponMoreLayout.visibility = View.VISIBLE
                // countTv is not hidden here directly; the chosen value is applied after both
                // branches.
                countTvVisibility = View.GONE

            } else {
                // The same string resource as the header count is used, but it is shown as plain
                // text without a span.
                countTv.text = context.getString(R.string.order_count_loyalty_reword, model.data.count ?: 0)
                // Text is set only when the tip is non-empty, and the when expression yields the
                // visibility to apply.
                tipTv.visibility = if (model.data.grantTips.isNullOrEmpty()) {
                    View.GONE
                } else {
                    tipTv.text = model.data.grantTips
                    View.VISIBLE
                }
                couponMoreLayout.visibility = View.GONE
            }


            countTv.visibility = countTvVisibility

            // A null or empty coupon list leaves both coupon layouts as they were.
            if (!model.data.coupons.isNullOrEmpty()) {
                // With more than two coupons, only the first two are shown.
                if ((model.data.coupons?.size ?: 0) > 1) {
                    firstCouponView.setData(model.data.coupons?.get(0))
                    twoCouponView.setData(model.data.coupons?.get(1))
                    onePicCouponLayout.visibility = View.GONE
                    twoPicCouponLayout.visibility = View.VISIBLE

                } else {
                    val coupon = model.data.coupons?.get(0)
                    var tag = ""
                    // Only an order type of "1" selects the pickup styling and tag. A null coupon,
                    // empty types or any other values get the delivery styling.
                    if (coupon != null && !coupon.orderTypes.isNullOrEmpty() && coupon.orderTypes?.contains("1") == true) {
                        // 自提
                        divideView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.order_icon_loyalty_reward_fc))
                        onePicCouponLayout.background =
                            ContextCompat.getDrawable(context, R.drawable.order_bg_loyalty_reward_fc)
                        tagText.background =
                            ContextCompat.getDrawable(context, R.drawable.order_bg_tag_loyalty_fc)
                        tag = context.getString(R.string.lib_tag_pick_up)

                    } else {
                        //外送
                        divideView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.order_icon_loyalty_reward_mds))
                        onePicCouponLayout.background =
                            ContextCompat.getDrawable(context, R.drawable.order_bg_loyalty_reward_mds)
                        tagText.background =
                            ContextCompat.getDrawable(context, R.drawable.order_bg_tag_loyalty_mds)
                        tag = context.getString(R.string.lib_tag_delivery)
                    }
                    tagText.text = tag
                    // Each of the image, title and validity text is hidden when empty, and filled
                    // and shown otherwise.
                    couponImg.visibility = if (TextUtils.isEmpty(coupon?.image)) {
                        View.GONE
                    } else {
                        couponImg.setScaleImageUrl(coupon?.image)
                        View.VISIBLE
                    }
                    couponName.visibility = if (TextUtils.isEmpty(coupon?.title)) {
                        View.GONE
                    } else {
                        couponName.text = coupon?.title
                        View.VISIBLE
                    }
                    effectTime.visibility = if (TextUtils.isEmpty(coupon?.effectiveText)) {
                        View.GONE
                    } else {
                        effectTime.text = coupon?.effectiveText ?: ""
                        View.VISIBLE
                    }
                    twoPicCouponLayout.visibility = View.GONE
                    onePicCouponLayout.visibility = View.VISIBLE
                }
            }
            // The exposure event fires on every bind, so a rebound row reports it again.
            trackOperation()

        }
    }
}
