/*
 * Lists packing fees in a RecyclerView, one row per PackingFee, showing its product name, a unit
 * price filled into a string resource and a total price prefixed with the lib_price text. The list
 * is fixed at construction, and only the last row gets extra bottom padding.
 */
package com.elrotia.library.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.R
import com.elrotia.library.model.PackingFee
import com.elrotia.library.utils.ExtendUtil

class PackingFeeAdapter(val context: Context, private var fees: List<PackingFee>) :
    RecyclerView.Adapter<PackingFeeAdapter.FeeViewHolder>() {

    override fun getItemCount(): Int = fees.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeeViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.lib_list_item_packing_fee, parent, false)
        return FeeViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeeViewHolder, position: Int) {
        val fee = fees[position]
        holder.apply {
            productNameView.text = fee.productName
            unitPriceView.text = context.getString(R.string.lib_packing_fee_unit_price, fee.unitPrice)
            totalPriceView.text = "${context.getString(R.string.lib_price)}${fee.totalPrice}"

            // Extra bottom space after the last item
            itemView.setPadding(0, 0, 0, if (position == itemCount - 1) ExtendUtil.dip2px(context, 20f) else 0)
        }
    }

    inner class FeeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val productNameView: TextView = view.findViewById(R.id.tv_product_name)
        val unitPriceView: TextView = view.findViewById(R.id.tv_unit_price)
        val totalPriceView: TextView = view.findViewById(R.id.tv_total_price)
    }
}
