/*
 * Shows a list of ProductDetailInfo entries in a RecyclerView, one row per product with its image,
 * its name and, when the product carries a positive limitCount, a message naming that limit with
 * the number enlarged, bold and red. The list is held in items, which may be null and is swapped
 * as a whole through updateItems. Every bind reads through getItem, so an out-of-range position or
 * a null list leaves the row unfilled instead of throwing. All rows use one layout and one holder
 * type.
 */
package com.elrotia.library.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.R
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.ui.view.McdImage
import java.math.BigDecimal

class ErrorProductAdapter(val context: Context, var items: ArrayList<ProductDetailInfo>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null argument is ignored, so the current list stays on screen; a non-null one replaces the
     * reference and redraws every row.
     */
    fun updateItems(items: ArrayList<ProductDetailInfo>?) {
        if (items != null) {
            this.items = items
            notifyDataSetChanged()
        }
    }

    /**
     * Bounds are checked against itemCount, which is 0 for a null list, so get is reached only for
     * a valid index.
     */
    fun getItem(position: Int): ProductDetailInfo? {
        if (position in 0 until itemCount) {
            return items?.get(position)
        }
        return null
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.lib_list_item_error_product, parent, false)
        return ErrorProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ErrorProductViewHolder -> {
                val product = getItem(position)
                product?.let {
                    holder.productImage?.setImageUrl(it.image ?: "")
                    holder.nameView?.text = it.name
                    // The limit line is set only for a positive limit; otherwise describeView
                    // is cleared.
                    if (BigDecimal.ZERO < (it.limitCount ?: BigDecimal.ZERO)) {
                        // For a limitCount of 5, desc is "5"; the BigDecimal text is used as it
                        // stands, so a scaled value such as 5.0 keeps its decimal part.
                        val desc = it.limitCount?.toString() ?: "0"
                        var str = context.getString(R.string.lib_buy_number_limit, desc)

                        // Highlight the limit number inside the message
                        val spannableString = SpannableStringBuilder(str)
                        // The spans cover the first occurrence of desc in the formatted message,
                        // from start up to end = start + desc.length.
                        val start = spannableString.indexOf(desc)
                        val end = start + desc.length
                        // The size is 14 in dip units because the second argument is true.
                        spannableString.setSpan(AbsoluteSizeSpan(14, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_red_DB0007)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        holder.describeView?.text = spannableString
                    } else {
                        // Clearing is needed because holders are recycled: without it a row would
                        // keep the limit text of a product bound to it earlier.
                        holder.describeView?.text = ""
                    }
                }
            }
        }
    }

    class ErrorProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var productImage: McdImage? = itemView.findViewById(R.id.mcd_image_product)
        var nameView: TextView? = itemView.findViewById(R.id.tv_product_name)
        var describeView: TextView? = itemView.findViewById(R.id.tv_product_describe)
    }
}
