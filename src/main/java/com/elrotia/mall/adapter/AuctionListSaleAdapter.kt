/*
 * Supplies banner pages for the sale auction ticker: each page inflates one layout and shows the
 * info text of the AuctionSaleBannerInfo at its position.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.mall.R
import com.elrotia.mall.model.list.AuctionSaleBannerInfo
import java.util.ArrayList

//竞拍banner适配器
class AuctionListSaleAdapter(val context: Context, private var data: ArrayList<AuctionSaleBannerInfo>?): BannerAdapter<AuctionSaleBannerInfo, RecyclerView.ViewHolder>(data) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return UserNameHolder(
            LayoutInflater.from(context).inflate(
                R.layout.mall_list_item_sale_auction,
                parent,
                false
            )
        )
    }

    fun getItem(position: Int): AuctionSaleBannerInfo? {
        // Positions below 0 or at or beyond itemCount give null, and so does a null list.
        return if (position < 0 || itemCount <= position) {
            null
        } else {
            data?.get(position)
        }
    }

    /**
     * The data passed in by the banner is ignored; bindItem looks the item up again by position.
     */
    override fun onBindView(holder: RecyclerView.ViewHolder?, data: AuctionSaleBannerInfo?, position: Int, size: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = getItem(position)
        if (item != null && holder is UserNameHolder) {
            // A null info shows an empty string, and holders of any other type are left untouched.
            holder.userNameView?.text = item?.info ?: ""
        }
    }

    class UserNameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var userNameView = itemView.findViewById<TextView>(R.id.tv_user_name)
    }
}
