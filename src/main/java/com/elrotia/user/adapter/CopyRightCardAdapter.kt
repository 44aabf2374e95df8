package com.elrotia.user.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.user.R
import com.elrotia.user.model.CopyCouponItem

class CopyRightCardAdapter(val mContext: Context, val couponItems: List<CopyCouponItem>?) :
        BannerAdapter<CopyCouponItem, RecyclerView.ViewHolder?>(couponItems) {
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        return createViewHolder(parent)
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: CopyCouponItem?, position: Int, size: Int) {
        bindCouponCard(holder, data)
    }

    fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        val view = LayoutInflater.from(mContext).inflate(R.layout.user_list_item_right_card, parent, false)
        return CopyRightCardHolder(view)
    }

    fun getItem(position: Int): CopyCouponItem? {
        // Returns null for any position outside 0 until itemCount, and also when couponItems is
        // null, so callers never index out of range.
        return if (position in 0 until itemCount) {
            couponItems?.get(position)
        } else null
    }

    fun bindCouponCard(holder: RecyclerView.ViewHolder?, item: CopyCouponItem?) {
        if (holder is CopyRightCardHolder) {
            val imageUrl: String? = item?.imageUrl
            // All four corners get the same radius of 20.
            holder.image?.setImageUrlWithRadii(imageUrl, 20f, 20f, 20f, 20f)
            // A null item or a null expireDate becomes "", so the empty-string check below hides
            // the date view.
            val date: String? = item?.expireDate ?: ""
            if (!TextUtils.isEmpty(date)) {
                holder.dateView?.visibility = View.VISIBLE
                // The date is inserted into the validity format string rather than shown raw.
                holder.dateView?.text = mContext.getString(R.string.user_coupon_validity_date, date)
            } else {
                holder.dateView?.visibility = View.GONE
            }
        }
    }

    inner class CopyRightCardHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: McdImage? = itemView.findViewById(R.id.mcd_image_card)
        val dateView: TextView? = itemView.findViewById(R.id.tv_card_date)
    }
}
