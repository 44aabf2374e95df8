/*
 * Supplies the pages of a banner carousel of order-status items. onCreateHolder builds each page
 * through createItemView as an ItemOrderStatusView that fills its parent, wrapped in an
 * ItemViewHolder. onBindView ignores the item it is given and has bindItem read mList at the given
 * position.
 */
package com.ralnotra.gma.cn.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.ralnotra.gma.cn.view.ItemOrderStatusView
import com.ralnotra.gma.cn.view.OrderStatusView

class OrderStatusAdapter(val mContext: Context, var mList: ArrayList<OrderStatusView.ItemModel>) : BannerAdapter<OrderStatusView.ItemModel, RecyclerView.ViewHolder>(mList) {

    class ItemViewHolder(itemView: ItemOrderStatusView) : RecyclerView.ViewHolder(itemView)

    fun bindItem(holder: RecyclerView.ViewHolder?, position: Int) {
        /**
         * A position outside 0 until itemCount gives null, so nothing is bound and the view keeps
         * whatever data it showed before.
         */
        var data: OrderStatusView.ItemModel? = if (position in 0 until itemCount) mList[position] else null
        /**
         * Holders of any other type are left untouched.
         */
        when (holder) {
            is ItemViewHolder -> {
                data?.let {
                    (holder.itemView as ItemOrderStatusView).setData(data)
                }
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemView()
    }

    override fun onBindView(holder: RecyclerView.ViewHolder, item: OrderStatusView.ItemModel, position: Int, pages: Int) {
        bindItem(holder, position)
    }

    fun createItemView(): RecyclerView.ViewHolder {
        val itemHeadsetSensor = ItemOrderStatusView(mContext)
        itemHeadsetSensor.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ItemViewHolder(itemHeadsetSensor)
    }
}
