/*
 * Binds an auction bid-record list with two row kinds: type 1 shows one bidder's avatar, name,
 * time, price and an optional tag label, and type 2 shows a footer text. The rows are styled by
 * position, and only adapter position 0 gets the highlighted avatar frame, red price and
 * leading-tag styling. Both layouts are registered in init, and convert picks the binding from the
 * holder's view type.
 */
package com.elrotia.mall.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.library.ui.view.McdImage
import com.elrotia.mall.R

import app.list.item.AuctionRecordItem

class BidRecordDialogAdapter(data: MutableList<AuctionRecordItem>?) :
    BaseMultiItemQuickAdapter<AuctionRecordItem, BaseViewHolder>(data) {

    override fun convert(holder: BaseViewHolder, item: AuctionRecordItem) {

        when (holder.itemViewType) {
            1 -> {
                // Type 1 rows with a null placeRecord bind nothing. The price text is bidding
                // followed directly by unit, each null becoming empty, so "350" and "x" show as
                // "350x".
                item.placeRecord?.let { bidRecord ->
                    val isFirst = holder.adapterPosition == 0
                    // 头像
                    val avatar = holder.getView<McdImage>(R.id.iv_first_avatar)
                    val headUrl = bidRecord.headUrl
                    // A non-null empty headUrl shows the bundled default avatar, while a null
                    // headUrl reaches setImageUrl as an empty string.
                    if (headUrl != null && headUrl.isEmpty()) {
                        avatar.setActualImageResource(R.drawable.mall_btn_default_avatar)
                    } else {
                        avatar.setImageUrl(bidRecord.headUrl ?: "")
                    }
                    // 头像框，只在第一个显示
                    holder.setVisible(R.id.iv_first_avatar_bg, isFirst)
                    // 用户名
                    holder.setText(R.id.tv_first_user_name, bidRecord.nickName ?: "")
                        .setText(R.id.tv_first_date_time, bidRecord.biddingDesc ?: "")
                        .setText(R.id.tv_first_price, StringBuilder(bidRecord.bidding ?: "").append(bidRecord.unit ?: "").toString())
                        .setTextColor(R.id.tv_first_price, ContextCompat.getColor(context, if (isFirst) R.color.lib_red_DB0007 else R.color.lib_gray_666666))
                    // 领先标签
                    if (bidRecord.auctionTagList.isNullOrEmpty() || (!bidRecord.auctionTagList.isNullOrEmpty() && bidRecord.auctionTagList!!.isEmpty())) {
                        // The tag label is hidden when the tag list is null or has no entries.
                        holder.setGone(R.id.tv_first_get_shot, true)
                    } else {
                        // Whenever the list has entries, the background and text colour below are
                        // still applied even if the label is hidden. The first row gets the
                        // leading image with black text, and later rows get the bid-number shape
                        // with brown text.
                        val tag = bidRecord.auctionTagList
                        val tagName = if (tag != null && tag.isNotEmpty()) {
                            tag[0]?.name
                        } else ""
                        // Only the first tag is used. A null first element or a null or empty name
                        // hides the label just as an empty list does.
                        if (tagName.isNullOrEmpty()) {
                            holder.setGone(R.id.tv_first_get_shot, true)
                        } else {
                            holder.setVisible(R.id.tv_first_get_shot, true)
                                .setText(R.id.tv_first_get_shot, bidRecord.auctionTagList?.get(0)?.name ?: "")
                        }
                        // 设置背景及字体颜色
                        holder.setBackgroundResource(
                            R.id.tv_first_get_shot,
                            if (isFirst) R.drawable.mall_sale_leading_bg_image else R.drawable.mall_shape_bid_num_bg
                        ).setTextColor(
                            R.id.tv_first_get_shot,
                            ContextCompat.getColor(context, if (isFirst) R.color.lib_black else R.color.lib_brown_D09B0F)
                        )
                    }
                }
            }
            2 -> {
                holder.setText(R.id.tv_bid_list_bottom, item.text)
            }
        }
    }

    /**
     * Type 1 maps to the bid row layout and type 2 to the footer layout, matching the cases
     * handled in convert.
     */
    init {
        addItemType(1, R.layout.mall_item_bid_record)
        addItemType(2, R.layout.mall_item_bid_record_bottom)
    }
}
