/*
 * Shows a list of OrderSuggestionItem entries as rows in this LinearLayout, with one inflated
 * order_view_bogo row for each non-null item. setDataList clears the old rows and wraps each new
 * row in a BogoViewHolder. It then passes the holder to bindItem, which sets the row's divider,
 * name, count, price and struck-through price. The holder looks up each child only when bindItem
 * first touches it. A null or empty list hides the whole view instead.
 */
package com.elrotia.order.ui

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrotia.library.utils.StringUtil
import com.elrotia.order.R
import com.elrotia.order.model.order.OrderSuggestionItem

class OrderSuggestionView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0): LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Rows are rebuilt from scratch on every non-empty call, but a null or empty list only changes
     * visibility, so the old rows remain as children. Only index 0 gets a visible divider, so with
     * three items only the first row shows one.
     */
    fun setDataList(list: List<OrderSuggestionItem>?) {
        if (!list.isNullOrEmpty()) {
            removeAllViews()
            list.forEachIndexed { index, item ->
                if (item != null) {
                    val view = inflate(context, R.layout.order_view_bogo, null)
                    val holder = BogoViewHolder(view)
                    bindItem(item = item, holder = holder, visible = index == 0)
                    addView(view)
                }
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Each child's visibility is set on both branches, so binding the same holder twice leaves no
     * visibility from the earlier item.
     */
    fun bindItem(item: OrderSuggestionItem, holder: BogoViewHolder, visible: Boolean) {
        if (visible) {
            holder.dividerView.value.visibility = View.VISIBLE
        }else {
            holder.dividerView.value.visibility = View.GONE
        }
        if (item.productName.isNullOrBlank()) {
            holder.getName().visibility = View.GONE
        } else {
            holder.getName().text = item.productName
            holder.getName().visibility = View.VISIBLE
        }
        // A quantity of zero or below hides both the number and its unit; quantity 2 shows "2"
        // beside the order_pcs string.
        if (item.quantity > 0) {
            holder.getCountUnit().visibility = View.VISIBLE
            holder.getCountUnit().text = context.getString(R.string.order_pcs)
            holder.getCount().text = item.quantity.toString()
            holder.getCount().visibility = View.VISIBLE
        } else {
            holder.getCountUnit().visibility = View.GONE
            holder.getCount().visibility = View.GONE
        }
        // The symbol and the amount are shown or hidden together and share the lib_gray_222 color.
        if (item.realSubtotal != null) {
            holder.getRealPrice().visibility = View.VISIBLE
            holder.getRealPrice().text = item.realSubtotal.toString()
            holder.getRealPrice().setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
            holder.getIconRealPrice().visibility = View.VISIBLE
            holder.getIconRealPrice().text = "\uffe5"
            holder.getIconRealPrice().setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
        } else {
            holder.getRealPrice().visibility = View.GONE
            holder.getIconRealPrice().visibility = View.GONE
        }
        //划线价
        if (item.subtotal != null && item.realSubtotal != null && item.subtotal != item.realSubtotal) {
            // Reached only when both subtotals are present and differ. For example, subtotal 30
            // and realSubtotal 25 show 25 as the price with 30 struck through, while equal values
            // hide this view.
            holder.getOriginalPrice().visibility = View.VISIBLE
            holder.getOriginalPrice().text = StringUtil.getPriceForShow(context, item.subtotal.toString(), 14, 12, null)
            holder.getOriginalPrice().paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.getOriginalPrice().visibility = View.GONE
        }
    }

    /**
     * Each Lazy runs its findViewById on the first read of value and reuses that result
     * afterwards, and the get methods only unwrap these values.
     */
    class BogoViewHolder(view: View) {
        @JvmField val dividerView: Lazy<View> = lazy { view.findViewById<View>(R.id.divider_view) }
        @JvmField val nameView: Lazy<TextView> = lazy { view.findViewById<TextView>(R.id.bogo_name) }
        @JvmField val countView:  Lazy<TextView> = lazy { view.findViewById<TextView>(R.id.bogo_count) }
        @JvmField val countUnitView: Lazy<TextView> = lazy { view.findViewById<TextView>(R.id.count_unit) }
        @JvmField val iconRealPriceView: Lazy<TextView> = lazy { view.findViewById<TextView>(R.id.icon_bogo_real_price) }
        @JvmField val originalPriceView: Lazy<TextView> = lazy { view.findViewById<TextView>(R.id.bogo_original_price) }
        @JvmField val realPriceView: Lazy<TextView> = lazy { view.findViewById<TextView>(R.id.bogo_real_price) }

        fun getCount(): TextView = countView.value

        fun getName(): TextView = nameView.value

        fun getCountUnit(): TextView = countUnitView.value

        fun getIconRealPrice(): TextView = iconRealPriceView.value

        fun getOriginalPrice(): TextView = originalPriceView.value

        fun getRealPrice(): TextView = realPriceView.value

    }
}
