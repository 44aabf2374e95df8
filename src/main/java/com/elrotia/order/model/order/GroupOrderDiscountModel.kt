/*
 * Provides a list item model (type 22) and its view holder for a group-order discount row that
 * offers an immediate discount or a later coupon. convertData copies a LaterCouponInfo and a
 * coupon model into the fields, and bindData then reads them to set the switch, the highlighted
 * text, the later-coupon entry point and the coupon view. All user actions are sent to a
 * GroupDiscountClickListener. The switch writes its choice back into the shared couponInfo object.
 * convertData must run before binding, or every field stays null and the defaults apply.
 */
package com.elrotia.order.model.order

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.view.SimpleSwitchView
import com.elrotia.library.utils.FontUtil
import com.elrotia.order.R
import com.elrotia.order.widget.CouponView

class GroupOrderDiscountModel: IBaseModel {

    var couponModel: CouponView.CouponModel2? = null
    var laterCouponList: ArrayList<LaterCouponInfo.LaterCoupon>? = null
    var isMoney = true
    var couponInfo: LaterCouponInfo? = null
    var isSelected: Boolean? = null
    var text: String? = null
    var memo: String? = null

    override fun getType(): Int = 22

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val switchView: SimpleSwitchView = itemView.findViewById(R.id.switch_view)
        private val ivArrowOne: ImageView = itemView.findViewById(R.id.iv_arrow_one)
        private val ivArrowTwo: ImageView = itemView.findViewById(R.id.iv_arrow_two)
        private val textView: TextView = itemView.findViewById(R.id.text)
        private val showCoupon: TextView = itemView.findViewById(R.id.showCoupon)
        private val laterCouponLayout: LinearLayout = itemView.findViewById(R.id.later_coupon_layout)
        private val couponLayout: LinearLayout = itemView.findViewById(R.id.coupon_layout)
        private val couponTitle: TextView = itemView.findViewById(R.id.coupon_title)
        private val couponView: CouponView = itemView.findViewById(R.id.couponView)

        /**
         * When isNow is true, arrow one and the coupon layout are shown and the later-coupon
         * layout is removed, and the reverse when it is false. The arrows use INVISIBLE so they
         * keep their space, while the layouts use GONE.
         */
        private fun changeArrowShow(isNow: Boolean) {
            ivArrowOne.visibility = if (isNow) View.VISIBLE else View.INVISIBLE
            ivArrowTwo.visibility = if (isNow) View.INVISIBLE else View.VISIBLE
            couponLayout.visibility = if (isNow) View.VISIBLE else View.GONE
            laterCouponLayout.visibility = if (isNow) View.GONE else View.VISIBLE
        }

        fun bindData(model: GroupOrderDiscountModel, listener: GroupDiscountClickListener?) {
            val context = itemView.context
            val couponNow = context.getString(R.string.order_group_meal_now_discount)
            val couponBackStr = context.getString(R.string.order_group_meal_back_discount)
            val bgNow = R.color.lib_white
            val strNow = R.color.lib_black
            val bgBack = R.color.lib_black
            val strBack = R.color.lib_white
            // The last argument is false when isSelected is true or null. changeArrowShow below
            // gets the same value, so the switch and the layouts start from one state.
            switchView.setData(couponNow, couponBackStr, bgNow, strNow, bgBack, strBack, 10f, !(model.isSelected
                ?: true))
            switchView.listener = object : SimpleSwitchView.OnSwitchListener {
                override fun click(isFirst: Boolean) {
                    // The choice is written only into the LaterCouponInfo object, not into
                    // isSelected, and the listener gets that same object.
                    model.couponInfo?.select = !isFirst
                    listener?.switchClick(model.couponInfo)
                }
            }
            // 传递couponInfo
            listener?.setLaterCoupon(model.couponInfo)
            // For example, isSelected true gives isNow false, which shows the later-coupon layout
            // and arrow two.
            changeArrowShow(!(model.isSelected ?: true))
            val memo = model.memo ?: ""
            // The "{1}" placeholder is replaced by the memo padded with spaces, so "Save{1}now"
            // with memo "5" becomes "Save 5 now". A null text gives "".
            val text = model.text?.replace("{1}", " $memo ") ?: ""
            val infoSpannableString = SpannableStringBuilder(text)
            // This finds the first occurrence of the memo, which may come before the placeholder's
            // position. An empty memo matches at 0, so the spans below cover nothing.
            val start = infoSpannableString.indexOf(memo)
            val end = start + memo.length
            if (start > -1) {
                infoSpannableString.setSpan(CustomTypefaceSpan(
                    infoSpannableString.toString(),
                    FontUtil.getSpeedeeBold(context)
                ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The true flag makes the 18 a size in dip.
                infoSpannableString.setSpan(
                    AbsoluteSizeSpan(18, true),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                infoSpannableString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            com.elrotia.library.R.color.lib_red_DB0007
                        )
                    ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                textView.text = infoSpannableString
            } else
                textView.text = model.text ?: ""

            // 设置点击后显示的优惠券列表展示逻辑
            showCoupon.setOnClickListener { listener?.showLaterCoupon(model.laterCouponList, model.memo ?: "", model.isMoney) }
            // This relies on the visibility just set by changeArrowShow, so it must stay after
            // that call. The listener is cleared in the other case because the holder is reused
            // for other items.
            if (laterCouponLayout.visibility == View.VISIBLE) {
                laterCouponLayout.setOnClickListener {
                    listener?.showLaterCoupon(model.laterCouponList, model.memo ?: "", model.isMoney)
                }
            } else {
                laterCouponLayout.setOnClickListener(null)
            }

            // With no coupon model, the title is hidden and binding stops here, so couponView.bind
            // is skipped.
            val couponModelInfo = model.couponModel ?: run {
                couponTitle.visibility = View.GONE
                return
            }
            // The title shows only when all four coupon texts are null or empty.
            if (TextUtils.isEmpty(couponModelInfo.subTitle)
                && TextUtils.isEmpty(couponModelInfo.price)
                && TextUtils.isEmpty(couponModelInfo.realPrice)
                && TextUtils.isEmpty(couponModelInfo.couponPrice)
            ) {
                couponTitle.visibility = View.VISIBLE
            } else {
                couponTitle.visibility = View.GONE
            }
            couponView.bind(couponModelInfo) { type, position ->
                listener?.onCouponClick(type, position)
            }
        }
    }

    /**
     * The memo prefers discountAmount, then quantity as text, then "". For example, a null amount
     * with quantity 3 gives memo "3" and isMoney false. An empty-string amount gives memo "" and
     * also isMoney false.
     */
    fun convertData(couponInfo: LaterCouponInfo?, couponModel: CouponView.CouponModel2) {
        this.couponInfo = couponInfo
        this.isSelected = couponInfo?.select
        this.text = couponInfo?.text
        memo = couponInfo?.discountAmount ?: couponInfo?.quantity?.toString() ?: ""
        isMoney = !TextUtils.isEmpty(couponInfo?.discountAmount)
        this.couponModel = couponModel
        laterCouponList = couponInfo?.list
    }

    /**
     * showLaterCoupon receives the model's memo in its percentage parameter.
     */
    interface GroupDiscountClickListener {
        fun switchClick(couponInfo: LaterCouponInfo?)
        fun setLaterCoupon(couponInfo: LaterCouponInfo?)
        fun showLaterCoupon(
            laterCoupon: ArrayList<LaterCouponInfo.LaterCoupon>?,
            percentage: String,
            isMoney: Boolean
        )

        fun onCouponClick(type: Int, position: Int)
    }
}
