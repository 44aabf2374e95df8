/*
 * Binds four kinds of auction rows: a title, an auction item with a countdown and status button, a
 * bottom row, and a history row. convert has no branch for type 3, so that layout shows as
 * inflated. Types 2 and 4 share bindAuctionInfo for the image, name and bid texts.
 * setImageUrlIfChanged keeps the last loaded URL in each image view's tag so that rebinding
 * doesn't reload the same picture. On type 2 rows, the item's count acts as the auction status,
 * which picks the end-soon badge and the button colors. Taps on the item container are reported as
 * child clicks.
 */
package com.elrotia.mall.adapter

import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.list.item.AuctionItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.TimeUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.list.MyAuctionInfo
import java.text.DecimalFormat

class AuctionListAdapter(data: MutableList<AuctionItem>?) :
        BaseMultiItemQuickAdapter<AuctionItem, BaseViewHolder>(data) {
    init {
        addItemType(1, R.layout.mall_item_auction_list_title)
        addItemType(2, R.layout.mall_item_auction_list_item)
        addItemType(3, R.layout.mall_item_auction_list_bottom)
        addItemType(4, R.layout.mall_item_history_involved)
        addChildClickViewIds(R.id.rl_auction_list_item)
    }

    override fun convert(holder: BaseViewHolder, item: AuctionItem) {
        when (holder.itemViewType) {
            1 -> {
                // Each bind of a title row sets a 2dp top margin and hides the view-history block.
                val params = holder.getView<TextView>(R.id.tv_auction_list_title)
                    .layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = ExtendUtil.dip2px(context, 2f)
                holder.getView<TextView>(R.id.tv_auction_list_title).layoutParams = params
                holder.setText(R.id.tv_auction_list_title, item.title)
                    .setGone(R.id.ctl_view_history, true)// 不显示查看记录
            }
            2 -> {
                // An item without auctionInfo returns early. Every view below then keeps its state
                // from the holder's previous binding.
                val data = item.auctionInfo ?: return
                bindAuctionInfo(holder, data)
                val coupon = item.subtitle
                val status = item.count
                // The end-soon badge shows only when subtitle holds a URL, countdown is at most
                // 300 seconds (null counts as 0), and status is 1. For example, countdown 120 with
                // status 1 shows it, while 301 hides it.
                if (coupon.isNullOrEmpty() || (data.countdown ?: 0) > 300 || status != 1) {
                    holder.setGone(R.id.iv_end_soon, true)
                } else {
                    setImageUrlIfChanged(holder.getView<McdImage>(R.id.iv_end_soon), item.subtitle)
                    holder.setVisible(R.id.iv_end_soon, true)
                }
                // 设置倒计时
                holder.setText(R.id.tv_count_down_front, data.countdownMsg)
                // With no time left the countdown block is hidden.
                if ((data.countdown ?: 0) > 0) {
                    holder.setVisible(R.id.ll_item_count_down, true)
                    // countdown is in seconds, so it is multiplied by 1000 before formatting.
                    // Entries 0 to 3 of the returned list are read as day, hour, minute and
                    // second, each parsed through its string form.
                    val list = TimeUtil.formatTimeToList((data.countdown ?: 0) * 1000)
                    val day = NumberUtil.stringToLong(list?.get(0).toString())
                    val hour = NumberUtil.stringToLong(list?.get(1).toString())
                    val minute = NumberUtil.stringToLong(list?.get(2).toString())
                    val second = NumberUtil.stringToLong(list?.get(3).toString())
                    val format = DecimalFormat("00")
                    // The three slots shift by one unit when at least one day remains: they show
                    // days, hours and minutes, and seconds are dropped. For example, day 2, hour
                    // 5, minute 7 shows 02, 05, 07 with day/hour/minute units. DecimalFormat "00"
                    // pads single digits.
                    if (day > 0) {
                        holder.setText(
                            R.id.tv_hour_adter,
                            context.getString(R.string.mall_day)
                        )
                            .setText(
                                R.id.tv_minute_adter,
                                context.getString(R.string.mall_count_down_hour)
                            )
                            .setText(
                                R.id.tv_second_adter,
                                context.getString(R.string.mall_count_down_minute)
                            )
                            .setText(
                                R.id.tv_hour, format.format(day)
                            )
                            .setText(
                                R.id.tv_minute, format.format(hour)
                            )
                            .setText(R.id.tv_second, format.format(minute))
                    } else {
                        // With less than a day left, the slots show hours, minutes and seconds
                        // with matching unit labels.
                        holder.setText(
                            R.id.tv_hour_adter,
                            context.getString(R.string.mall_count_down_hour)
                        )
                            .setText(
                                R.id.tv_minute_adter,
                                context.getString(R.string.mall_count_down_minute)
                            )
                            .setText(
                                R.id.tv_second_adter,
                                context.getString(R.string.mall_count_down_second)
                            )
                            .setText(R.id.tv_hour, format.format(hour))
                            .setText(R.id.tv_minute, format.format(minute))
                            .setText(R.id.tv_second, format.format(second))
                    }
                } else {
                    holder.setGone(R.id.ll_item_count_down, true)
                }
                // 设置状态
                holder.setText(R.id.tv_button_top, data.operation?.name)
                // The secondary button line is hidden when subName is null or empty.
                if (data.operation?.subName.isNullOrEmpty()) {
                    holder.setGone(R.id.tv_button_bottom, true)
                } else {
                    holder.setVisible(R.id.tv_button_bottom, true)
                        .setText(R.id.tv_button_bottom, data.operation?.subName)
                }
                val ctl: ViewGroup = holder.getView<ConstraintLayout>(R.id.ctl_item_button)
                // Status 2 gets the red background with dark text, and status 1 gets the yellow
                // background with white text. Any other status changes neither, so the background
                // and colors stay as the holder's last binding set them.
                if (status == 2) {
                    ctl.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.mall_shape_auction_list_red_button_bg
                    )
                    holder.setTextColor(
                        R.id.tv_button_top,
                        ContextCompat.getColor(context, R.color.lib_black)
                    )
                        .setTextColor(
                            R.id.tv_button_bottom,
                            ContextCompat.getColor(context, R.color.lib_gray_222)
                        )
                } else if (status == 1) {
                    ctl.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.mall_shape_auction_list_yellow_button_bg
                    )
                    holder.setTextColor(
                        R.id.tv_button_top,
                        ContextCompat.getColor(context, R.color.lib_white)
                    )
                        .setTextColor(
                            R.id.tv_button_bottom,
                            ContextCompat.getColor(context, R.color.lib_gray_9CFFFFFF)
                        )
                }
            }
            4 -> {
                // The activity block is hidden before the null check. It is therefore hidden even
                // when auctionInfo is missing.
                holder.setGone(R.id.ctl_activity, true)
                val data = item.auctionInfo ?: return
                // This icon is loaded directly on every bind, without the tag check used for the
                // product image.
                holder.getView<McdImage>(R.id.iv_auction).setImageUrl(data.auctionIcon)
                bindAuctionInfo(holder, data)
                val params = holder.getView<TextView>(R.id.tv_integral)
                    .layoutParams as RelativeLayout.LayoutParams
                // The bid message sits flush when there is no bid number. When a bid number is
                // present, it sits 2dp away from it.
                if (data.bid.isNullOrEmpty()) {
                    params.marginStart = 0
                } else {
                    params.marginStart = ExtendUtil.dip2px(context, 2f)
                }
                holder.getView<TextView>(R.id.tv_integral).layoutParams = params
                // The detail link is shown only when the operation has a non-empty name.
                if (data.operation?.name.isNullOrEmpty()) {
                    holder.setGone(R.id.tv_go_detail, true)
                } else {
                    holder.setText(R.id.tv_go_detail, data.operation?.name)
                        .setVisible(R.id.tv_go_detail, true)
                }
            }
        }
    }

    /**
     * Only the product image goes through the tag check. The name and both bid texts are set on
     * every call.
     */
    fun bindAuctionInfo(holder: BaseViewHolder, data: MyAuctionInfo) {
        setImageUrlIfChanged(holder.getView<McdImage>(R.id.iv_product), data.pic)
        holder.setText(R.id.tv_product_name, data.name)
            .setText(R.id.tv_integral_num, data.bid)
            .setText(R.id.tv_integral, data.bidMsg)
    }

    /**
     * Null views and null or empty URLs return early and leave the current image in place. If the
     * tag already holds the same URL string, loading is skipped. Otherwise the URL is loaded and
     * stored as the new tag, so a view whose tag is not a String always reloads the first time.
     */
    fun setImageUrlIfChanged(image: McdImage?, url: String?) {
        if (image == null || url.isNullOrEmpty()) return
        val currentTag = image.tag
        if (currentTag is String && url == currentTag) return
        image.setImageUrl(url)
        image.tag = url
    }
}
