/*
 * Shows up to five products whose purchase failed. Each row gives the image, name, quantity and a
 * reason chosen by failType: a sold-out message for 1, or a purchase limit message for 2 when
 * limitCount is positive. addItems appends into the adapter's own items list, so the five-row cap
 * counts rows across all calls. Binding reads through getItem with a bounds check.
 */
package com.elrotia.library.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.R
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.ui.view.McdImage
import java.math.BigDecimal

/**
 * @Description 商品限售数量不足 展示商品adapter
 */
class ProductLimitAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = ArrayList<ProductDetailInfo>()

    /**
     * A null list does nothing; otherwise null entries are skipped, appending stops once items
     * holds five, and the whole list is redrawn even if nothing was added. With 3 rows present and
     * 4 new ones, only the first 2 are added.
     */
    fun addItems(list: ArrayList<ProductDetailInfo>?) {
        list?.let {
            for (productDetailInfo in list) {
                productDetailInfo ?: continue
                if (items.size >= 5) { // 最多展示5个
                    break
                }
                items.add(productDetailInfo)
            }
            notifyDataSetChanged()
        }
    }

    fun getItem(position: Int): ProductDetailInfo? {
        if (position in 0 until itemCount) {
            return items[position]
        }
        return null
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.lib_list_item_product_limit, parent, false)
        return ProductLimitViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ProductLimitViewHolder -> {
                val product = getItem(position)
                product?.let {
                    holder.productImage?.setImageUrl(it.image ?: "")
                    holder.nameView?.text = it.name
                    holder.countView?.text = it.quantity.toString()
                    when (it.failType) {
                        1 -> {
                            holder.limitView?.text = context.getString(R.string.lib_product_sellout)
                        }
                        2 -> {
                            // A null limitCount counts as zero, so for type 2 the text is set only
                            // for values above zero; for example, limitCount 3 gives desc "3",
                            // which is filled into lib_buy_number_limit.
                            if (BigDecimal.ZERO < (it.limitCount ?: BigDecimal.ZERO)) {
                                val desc = it.limitCount?.toString() ?: "0"
                                holder.limitView?.text = String.format(context.getString(R.string.lib_buy_number_limit, desc), desc)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Views are looked up once per inflated row and are nullable, so binding skips any that the
     * layout lacks.
     */
    class ProductLimitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var productImage: McdImage? = itemView.findViewById(R.id.mcd_image_product)
        var nameView: TextView? = itemView.findViewById(R.id.tv_product_name)
        var countView: TextView? = itemView.findViewById(R.id.tv_product_count)
        var limitView: TextView? = itemView.findViewById(R.id.tv_limit_describe)
    }
}
