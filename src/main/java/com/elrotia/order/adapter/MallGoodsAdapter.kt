/*
 * Shows a list of goods, each as a row with an image and a name. setGoods stores the list after
 * passing it through ExtendUtil.removeNull and then redraws everything. Row creation is routed
 * through createViewHolder, and each ViewHolder binds one Good.
 */
package com.elrotia.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R
import com.elrotia.order.model.list.Good

/**
 * 商城 订单列表 适配器
 */

class MallGoodsAdapter(private val context: Context) : RecyclerView.Adapter<MallGoodsAdapter.ViewHolder>() {

    private var goods: List<Good>? = null

    fun setGoods(goods: List<Good>?) {
        this.goods = ExtendUtil.removeNull<Good>(goods)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (goods == null) {
            0
        } else {
            goods!!.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createViewHolder(parent)
    }

    /**
     * Inflates the food row against the parent for layout params without attaching it, because
     * RecyclerView attaches it itself.
     */
    open fun createViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.order_content_food, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both bounds are checked against the current list. A position outside them leaves the row
        // with its previous content.
        if (position in 0 until itemCount && (goods?.size ?: 0) > position) {
            holder.bind(goods?.get(position))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var foodImage: McdImage? = null
        private var foodName: TextView? = null

        init {
            foodImage = itemView.findViewById(R.id.iv_food)
            foodName = itemView.findViewById(R.id.tv_food)
        }

        /**
         * A null good passes null to both the image loader and the name text.
         */
        fun bind(good: Good?) {
            foodImage?.setImageUrl(good?.skuImage)
            foodName?.text = good?.spuName
        }
    }
}
