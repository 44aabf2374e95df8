/*
 * Lists coupons that may be given away and lets the user tick up to count of them. setData
 * replaces the list with only the coupons whose isCanGive is 1 and drops the previous selection.
 * onBindViewHolder fills each row and wires its check button. A coupon's isGiveSelected flag and
 * its presence in the public selectList change together, in the click handler and in setData, so
 * callers read the chosen coupons from selectList.
 */
package com.elrotia.user.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.coupon.util.CouponTextFormatter
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.R.color
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.model.CouponInfo
import com.elrotia.user.view.CouponTagView

class GiveawayCouponAdapter(private val context: Context) :
    RecyclerView.Adapter<GiveawayCouponAdapter.ProductCouponViewHolder>() {

    /**
     * Holds the same objects as dataList, each with isGiveSelected set while it is in here.
     */
    val selectList = ArrayList<CouponInfo>() //已选择赠送的优惠券列表
    private val dataList = ArrayList<CouponInfo>()   //可以选择赠送的优惠券列表
    private var listener: CouponSelectListener? = null
    /**
     * The cap is checked on each tap, so lowering it below the current selection keeps existing
     * picks and only blocks new ones.
     */
    var count = 10  //最多能选择几张

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductCouponViewHolder {
        return createViewHolder(parent)
    }

    fun setListener(listener: CouponSelectListener?) {
        this.listener = listener
    }

    fun getListener(): CouponSelectListener? {
        return listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: ArrayList<CouponInfo>) {
        // An empty list leaves the current rows and selection untouched rather than clearing them.
        if (list.isEmpty()) return
        dataList.clear()
        // Flags are cleared before emptying the list, so these objects don't keep a ticked state
        // once they leave selectList.
        selectList.forEach {
            it.isGiveSelected = false
        }
        selectList.clear()
        list.forEach {
            if (it.isCanGive == 1) {  //只关注可以选择赠送的优惠券列表
                dataList.add(it)
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ProductCouponViewHolder, position: Int) {
        dataList[position].run {
            holder.getMImage().setImageUrl(image)
            // orderType 1 selects the pickup background; any other value selects the delivery one.
            holder.getCategoryBg().background =
                if (orderType == 1) context.getDrawable(R.drawable.user_bg_coupon_pickup)
                else context.getDrawable(R.drawable.user_bg_coupon_delivery)
            holder.getTags().renderTags(tags)
            holder.getTitle().text = title
            val price = reducePrice ?: ""
            val priceText = reducePriceText ?: ""
            if (price.isNotEmpty() && priceText.isNotEmpty()) {
                // "$" in the template marks where the price goes, and indexOf then styles the
                // first match of the price at 14dp, bold and red. For example, "Save $ now" with
                // price "5" gives "Save 5 now", styled from 5 to 6. If the template has no "$" and
                // does not already contain the price, start is -1 and the subtitle is hidden.
                val text = priceText.replace("$", price)
                val spannableString = SpannableStringBuilder(text)
                val start = text.indexOf(price)
                if (start < 0) {
                    holder.getSubtitle().visibility = GONE
                } else {
                    val end = start + price.length
                    spannableString.setSpan(AbsoluteSizeSpan(14, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color.lib_red_D62223)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.getSubtitle().text = spannableString
                    holder.getSubtitle().visibility = VISIBLE
                }
            } else if (subtitle.isNullOrEmpty()) {
                holder.getSubtitle().visibility = GONE
            } else {
                holder.getSubtitle().text = subtitle
                holder.getSubtitle().visibility = VISIBLE
            }
            // Time periods are passed only when isAllTradeTime is 0; any other value sends null,
            // leaving dates and weekdays to the formatter.
            holder.getUsePeriod().text = CouponTextFormatter.formatValidPeriod(context, tradeStartDate, tradeEndDate, if (isAllTradeTime == 0) tradeTimePeriods else null, weekdays)
            // These parts of the row layout are hidden on every bind, which also resets recycled
            // rows.
            holder.getSecondCoupon().visibility = GONE
            holder.getMoreCoupon().visibility = GONE
            holder.getSelectCountsLayout().visibility = GONE
            holder.getSelectCountsLayout().visibility = GONE
            val countSequence = CouponTextFormatter.highlightPlaceholders(context, countText, countTextBinds, false)
            // Text is set only in the visible branch, so a hidden count view keeps its old text.
            holder.getUseCount().visibility = if (countSequence.isNullOrEmpty()) GONE else {
                holder.getUseCount().text = countSequence
                VISIBLE
            }
            // The button's selected state mirrors isGiveSelected, both here on bind and on each
            // tap.
            holder.getCheckButton().isSelected = isGiveSelected
            holder.getCheckButton().setOnClickListener {
                // Once count coupons are picked, taps on unpicked ones are ignored, but unticking
                // is always allowed. With count 10 and ten picked, an eleventh tap does nothing.
                if (selectList.size >= count && !isGiveSelected) {
                    return@setOnClickListener
                }
                isGiveSelected = !isGiveSelected
                holder.getCheckButton().isSelected = isGiveSelected
                if (isGiveSelected) {
                    // Membership is matched by couponCode, so another object with the same code is
                    // not added twice. Unticking removes every entry with that code.
                    if (selectList.none { coupon -> coupon.couponCode == this.couponCode }) {
                        selectList.add(this)
                    }
                } else {
                    selectList.removeIf { coupon -> coupon.couponCode == this.couponCode }
                }
            }
            val margin = ExtendUtil.dip2px(context, 50f)
            // Widens the tap area through CouponListAdapter.expandTouchArea, using 70dp and 50dp
            // values converted to pixels.
            CouponListAdapter.expandTouchArea(holder.getCheckButton(), ExtendUtil.dip2px(context, 70f), margin, margin, margin)
            // INVISIBLE keeps the space the instructions would take, unlike GONE.
            holder.getUseInstructions().visibility = INVISIBLE
            // Icons are added on every bind, so the old ones are removed first or a recycled row
            // would pile them up.
            holder.getChannelLayout().removeAllViews()
            var parseNum = 0
            channelIconUrls?.forEach { url ->
                if (url.isNullOrEmpty() || parseNum >= 3) return@forEach //最多显示3个
                parseNum++
                val imageView = McdImage(context)
                imageView.setImageUrl(url)
                // Each icon is an 18dp square with 1.5dp margin on both sides.
                val params = LinearLayout.LayoutParams(ExtendUtil.dip2px(context, 18f), ExtendUtil.dip2px(context, 18f))
                params.marginStart = ExtendUtil.dip2px(context, 1.5f)
                params.marginEnd = params.marginStart
                holder.getChannelLayout().addView(imageView, params)
            }
            holder.getChannelLayout().visibility = if(parseNum > 0) VISIBLE else GONE
        }
    }

    fun createViewHolder(parent: ViewGroup): ProductCouponViewHolder {
        return ProductCouponViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.user_item_product_coupon_giveaway, parent, false)
        )
    }

    /**
     * Finds each child view once when the row is inflated, so binding only reads these fields.
     */
    inner class ProductCouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val secondCoupon: View = itemView.findViewById(R.id.second_coupon)
        private val moreCoupon: View = itemView.findViewById(R.id.more_coupon)
        private val image: McdImage = itemView.findViewById(R.id.image)
        private val categoryBg: ImageView = itemView.findViewById(R.id.category_bg)
        private val tags: CouponTagView = itemView.findViewById(R.id.tags)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
        private val useCount: TextView = itemView.findViewById(R.id.use_count)
        private val usePeriod: TextView = itemView.findViewById(R.id.use_period)
        private val useInstructions: TextView = itemView.findViewById(R.id.use_instructions)
        private val checkButton: View = itemView.findViewById(R.id.check_btn)
        private val channelLayout: LinearLayout = itemView.findViewById(R.id.channel_layout)
        private val selectCountsLayout = itemView.findViewById<LinearLayout>(R.id.select_counts_layout)

        fun getCategoryBg(): ImageView {
            return categoryBg
        }

        fun getChannelLayout(): LinearLayout {
            return channelLayout
        }

        fun getCheckButton(): View {
            return checkButton
        }

        fun getMoreCoupon(): View {
            return moreCoupon
        }

        fun getSecondCoupon(): View {
            return secondCoupon
        }

        fun getSelectCountsLayout() = selectCountsLayout

        fun getSubtitle(): TextView {
            return subtitle
        }

        fun getMImage(): McdImage {
            return image
        }

        fun getTags(): CouponTagView {
            return tags
        }

        fun getTitle(): TextView {
            return title
        }

        fun getUseCount(): TextView {
            return useCount
        }

        fun getUseInstructions(): TextView {
            return useInstructions
        }

        fun getUsePeriod(): TextView {
            return usePeriod
        }
    }

    /**
     * Declares no methods; the adapter only stores and returns it through setListener and
     * getListener.
     */
    interface CouponSelectListener
}
