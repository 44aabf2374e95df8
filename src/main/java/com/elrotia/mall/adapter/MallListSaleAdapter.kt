/*
 * Feeds sale-volume entries into a banner as simple text rows. BannerAdapter calls onCreateHolder
 * to build a SaleViewHolder and onBindView to fill it. The info text is found again by position
 * from the adapter's own list rather than taken from the data argument.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.mall.R
import com.elrotia.mall.model.list.MallSaleVolumeInfo

class MallListSaleAdapter(val mContext: Context, saleVolumeList: ArrayList<MallSaleVolumeInfo>?) : BannerAdapter<MallSaleVolumeInfo, Any>(saleVolumeList) {
    /**
     * Holds the same list passed to BannerAdapter, so getItem reads the entries the banner was
     * given.
     */
    var saleVolumeList: ArrayList<MallSaleVolumeInfo>? = saleVolumeList

    fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.mall_list_item_sale_volume, parent, false)
        return SaleViewHolder(view)
    }

    fun getItem(position: Int): MallSaleVolumeInfo? {
        var item: MallSaleVolumeInfo? = null
        if (position in 0 until itemCount) {
            item = saleVolumeList?.get(position)
        }
        return item
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): Any {
        return createViewHolder(parent)
    }

    /**
     * data is not used; setSaleInfo looks the entry up by position, and a null holder is skipped.
     */
    override fun onBindView(holder: Any?, data: MallSaleVolumeInfo?, position: Int, size: Int) {
        holder?.let {
            setSaleInfo(it as RecyclerView.ViewHolder, position)
        }
    }

    fun setSaleInfo(
        holder: RecyclerView.ViewHolder?,
        position: Int
    ) {
        // Nothing is bound when the position is outside 0 until itemCount or the holder is not a
        // SaleViewHolder. A null info shows as empty text.
        val saleVolume = getItem(position)
        if (saleVolume != null && holder is SaleViewHolder) {
            holder.infoText?.text = saleVolume.info ?: ""
        }
    }

    class SaleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var infoText: TextView? = null
        init {
            val userImage = itemView.findViewById<McdImage>(R.id.mcd_image_user)
            infoText = itemView.findViewById(R.id.tv_user_name)
        }
    }
}
