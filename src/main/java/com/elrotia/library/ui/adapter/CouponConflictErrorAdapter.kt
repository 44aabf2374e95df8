/*
 * Binds a list of cart coupons into rows that show an image and a title, plus, for coupon holders,
 * the remaining-use counts and the use period. onBindViewHolder fills the base CardViewHolder
 * fields first. Because CouponViewHolder extends CardViewHolder, it then fills the coupon fields
 * in the same pass. The class and both holders are open so a subclass can reuse this binding and
 * add views.
 */
package com.elrotia.library.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.R
import com.elrotia.library.model.cart.CartCoupon
import com.elrotia.library.ui.view.McdImage

/**
 * 冲突弹窗 - 所有优惠券
 */
open class CouponConflictErrorAdapter(
    val context: Context,
    var coupons: List<CartCoupon>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Out-of-range positions return null. A null list gives an itemCount of 0, so coupons is never
     * dereferenced in that case.
     */
    fun getItem(position: Int): CartCoupon? {
        return if (position in 0 until itemCount) coupons!![position] else null
    }

    override fun getItemCount(): Int {
        return if (coupons == null) 0 else coupons!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A missing coupon leaves the holder untouched.
        val cart = getItem(position) ?: return
        // Both this check and the next one pass for a CouponViewHolder, because it extends
        // CardViewHolder.
        if (holder is CardViewHolder) {
            holder.image?.setImageUrl(cart.image?:"")
            holder.titleView?.text = cart.couponTitle
        }

        if (holder is CouponViewHolder) {
            holder.subTitleView?.run {
                val todayLeft = cart.todayLeftCount
                val totalLeft = cart.totalLeftCount
                // The counts line appears only when both counts are non-null and above zero.
                if (todayLeft == null || totalLeft == null || todayLeft <= 0 || totalLeft <= 0) {
                    visibility = View.GONE
                    return@run
                }
                visibility = View.VISIBLE

                val todayCountStr = (cart.todayLeftCount ?: 0).toString()
                val totalCountStr = (cart.totalLeftCount ?: 0).toString()

                val subTitleStr = context.getString(R.string.lib_coupon_use_times, cart.todayLeftCount ?: 0, cart.totalLeftCount ?: 0)
                val indexStyleSpanBuilder = SpannableStringBuilder(subTitleStr)

                // Each count is bolded and set to 13sp at its first match in the formatted text.
                // Today's count is styled only if it ends before the string does.
                val todayCntStart: Int = subTitleStr.indexOf(todayCountStr)
                val todayCntEnd = todayCountStr.length + todayCntStart
                if (todayCntStart >= 0 && todayCntEnd > todayCntStart && todayCntEnd < subTitleStr.length) {
                    indexStyleSpanBuilder.setSpan(StyleSpan(Typeface.BOLD), todayCntStart, todayCntEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    indexStyleSpanBuilder.setSpan(AbsoluteSizeSpan(13, true), todayCntStart, todayCntEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // The total is looked up after today's match, so two equal counts mark two
                // different spots.
                val totalCntStart: Int = subTitleStr.indexOf(totalCountStr, todayCntEnd)
                val totalCntEnd = totalCountStr.length + totalCntStart
                if (totalCntStart >= 0 && totalCntEnd > totalCntStart && todayCntEnd < subTitleStr.length) {
                    indexStyleSpanBuilder.setSpan(StyleSpan(Typeface.BOLD), totalCntStart, totalCntEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    indexStyleSpanBuilder.setSpan(AbsoluteSizeSpan(13, true), totalCntStart, totalCntEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text = indexStyleSpanBuilder
            }
            // A null or empty timeRange hides the period line.
            holder.usePeriodView?.visibility = if (TextUtils.isEmpty(cart.timeRange)) View.GONE else View.VISIBLE
            holder.usePeriodView?.text = cart.timeRange
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type inflates the coupon layout and returns a CouponViewHolder, so both
        // branches of onBindViewHolder run.
        val view = LayoutInflater.from(context).inflate(R.layout.lib_list_item_coupon, parent, false)
        return CouponViewHolder(view)
    }

    /**
     * Here showType, or 0 when it is null or out of range, only keeps rows of different types in
     * separate recycling pools.
     */
    override fun getItemViewType(position: Int): Int {
        val cart = getItem(position)
        return cart?.showType ?: 0
    }

    open class CouponViewHolder(itemView: View) :CardViewHolder(itemView) {
        var subTitleView: TextView? = null // 使用剩余次数
        var usePeriodView: TextView? = null // 使用时段

        /**
         * Looks up the coupon-specific views; the base constructor has already found the image and
         * title.
         */
        init {
            subTitleView = itemView.findViewById(R.id.tv_sub_title)
            usePeriodView = itemView.findViewById(R.id.tv_use_period)
        }
    }

    open class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: McdImage? = null // 图片
        var titleView: TextView? = null // 标题
        init {
            image = itemView.findViewById(R.id.iv_product)
            titleView = itemView.findViewById(R.id.tv_title)
        }
    }
}
