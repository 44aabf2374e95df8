/*
 * Binds a multi-type list of the user's own auctions, where each AuctionOptionItem's type picks
 * one of four layouts: a title row with a collapsible horizontal sub-tab strip, an auction row
 * with a countdown and an action button, a bottom row, and a history row. convert dispatches on
 * the view type. Auction and history rows share bindAuctionInfo for the picture, name and bid
 * text. Pictures go through loadImage, which uses each view's tag to skip reloading the same URL.
 * Taps on the registered child views reach the adapter's child click listener, and setData only
 * triggers a full refresh.
 */
package com.elrotia.mall.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.TimeUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.list.MyAuctionInfo
import com.elrotia.mall.model.list.Operation
import app.list.item.AuctionOptionItem
import java.text.DecimalFormat

/**
 *描述：我的竞拍
 */
class AuctionListMyAdapter(list: MutableList<AuctionOptionItem>?):
    BaseMultiItemQuickAdapter<AuctionOptionItem, BaseViewHolder>(list) {
    /**
     * Replaced with a new instance each time a title row with options is bound, so it refers to
     * the tabs of the most recently bound title row.
     */
    var subTabAdapter: SubTabAdapter? = null //二级tab适配器
    var tabIndex = 0

    /**
     * Each type number must match the item type reported by AuctionOptionItem; type 3 has a
     * layout, but convert binds nothing for it, so that row shows its layout as inflated.
     */
    init {
        addItemType(1, R.layout.mall_item_auction_list_title) //标题
        addItemType(2, R.layout.mall_item_auction_list_item) //商品
        addItemType(3, R.layout.mall_item_auction_list_bottom) //底部
        addItemType(4, R.layout.mall_item_history_involved) //历史参与
        // Taps on these ids arrive through the adapter's child click callback rather than a click
        // listener on the row itself.
        addChildClickViewIds(R.id.rl_auction_list_item)
        addChildClickViewIds(R.id.ctl_view_history) //查看历史
        addChildClickViewIds(R.id.tv_go_detail) //操作按钮
    }
    
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: AuctionOptionItem) {
        when(holder.itemViewType) {
            1 -> {
                val tvListTitle = holder.getView<TextView>(R.id.tv_auction_list_title)
                // The cast requires the title's parent to be a ConstraintLayout; the 15dp top
                // margin is converted to pixels for the screen density and set again on every
                // bind.
                val auction = tvListTitle.layoutParams as ConstraintLayout.LayoutParams
                auction.topMargin = ExtendUtil.dip2px(context, 15f)
                tvListTitle.layoutParams = auction
                holder.setText(R.id.tv_auction_list_title, item.text)
                val ivArrow = holder.getView<ImageView>(R.id.iv_auction_arrow)
                // enabled and flag are nullable: only an explicit true enables the row, and only
                // an explicit false collapses it, so a null flag counts as expanded.
                if ((item.enabled == true)) {
                    holder.setVisible(R.id.ctl_view_history, true)
                    if (item.flag == false) {
                        // When collapsed, the arrow is flipped 180 degrees, and the tab strip and
                        // history link are removed from the layout.
                        ivArrow.rotation = 180f
                        holder.setGone(R.id.rl_tab_list, true)
                            .setGone(R.id.ctl_view_history, true)
                    }else {
                        ivArrow.rotation = 0f
                        holder.setVisible(R.id.rl_tab_list, true)
                            .setVisible(R.id.ctl_view_history, true)
                    }
                    //二级tab
                    if (!item.options.isNullOrEmpty() && item.enabled == true) {
                        val rvTabList = holder.getView<RecyclerView>(R.id.rv_activity_tab)
                        // The sub-tab adapter is rebuilt on each bind of a title row so the tab
                        // list always shows the current options.
                        if (rvTabList.layoutManager == null) {
                            rvTabList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        }
                        subTabAdapter = SubTabAdapter(context!!, item.options)
                        rvTabList.adapter = subTabAdapter
                        // This listener does nothing when a tab is clicked.
                        subTabAdapter?.setListener(object : SubTabAdapter.OnTabClickListener{
                            override fun onTabClick(tabPosition: Int) {
                            }
                        })
                        holder.setVisible(R.id.ctl_view_history, true)
                    }else {
                        holder.setGone(R.id.rl_tab_list, true)
                            .setGone(R.id.ctl_view_history, true)
                    }
                }else {
                    holder.setGone(R.id.ctl_view_history, true)
                        .setGone(R.id.rl_tab_list, true)
                }
            }
            2 -> {
                // A row without auctionInfo returns here, so none of its views are updated on this
                // bind.
                val item1 = item.auctionInfo ?: return
                bindAuctionInfo(holder, item1)
                //底部悬浮图
                val tipPic = item1.operation?.tipsPic
                //倒计时
                val endTime = item1.countdown
                //倒计时5分钟内
                if (tipPic.isNullOrEmpty()) {
                    holder.setGone(R.id.iv_end_soon, true)
                }else {
                    // The closing-soon picture needs a non-empty tipsPic, item.number equal to 1
                    // and at most 300 seconds left; a null countdown counts as 0, so it qualifies.
                    if ((endTime ?: 0) <= 5 * 60
                        && item.number == 1) {
                        val ivEnd = holder.getView<McdImage>(R.id.iv_end_soon)
                        loadImage(ivEnd, item1.operation?.tipsPic)
                        holder.setVisible(R.id.iv_end_soon, true)
                    }else {
                        holder.setGone(R.id.iv_end_soon, true)
                    }
                }
                holder.setText(R.id.tv_count_down_front, item1.countdownMsg)
                //倒计时
                if ((endTime ?: 0) >= 0) {
                    holder.setVisible(R.id.ll_item_count_down, true)
                    //拿到时间差(单位：毫秒)
                    val countdown = item1.countdown
                    // countdown is read as seconds, the same unit as the 5 * 60 threshold above;
                    // for example, 125 becomes 125000.
                    val timeDiff = (countdown ?: 0) * 1000
                    // The list is read by position as day, hour, minute and second, and each entry
                    // goes through toString and then stringToLong.
                    val countDownList = TimeUtil.formatTimeToList(timeDiff)
                    val day = NumberUtil.stringToLong(countDownList?.get(0).toString())
                    val hour = NumberUtil.stringToLong(countDownList?.get(1).toString())
                    val min = NumberUtil.stringToLong(countDownList?.get(2).toString())
                    val seconds = NumberUtil.stringToLong(countDownList?.get(3).toString())
                    // The "00" pattern pads each value to at least two digits: 5 prints as 05,
                    // while 120 stays 120.
                    val df = DecimalFormat("00")

                    // Only three number slots exist, so when there are days the slots shift to
                    // day, hour and minute, their unit labels shift with them, and seconds are
                    // dropped; for example, 1 day 2 h 3 min 4 s shows 01, 02, 03.
                    if (day > 0) {
                        //有天显示天、时、分
                        val backText = context.getString(R.string.mall_day)
                        holder.setText(R.id.tv_hour_adter, backText)
                            .setText(R.id.tv_minute_adter, context.getString(R.string.mall_count_down_hour))
                            .setText(R.id.tv_second_adter, context.getString(R.string.mall_count_down_minute))
                            .setText(R.id.tv_hour, df.format(day))
                            .setText(R.id.tv_minute, df.format(hour))
                            .setText(R.id.tv_second, df.format(min))
                    }else {
                        //没有天只显示时、分、秒
                        holder.setText(R.id.tv_hour_adter, context.getString(R.string.mall_count_down_hour))
                            .setText(R.id.tv_minute_adter, context.getString(R.string.mall_count_down_minute))
                            .setText(R.id.tv_second_adter, context.getString(R.string.mall_count_down_second))
                            .setText(R.id.tv_hour, df.format(hour))
                            .setText(R.id.tv_minute, df.format(min))
                            .setText(R.id.tv_second, df.format(seconds))
                    }
                }
                //底部按钮
                holder.setText(R.id.tv_button_top, item1.operation?.name)
                val subName = item1.operation?.subName
                // An empty or null subName removes the second button line instead of showing blank
                // text.
                if (subName.isNullOrEmpty()) {
                    holder.setGone(R.id.tv_button_bottom, true)
                } else {
                    holder.setVisible(R.id.tv_button_bottom, true)
                        .setText(R.id.tv_button_bottom, item1.operation?.subName)
                }
                //根据不同状态设置不同颜色
                val ctlBottom = holder.getView<ConstraintLayout>(R.id.ctl_item_button)
                // number picks the button style: 2 uses the red background and 1 the yellow one,
                // each with its own text colors; any other value sets no background or colors
                // here.
                when(item.number) {
                    //红色按钮背景
                    2 -> {
                        ctlBottom.background = ContextCompat.getDrawable(context, R.drawable.mall_shape_auction_list_red_button_bg)
                        holder.setTextColor(R.id.tv_button_top, ContextCompat.getColor(context, R.color.lib_black))
                            .setTextColor(R.id.tv_button_bottom, ContextCompat.getColor(context, R.color.lib_gray_222))
                    }
                    //黄色按钮背景
                    1 -> {
                        ctlBottom.background = ContextCompat.getDrawable(context, R.drawable.mall_shape_auction_list_yellow_button_bg)
                        holder.setTextColor(R.id.tv_button_top, ContextCompat.getColor(context, R.color.lib_white))
                            .setTextColor(R.id.tv_button_bottom, ContextCompat.getColor(context, R.color.lib_gray_9CFFFFFF))
                    }
                }
            }
            4 -> {
                // A history row without auctionInfo returns here unbound, just like an auction
                // row.
                val item1 = item.auctionInfo ?: return

                //竞拍icon
                val ivActivityIcon = holder.getView<McdImage>(R.id.iv_auction)
                // The icon calls setImageUrl directly instead of loadImage, so it reloads on every
                // bind.
                ivActivityIcon.setImageUrl(item1.auctionIcon)
                bindAuctionInfo(holder, item1)
                holder.setText(R.id.tv_activity_name, item1.auctionName)
                    .setText(R.id.tv_activity_status, item1.goodStatusMsg)
                //出价积分数
                val view = holder.getView<TextView>(R.id.tv_integral)
                val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
                val bid = item1.bid
                // tv_integral gets a 2dp start margin only when bid has a value; an empty or null
                // bid sets the margin to 0.
                if (bid.isNullOrEmpty()) {
                    layoutParams.marginStart = 0
                } else {
                    layoutParams.marginStart = ExtendUtil.dip2px(context, 2f)
                }
                view.layoutParams = layoutParams
                //操作按钮
                if (item1.operation?.name.isNullOrEmpty()) {
                    holder.setGone(R.id.tv_go_detail, true)
                }else {
                    holder.setText(R.id.tv_go_detail, item1.operation?.name)
                        .setVisible(R.id.tv_go_detail, true)
                }
            }
        }
    }

    /**
     * Shared by auction and history rows: the picture goes through loadImage's tag check, and the
     * bid value and its message go to tv_integral_num and tv_integral.
     */
    fun bindAuctionInfo(holder: BaseViewHolder, item1: MyAuctionInfo) {
        //奖品图标
        val ivProduct = holder.getView<McdImage>(R.id.iv_product)
        loadImage(ivProduct, item1.pic)
        //奖品名称
        holder.setText(R.id.tv_product_name, item1.name)
            .setText(R.id.tv_integral_num, item1.bid)
            .setText(R.id.tv_integral, item1.bidMsg)
    }

    /**
     * The last URL set is kept in the view's tag, so a rebind with the same URL skips setImageUrl;
     * a null view or a null or empty URL does nothing and leaves the previous picture in place.
     */
    fun loadImage(image: McdImage?, url: String?) {
        if (image != null && !url.isNullOrEmpty()) {
            val oldUrl = image.tag
            if (oldUrl !is String || url != oldUrl) {
                image.setImageUrl(url)
                image.tag = url
            }
        }
    }

    /**
     * The argument is never stored, so the adapter's data must already be updated; a non-null
     * empty list skips the refresh, while null or a non-empty list refreshes every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<AuctionOptionItem>?) {
        if (list != null && list.isEmpty()) {
            return
        }
        notifyDataSetChanged()
    }
}
