/*
 * Renders cart items as read-only rows, all from one layout and one holder type. setItems swaps
 * the list and redraws every row. onBindViewHolder fills each row with the product image and name,
 * the realSubtotal struck through beside currentSubtotal, an optional user block, and a quantity
 * line whose number is emphasised. The coupon, card and promotion views are always hidden, so
 * their shared container is hidden as well.
 */
package com.elrotia.order.adapter

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.R.color
import com.elrotia.library.ui.view.CouponLabelView
import com.elrotia.library.ui.view.CustomLabelView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.order.R
import com.elrotia.order.model.detail.User
import com.elrotia.order.model.order.CartItem
import java.math.BigDecimal

/**
 * 先预下单 错误提示 适配器
 */

class ErrorPriceAdapter(internal val context: Context, private var items: List<CartItem>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null argument is ignored and the current rows stay. Any non-null list, even an empty one,
     * replaces the rows and triggers a full redraw.
     */
    fun setItems(items: List<CartItem>?) {
        if (items != null) {
            this.items = items
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() : Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Out-of-range positions and a null list give null, and the method then returns. The
        // recycled holder keeps whatever it showed before.
        val item: CartItem? = if (position in 0 until itemCount) {
            items?.get(position)
        } else {
            null
        }
        if (item == null) return
        if (holder is ErrorPriceViewHolder) {
            with(holder) {
                productImage?.setImageUrl(item.productImage ?: "")
                productName?.text = item.productName
                price?.text = context.getString(com.elrotia.order.R.string.order_price, item.realSubtotal)
                // Assigning flags outright leaves only strike-through set on this paint, which
                // marks realSubtotal as the old amount next to currentSubtotal.
                price?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                realPrice?.text = context.getString(com.elrotia.order.R.string.order_price, item.currentSubtotal)
                // The let block runs only for a non-null userInfo: it loads the avatar and
                // nickname, then yields VISIBLE. A null userInfo falls through the elvis to GONE.
                userLayout?.visibility = item.userInfo?.let { user: User ->
                    userIcon?.setCircleImageUrl(user.headImage ?: "")
                    userName?.text = item.userInfo?.nickname
                    View.VISIBLE
                } ?: View.GONE
                productDescribe?.visibility = View.VISIBLE
                // The quantity's BigDecimal text is looked up in the formatted amount string, and
                // its first occurrence gets 14dp, bold and gray spans. For example, quantity 2
                // gives "2", so only that character is styled.
                productDescribe?.text = BigDecimal(item.quantity).let {
                    val s: String = it.toString()
                    SpannableStringBuilder(context.getString(com.elrotia.order.R.string.order_amount,
                            it.toInt())).apply {
                        val index = indexOf(s)
                        setSpan(AbsoluteSizeSpan(14, true), index, index + s.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(StyleSpan(Typeface.BOLD), index, index + s.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color.lib_gray_222)), index, index + s.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                // These three are hidden on every bind, so the visibility check below always
                // evaluates to GONE for the container.
                couponLabel?.visibility = View.GONE
                cardLabel?.visibility = View.GONE
                promotionTip?.visibility = View.GONE
                // 是否显示卡券标志
                couponCardLayout?.visibility = if ((cardLabel?.visibility == View.VISIBLE || couponLabel?.visibility == View.VISIBLE)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.order_error_price_item_product, parent, false)
        return ErrorPriceViewHolder(view)
    }

    /**
     * Each view is looked up once per holder and may be null if the layout lacks that id, which is
     * why binding uses safe calls throughout.
     */
    class ErrorPriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var userLayout: View? = itemView.findViewById(R.id.ll_user)
        internal var userIcon: McdImage? = itemView.findViewById(R.id.iv_user_icon)
        internal var userName: TextView? = itemView.findViewById(R.id.tv_user_name)
        internal var productImage: McdImage? = itemView.findViewById(R.id.mcd_image_product)
        internal var productName: TextView? = itemView.findViewById(R.id.tv_product_name)
        internal var productDescribe: TextView? = itemView.findViewById(R.id.tv_product_describe)
        internal var cardLabel: CustomLabelView? = itemView.findViewById(R.id.ll_card)
        internal var couponCardLayout: FrameLayout? = itemView.findViewById(R.id.ll_coupon_card)
        internal var couponLabel: CouponLabelView? = itemView.findViewById(R.id.ll_coupon)
        internal var promotionTip: TextView? = itemView.findViewById(R.id.tv_promotion_tip)
        internal var price: TextView? = itemView.findViewById(R.id.tv_price)
        internal var realPrice: TextView? = itemView.findViewById(R.id.tv_real_price)
    }

}
