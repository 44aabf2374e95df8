/*
 * Shows DetailCustomization options as selectable cards and rewrites their checked flags when one
 * is tapped. Binding styles each card from its checked and soldOut flags and tags it with its
 * position. onClick reads that tag back, updates checked on the items and their values according
 * to multiSelect and selectMode, redraws the list and then passes the position to
 * itemClickListener. Items are edited in place, so whoever holds the same list objects sees the
 * new selection.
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
 * When multiSelect is false, selection is plain single choice. When it is true, selectMode picks
 * the rule: only 1 and 2 have their own branch in onClick, and any other value clears every
 * selectable item.
 */
class DetailCoffeeGroupSpecsAdapter(
    val context: Context,
    val multiSelect: Boolean,
    val selectMode: Int?,
    var items: ArrayList<DetailCustomization>?,
    var itemClickListener: OnItemClickListener?
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * A null list is ignored and the current items stay bound; any other list replaces them and
     * everything is redrawn.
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
        // Gives null for positions outside 0 until itemCount; itemCount is 0 when items is null,
        // so the !! is only reached with a list present.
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
            if (holder is GroupSpecsViewHolder) {
                holder.nameText?.text = item.name ?: ""
                holder.spreadText?.text = item.spread ?: ""
                holder.image?.visibility = View.VISIBLE

                // Only checked == 1 counts as selected; any other value, null included, gets the
                // unselected image, gray border and normal weight.
                if (item.checked == 1) {
                    holder.image?.setScaleImageUrl(item.selectedImage)
                    holder.contentLayout?.setBackgroundResource(R.drawable.product_bg_stroke_and_solid_yellow_corner)
                    holder.nameText?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                } else {
                    holder.image?.setScaleImageUrl(item.unselectedImage)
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
                    // Sold-out cards get no listener, so taps on them never reach onClick.
                    holder.itemView.setOnClickListener(this)
                } else {
                    holder.itemView.setOnClickListener(null)
                }
                holder.itemView.setTag(R.id.product_item_position, position)
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        (v?.getTag(R.id.product_item_position) as? Int)?.let {
            // Every exit, including a view whose tag is not an Int, calls trackViewOnClick before
            // leaving.
            val item = getItem(it)
            if (item == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            // 不允许重复点击
            if (item.checked == 1 && !multiSelect) {
                // Without multiSelect, tapping the checked card changes nothing and the listener
                // is not called; with multiSelect it goes on and may uncheck it.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }

            if (it in 0 until itemCount) {
                for (i in 0 until itemCount) {
                    val cItem = getItem(i) ?: continue
                    if (multiSelect) {
                        // In multiSelect mode, sold-out items are skipped and keep their checked
                        // value.
                        if (cItem.soldOut != true) {
                            cItem.checked = when (selectMode) {
                                // Mode 1 toggles the tapped item and clears the rest: tapping
                                // unchecked index 2 gives it 1 and others 0, and tapping it again
                                // leaves all at 0.
                                1 -> {
                                    if (i == it && cItem.checked != 1) {
                                        1
                                    } else {
                                        0
                                    }
                                }

                                // Mode 2 toggles only the tapped item and leaves the others alone,
                                // so several can be checked at once.
                                2 -> {
                                    if (i == it) {
                                        if (cItem.checked != 1) 1 else 0
                                    } else {
                                        cItem.checked
                                    }
                                }

                                else -> {
                                    0
                                }
                            }
                            // A value with quantity 1 copies its parent's state, while any other
                            // value gets the opposite. For example, a parent checked 1 gives 1 to
                            // a quantity-1 value and 0 to a quantity-2 value.
                            cItem.values?.forEach { cItemChildV ->
                                if (cItemChildV?.quantity != 1) {
                                    cItemChildV?.checked = (if (cItem.checked != 0) 0 else 1)
                                } else {
                                    cItemChildV.checked = (if (cItem.checked == 1) 1 else 0)
                                }
                            }
                            // Items after the tapped one are never visited in mode 2. Items before
                            // it still have their values recomputed from their unchanged checked
                            // state.
                            if (selectMode == 2 && i == it) {
                                break
                            }
                        }
                    } else {
                        // Single choice: only the tapped index becomes 1, and sold-out items are
                        // cleared too.
                        cItem.checked = if (i == it) 1 else 0
                    }
                }
                notifyDataSetChanged()
            }

            // Runs after the checked values are updated, so the listener sees the new selection.
            itemClickListener?.onItemClick(v, it)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GroupSpecsViewHolder(LayoutInflater.from(context).inflate(R.layout.product_list_item_group_standards, parent, false))
    }

    inner class GroupSpecsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameText: TextView? = itemView.findViewById(R.id.rv_standards_type)
        var image: McdImage? = itemView.findViewById(R.id.mcd_image_switch)
        var spreadText: TextView? = itemView.findViewById(R.id.tv_product_spread)
        var contentLayout: LinearLayout? = itemView.findViewById(R.id.ll_content)
        var noSaleText: TextView? = itemView.findViewById(R.id.tv_no_sale)
    }
}
