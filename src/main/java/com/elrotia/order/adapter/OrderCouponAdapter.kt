/*
 * Shows one flat list that mixes section title rows and coupon rows. getItemViewType returns 0
 * when an item has a typeName and 1 when it does not. onCreateViewHolder maps 0 to the title
 * layout and any other type to the coupon layout. onBindViewHolder then fills the row according to
 * the holder's class. Because coupons is a plain var, assigning it does not refresh the list, so
 * callers must notify the adapter themselves.
 */
package com.elrotia.order.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.order.R
import com.elrotia.order.model.order.CouponItem

class OrderCouponAdapter(internal val context: Context, var coupons: List<CouponItem>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // An out-of-range position yields a null item, and therefore type 1, the coupon layout.
        return if (getItem(position)?.typeName == null) 1 else 0
    }

    fun getItem(position: Int): CouponItem? {
        return if (position in 0 until itemCount) {
            coupons?.get(position)
        } else {
            null
        }
    }

    override fun getItemCount() : Int {
        return coupons?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: CouponItem = getItem(position) ?: return

        if (holder is CouponViewHolder) {
            holder.getProductImage()?.setImageUrl(item.image ?: "")
            holder.getTitleView()?.text = item.couponName
            holder.getSubTitle()?.let { subTitle: TextView ->
                if (item.todayLeftCount != null && item.todayLeftCount!! > 0) {
                    subTitle.visibility = View.VISIBLE
                    val s = (item.todayLeftCount ?: 0).toString()
                    val string = context.getString(R.string.order_coupon_can_use, item.todayLeftCount ?: 0)
                    val spannableStringBuilder = SpannableStringBuilder(string)
                    val start = spannableStringBuilder.indexOf(s)
                    val end = start + s.length
                    // Styling is skipped when the number is missing or sits at the very end of the
                    // text. At the end, end equals the length, so the text is shown unstyled.
                    if (start >= 0 && end > start && end < spannableStringBuilder.length) {
                        spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableStringBuilder.setSpan(AbsoluteSizeSpan(13, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    subTitle.text = spannableStringBuilder
                    subTitle.visibility = View.VISIBLE
                } else {
                    subTitle.visibility = View.GONE
                }
            }
            // The corner mark is shown only for a non-empty angleMark. Its text is assigned either
            // way.
            holder.getCard()?.visibility = if (item.angleMark!=null  && !item.angleMark.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.getCard()?.text = item.angleMark

        } else if (holder is CouponTitleHolder) {
            holder.getTitle()?.text = item.typeName
            // An empty typeName still produces a title row (type 0) but hides its title. A null
            // typeName never reaches this branch, because it selects the coupon layout.
            // totalAmount is shown in every title row.
            holder.getTitle()?.visibility = if (item.typeName == null || item.typeName!!.isEmpty()) View.GONE else View.VISIBLE
            holder.getCouponTotal()?.text = item.totalAmount
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.order_coupon_list_item_title, parent, false)
            CouponTitleHolder(view)
        } else {
            val view =  LayoutInflater.from(context).inflate(R.layout.order_coupon_list_item_single_coupon, parent, false)
            CouponViewHolder(view)
        }

    }

    /**
     * Both views are found once at creation and may be null; the getters simply expose them.
     */
    open class CouponTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var typeTitle: TextView? = itemView.findViewById(R.id.tv_type_title)
        internal var couponTotal: TextView? = itemView.findViewById(R.id.tv_coupon_total)

        fun getTitle() : TextView? {
            return typeTitle
        }

        fun getCouponTotal() : TextView? {
            return couponTotal
        }
    }

    /**
     * Each view is looked up once and may be null, so callers use safe calls on every getter.
     */
    open class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var title: TextView? = itemView.findViewById(R.id.tv_title)
        internal var subTitle: TextView? = itemView.findViewById(R.id.tv_sub_title)
        internal var productImage: McdImage? = itemView.findViewById(R.id.iv_product)
        internal var cardText: TextView? = itemView.findViewById(R.id.tv_card)

        fun getTitleView() : TextView? {
            return title
        }

        fun getSubTitle() : TextView? {
            return subTitle
        }

        fun getProductImage() : McdImage? {
            return productImage
        }

        fun getCard() : TextView? {
            return cardText
        }
    }

}
