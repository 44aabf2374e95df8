/*
 * Shows DetailCustomization options as single-choice cards, using the same row layout as the group
 * adapter but with no multi-select. Binding styles each card from its checked and soldOut flags
 * and tags it with its position. onClick reads the tag, makes the tapped item the only checked
 * one, redraws the list and passes the position to itemClickListener. Checked flags are changed on
 * the item objects themselves.
 */
package com.elrotia.product.adapter.detail

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.listener.OnItemClickListener
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 单品-部件-规格-适配器
 */
class DetailCoffeeSpecsAdapter(
    val context: Context,
    var items: ArrayList<DetailCustomization>?,
    var itemClickListener: OnItemClickListener?
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * A null argument keeps the current list; any other list replaces it and everything is
     * redrawn.
     */
    fun updateItems(items: ArrayList<DetailCustomization>?) {
        if (null != items) {
            this.items = items
            notifyDataSetChanged()
        }
    }

    /**
     * 获取部件数据对象
     */
    fun getItem(position: Int): DetailCustomization? {
        var item: DetailCustomization? = null
        // Out-of-range positions and a null list both give null, because itemCount is 0 when items
        // is null.
        if (position in 0 until itemCount) {
            item = items!![position]
        }
        return item
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.let { item ->
            if (holder is SpecsViewHolder) {
                holder.nameText?.text = item.name ?: ""

                // 选中状态
                if (item.checked == 1) {

                    // Spread text and image are bound only when there are at most two options.
                    // With three or more, binding does not touch those views and sets only the
                    // name, border and weight.
                    if ((items?.size ?: 0) <= 2) {
                        holder.spreadText?.text = item.spread ?: ""
                        holder.image?.visibility = View.VISIBLE
                        holder.image?.setScaleImageUrl(item.selectedImage)
                    }
                    holder.contentLayout?.setBackgroundResource(R.drawable.product_bg_stroke_and_solid_yellow_corner)
                    holder.nameText?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                } else {
                    if ((items?.size ?: 0) <= 2) {
                        holder.spreadText?.text = item.spread ?: ""
                        holder.image?.visibility = View.VISIBLE
                        holder.image?.setScaleImageUrl(item.unselectedImage)
                    }
                    holder.contentLayout?.setBackgroundResource(R.drawable.product_bg_stroke_alpha_gray_corner)
                    holder.nameText?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }

                // 是否已售罄
                if (item.soldOut == true) {
                    holder.noSaleText?.visibility = View.VISIBLE
                    holder.contentLayout?.setBackgroundResource(R.drawable.product_bg_stroke_alpha_gray_corner_enable)
                    holder.nameText?.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222_alpha_57))
                } else {
                    holder.noSaleText?.visibility = View.GONE
                }

                // 点击
                if (item.soldOut != true) {
                    // Sold-out cards lose their listener, so taps on them never reach onClick.
                    holder.itemView.setOnClickListener(this)
                } else {
                    holder.itemView.setOnClickListener(null)
                }
                // Lets onClick map the tapped view back to its item.
                holder.itemView.setTag(R.id.product_item_position, position)
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        (v?.getTag(R.id.product_item_position) as? Int)?.let {
            // Each early return records the click with trackViewOnClick before leaving.
            val item = getItem(it)
            if (item == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            // 不允许重复点击
            if (item.checked == 1) {
                // Tapping the checked card is ignored, so a choice cannot be cleared and the
                // listener is not called.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }

            if (it in 0 until itemCount) {
                // The tapped index gets 1 and every other item gets 0, sold-out ones included;
                // tapping index 1 of three items gives 0, 1, 0.
                for (i in 0 until itemCount) {
                    getItem(i)?.let { cItem ->
                        cItem.checked = if (i == it) 1 else 0
                    }
                }
                notifyDataSetChanged()
            }

            // Called after the checked flags change, so the listener sees the new choice.
            itemClickListener?.onItemClick(v, it)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SpecsViewHolder(LayoutInflater.from(context).inflate(R.layout.product_list_item_group_standards, parent, false))
    }

    inner class SpecsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameText: TextView? = itemView.findViewById(R.id.rv_standards_type)
        var image: McdImage? = itemView.findViewById(R.id.mcd_image_switch)
        var spreadText: TextView? = itemView.findViewById(R.id.tv_product_spread)
        var contentLayout: LinearLayout? = itemView.findViewById(R.id.ll_content)
        var noSaleText: TextView? = itemView.findViewById(R.id.tv_no_sale)
    }
}
