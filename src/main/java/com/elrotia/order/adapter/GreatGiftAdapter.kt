/*
 * Binds an order-list RecyclerView with four row kinds: single-goods orders, multi-goods orders, a
 * footer text and a history-order link. The library picks each row's layout from the entity's item
 * type, and convert then fills it. Both order kinds share the price, status colour, tag label,
 * operation buttons and pay countdown steps. The multi kind hands its goods to a nested horizontal
 * list through bindGoodsList, while the single kind shows its first goods inline and passes its
 * name through setNameWithAuctionTag. A partial refresh carrying the "mall_time" payload re-runs
 * only updateCountDown, so the countdown can tick without rebinding whole rows.
 */
package com.elrotia.order.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.order.R
import com.elrotia.order.SpaceItemDecoration
import com.elrotia.order.model.list.ActionItem
import com.elrotia.order.model.list.Order
import com.elrotia.order.model.list.OrderListEntity
import com.elrotia.order.model.list.OrderOperation
import app.api.AppConfig
import app.router.UrlRouter
import com.elrotia.order.model.list.ProductTypes
import app.ui.widget.RoundCornerOutlineProvider
import com.facebook.drawee.drawable.ScalingUtils
import java.text.DecimalFormat
import kotlin.math.floor

/**
 * Layouts are chosen by the integer item type each OrderListEntity reports. Types 1 and 5 need a
 * non-null order, 2 reads bottomText and 3 reads mGiftUrl.
 */
class GreatGiftAdapter(data: MutableList<OrderListEntity>?) : BaseMultiItemQuickAdapter<OrderListEntity, BaseViewHolder>(data) {

    init {
        // 条目类型对应的布局
        addItemType(1, R.layout.order_item_great_gift_single)
        // Type 5 is the multi-goods layout that holds the nested rv_goods list, and type 1 is the
        // single-goods layout that shows only the first goods.
        addItemType(5, R.layout.order_item_great_gift_multi)
        // Type 2 is a plain footer and type 3 is a history entry. Neither runs the order-binding
        // code below.
        addItemType(2, R.layout.order_item_footer)
        addItemType(3, R.layout.order_item_hittory)
        // 需要作为点击事件的对象的id
        addChildClickViewIds(R.id.ctl_order_item)
        // 需要作为点击事件的对象的id
        addChildClickViewIds(R.id.tv_btn1)
        // The three operation buttons are registered as child click views, so their taps reach the
        // adapter's child click listener instead of being handled here.
        addChildClickViewIds(R.id.tv_btn2)
        addChildClickViewIds(R.id.tv_btn3)
        // iv_more_button only appears when bindOperationButtons has stored four or more
        // operations, and its tap goes through the same child click path.
        addChildClickViewIds(R.id.iv_more_button)
    }

    /**
     * Partial binding lets the countdown refresh without redrawing images, prices and buttons.
     * Only the first payload is inspected.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // A notify that carries "mall_time" as its first payload runs only updateCountDown. Any
        // other payload, or none, falls through to the full bind.
        if (payloads.isNotEmpty() && "mall_time" == payloads[0]) {
            //刷新倒计时
            updateCountDown(data[position], holder)
        } else {
            // The library's full bind ends in convert for this holder.
            super.onBindViewHolder(holder, position, payloads)
        }

    }

    @SuppressLint("StringFormatInvalid")
    override fun convert(holder: BaseViewHolder, item: OrderListEntity) {
        // The branches share most steps but write to different view ids. Type 1 fills both the
        // plain price views and the "_p" price views in its layout, while type 5 fills only the
        // "_p" ones.
        when (holder.itemViewType) {

            5 -> {
                // An order row without an order object is left unbound rather than filled with
                // defaults.
                val order = item.order ?: return
                val giftView1 = (holder.getView(R.id.iv_great_gift) as McdImage)
                giftView1.setImageUrl(order.shopIcon)

                holder.setText(R.id.tv_item_name, order.shopName)
                holder.setText(R.id.tv_list_status, order.orderStatusTitle)

                // order_amount_text is formatted with totalCount, so its wording depends on that
                // string resource.
                holder.setText(
                    R.id.tv_good_num,
                    context.getString(R.string.order_amount_text, order.totalCount)
                )

                //shopId 为 2、3 时显示积分价格
                if (item.shopId == "2" || item.shopId == "3") {
                    holder.setText(R.id.tv_good_price_p, order.realTotalPoints)
                        .setGone(R.id.tv_rmb_p, true)
                        .setVisible(R.id.iv_points_total_p, true)

                    (holder.getView(R.id.iv_points_total_p) as McdImage).setImageUrl(item.pointsIcon)
                } else {
                    // For every other shop the money total is shown with the currency sign and the
                    // points icon is hidden.
                    holder.setText(R.id.tv_good_price_p, order.realTotalAmount)
                        .setVisible(R.id.tv_rmb_p, true)
                        .setGone(R.id.iv_points_total_p, true)

                    val totalAmount = order.realTotalAmount
                    val pointAmount = order.realTotalPoints
                    // Points are added only when both totals are non-empty and neither is exactly
                    // "0". A mixed order with amount "12.5" and points "100" qualifies; a points
                    // value of "0" hides the extra line.
                    if (!totalAmount.isNullOrEmpty() && !StringUtil.strEquals(order.realTotalAmount, "0")
                        && !pointAmount.isNullOrEmpty() && !StringUtil.strEquals(order.realTotalPoints, "0")
                    ) {
                        // With realTotalPoints "100" and pointShowName "pts", the text built here
                        // is "+100pts", with no space between the parts.
                        val pointPrice = StringBuilder("+")
                            .append(order.realTotalPoints)
                            .append(order.pointShowName)
                            .toString()

                        //显示积分价格
                        holder.setVisible(R.id.tv_good_points_p, true)
                            .setText(R.id.tv_good_points_p, pointPrice)
                    } else {
                        holder.setGone(R.id.tv_good_points_p, true)
                    }
                }

                when {
                    // Status 1 gets the red text colour and every other status gets grey. Both
                    // branches are needed because a recycled holder keeps the colour from its last
                    // bind.
                    order.orderStatus == 1 -> {
                        holder.setTextColor(
                            R.id.tv_list_status,
                            ContextCompat.getColor(context, R.color.lib_red_DB0007)
                        )
                    }
                    else -> {
                        holder.setTextColor(
                            R.id.tv_list_status,
                            ContextCompat.getColor(context, R.color.lib_gray_666666)
                        )
                    }
                }

                //设置角标
                val tag = order.tag
                // The label is shown only when the tag has both a name and a colour. A missing
                // tag, name or colour hides it.
                val tagDesc = tag?.name
                val tagColor = tag?.color
                // The colour is stored without a leading '#', so a value such as "FF6600" becomes
                // "#FF6600" for Color.parseColor.
                if (!tagDesc.isNullOrEmpty() && !tagColor.isNullOrEmpty()) {
                    holder.setText(R.id.tv_wx_label, tagDesc)
                        .setVisible(R.id.tv_wx_label, true)

                    // parseColor throws IllegalArgumentException on a value it cannot read. The
                    // catch logs the error and leaves the label visible with its text but without
                    // the new stroke or text colour.
                    try {
                        val background = (holder.getView(R.id.tv_wx_label) as TextView).background
                        if (background is GradientDrawable) {
                            // The 0.5 dp outline is converted to pixels, so on a density of 3
                            // dip2px yields 1 or 2 px depending on how it rounds.
                            val strokeWidth = ExtendUtil.dip2px(context, 0.5f)
                            // The stroke is only recoloured when the label's background is a
                            // GradientDrawable, which is the one drawable type that exposes
                            // setStroke here.
                            background.setStroke(strokeWidth, Color.parseColor("#$tagColor"))
                        }
                        (holder.getView(R.id.tv_wx_label) as TextView).setTextColor(
                            Color.parseColor(
                                "#$tagColor"
                            )
                        )
                    } catch (e: Exception) {
                        LogUtil.e("GreatGiftAdapter", e.message)
                    }
                } else {
                    holder.setGone(R.id.tv_wx_label, true)
                }

                // The dotted line is shown first and hidden again below when there are no
                // operations, so each bind sets its state explicitly.
                holder.setVisible(R.id.view_dotted_line, true)

                // Operations with at least one entry go to bindOperationButtons. Otherwise all
                // three buttons and the dotted line above them are hidden.
                val orderOperations = order.orderOperations
                if (orderOperations != null && orderOperations.isNotEmpty()) {
                    //设置按钮显示
                    bindOperationButtons(holder, orderOperations, item)
                } else {
                    holder.setGone(R.id.tv_btn1, true)
                    holder.setGone(R.id.tv_btn2, true)
                    holder.setGone(R.id.tv_btn3, true)
                    holder.setGone(R.id.view_dotted_line, true)
                }

                //设置待支付倒计时
                updateCountDown(item, holder)

                // The multi layout always rebuilds the nested goods list on a full bind, including
                // when goods is null.
                bindGoodsList(context, holder, order)

                // This block decides the countdown's surrounding text. With no tag name, the
                // default "front" text and minute suffix are used.
                if (order.tag != null && !order.tag?.name.isNullOrEmpty()) {
                    if (order.tag?.name.isNullOrEmpty()) {
                        holder.setText(
                            R.id.tv_count_down_front,
                            context.getString(R.string.order_list_count_down_front)
                        )
                            .setText(
                                R.id.tv_count_down_after,
                                context.getString(R.string.order_string_minute)
                            )
                    } else {
                        // For the "cn" app language, the front text is the plain please string and
                        // the suffix names the tag in the pay-prompt string.
                        if (StringUtil.strEquals(AppConfig.getAppLanguage(), "cn")) {
                            holder.setText(
                                R.id.tv_count_down_front,
                                context.getString(R.string.order_string_please)
                            )
                                .setText(
                                    R.id.tv_count_down_after,
                                    context.getString(R.string.order_wechat_to_pay, order.tag?.name)
                                )
                        } else {
                            // For other languages, only the suffix is set, formatting the please
                            // string with the tag name. tv_count_down_front is not written on this
                            // path.
                            holder.setText(
                                R.id.tv_count_down_after,
                                context.getString(R.string.order_string_please, order.tag?.name)
                            )
                        }
                    }
                } else {
                    holder.setText(
                        R.id.tv_count_down_front,
                        context.getString(R.string.order_list_count_down_front)
                    )
                        .setText(
                            R.id.tv_count_down_after,
                            context.getString(R.string.order_string_minute)
                        )
                }
            }

            // The single-goods branch repeats the type 5 steps, but also fills the non-"_p" price
            // views and binds the first goods inline.
            1 -> {
                val order = item.order ?: return

                val giftView = (holder.getView(R.id.iv_great_gift) as McdImage)
                giftView.setImageUrl(order.shopIcon)

                holder.setText(R.id.tv_item_name, order.shopName)
                holder.setText(R.id.tv_list_status, order.orderStatusTitle)

                holder.setText(
                    R.id.tv_good_num,
                    context.getString(R.string.order_amount_text, order.totalCount)
                )
                //shopId 为 2、3 时显示积分价格
                if (item.shopId == "2" || item.shopId == "3") {
                    //支付显示
                    holder.setText(R.id.tv_good_price, order.realTotalPoints)
                        .setGone(R.id.tv_rmb, true)
                        .setVisible(R.id.iv_points_total, true)
                    // The same price goes into both view sets, which the layout presents in
                    // different places.
                    holder.setText(R.id.tv_good_price_p, order.realTotalPoints)
                        .setGone(R.id.tv_rmb_p, true)
                        .setVisible(R.id.iv_points_total_p, true)
                    (holder.getView(R.id.iv_points_total) as McdImage).setImageUrl(item.pointsIcon)
                    (holder.getView(R.id.iv_points_total_p) as McdImage).setImageUrl(item.pointsIcon)
                } else {
                    //支付显示
                    holder.setText(R.id.tv_good_price, order.realTotalAmount)
                        .setVisible(R.id.tv_rmb, true)
                        .setGone(R.id.iv_points_total, true)
                    holder.setText(R.id.tv_good_price_p, order.realTotalAmount)
                        .setVisible(R.id.tv_rmb_p, true)
                        .setGone(R.id.iv_points_total_p, true)


                    // The same mixed-price rule as the multi branch applies, here writing
                    // "+points" into both tv_good_points views.
                    val totalAmount = order.realTotalAmount
                    val pointAmount = order.realTotalPoints
                    if (!totalAmount.isNullOrEmpty() && !StringUtil.strEquals(order.realTotalAmount, "0")
                        && !pointAmount.isNullOrEmpty() && !StringUtil.strEquals(order.realTotalPoints, "0")
                    ) {
                        val pointPrice = StringBuilder("+")
                            .append(order.realTotalPoints)
                            .append(order.pointShowName)
                            .toString()

                        //显示积分价格
                        holder.setVisible(R.id.tv_good_points, true)
                            .setText(R.id.tv_good_points, pointPrice)
                        holder.setVisible(R.id.tv_good_points_p, true)
                            .setText(R.id.tv_good_points_p, pointPrice)
                    } else {
                        holder.setGone(R.id.tv_good_points, true)
                        holder.setGone(R.id.tv_good_points_p, true)
                    }
                }

                when {
                    // Status 1 is shown in red and all other statuses in grey. Both colours are
                    // set explicitly because the holder is reused.
                    order.orderStatus == 1 -> {
                        holder.setTextColor(
                            R.id.tv_list_status,
                            ContextCompat.getColor(context, R.color.lib_red_DB0007)
                        )
                    }
                    else -> {
                        holder.setTextColor(
                            R.id.tv_list_status,
                            ContextCompat.getColor(context, R.color.lib_gray_666666)
                        )
                    }
                }


                //设置角标
                val tag = order.tag
                val tagDesc = tag?.name
                val tagColor = tag?.color
                // The tag label logic matches the multi branch: the colour is parsed as "#" plus
                // the stored hex, and a parse failure is only logged.
                if (!tagDesc.isNullOrEmpty() && !tagColor.isNullOrEmpty()) {
                    holder.setText(R.id.tv_wx_label, tagDesc)
                        .setVisible(R.id.tv_wx_label, true)
                    try {
                        val background = (holder.getView(R.id.tv_wx_label) as TextView).background
                        if (background is GradientDrawable) {
                            val strokeWidth = ExtendUtil.dip2px(context, 0.5f)
                            background.setStroke(strokeWidth, Color.parseColor("#$tagColor"))
                        }
                        (holder.getView(R.id.tv_wx_label) as TextView).setTextColor(
                            Color.parseColor(
                                "#$tagColor"
                            )
                        )
                    } catch (e: Exception) {
                        LogUtil.e("GreatGiftAdapter", e.message)
                    }
                } else {
                    holder.setGone(R.id.tv_wx_label, true)
                }

                // The dotted line is shown, then hidden again if the order has no operations.
                holder.setVisible(R.id.view_dotted_line, true)

                val orderOperations = order.orderOperations
                if (orderOperations != null && orderOperations.isNotEmpty()) {
                    //设置按钮显示
                    bindOperationButtons(holder, orderOperations, item)
                } else {
                    holder.setGone(R.id.tv_btn1, true)
                    holder.setGone(R.id.tv_btn2, true)
                    holder.setGone(R.id.tv_btn3, true)
                    holder.setGone(R.id.view_dotted_line, true)
                }

                //设置待支付倒计时
                updateCountDown(item, holder)

                //首个商品信息
                val goods = order.goods
                // Only the first goods entry is displayed. When goods is null or empty, the goods
                // image and name views keep whatever the holder last showed.
                if (goods != null && goods.isNotEmpty()) {
                    val good = order.goods?.get(0)
                    val goodsImage = (holder.getView(R.id.iv_goods) as McdImage)
                    // A missing skuImage becomes an empty URL and is not skipped.
                    goodsImage.setImageUrl(good?.skuImage ?: "")
                    goodsImage.clipToOutline = true
                    // The goods image is clipped to an outline with 10 dp rounded corners,
                    // converted to pixels before the provider is built.
                    goodsImage.outlineProvider = RoundCornerOutlineProvider(ExtendUtil.dip2px(context, 10f).toFloat())
                    // SPECIAL products are centred without scaling. All other products are fitted
                    // and aligned to the end of the view.
                    if (item.productType == ProductTypes.SPECIAL) {
                        goodsImage.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.CENTER)
                    } else {
                        goodsImage.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_END)
                    }

                    // A positive partyId marks a party-style goods entry, whose subtitle is the
                    // store name. Other goods, including those with a null partyId, show the SKU
                    // name.
                    if ((good?.partyId ?: 0L) > 0L) {
                        holder.setText(R.id.tv_sub_title, good?.storeName)
                    } else {
                        holder.setText(R.id.tv_sub_title, good?.skuName)
                    }

                    // Only shopId "5" can show a party date and time. Its non-type-2 goods that
                    // have a date or start time also replace the count line with the people count
                    // from memNum.
                    if (item.shopId == "5") {
                        if (good?.spuType != 2) {
                            if (good?.partyDate.isNullOrEmpty() && good?.partyTimeStart.isNullOrEmpty()) {
                                holder.setGone(R.id.tv_restaurant_name, true)
                            } else {
                                holder.setText(
                                    R.id.tv_good_num,
                                    context.getString(R.string.order_list_people, good?.memNum)
                                )
                                // The restaurant line is the party date followed directly by the
                                // start time, with no separator added here.
                                holder.setVisible(R.id.tv_restaurant_name, true)
                                    .setText(R.id.tv_restaurant_name, good?.partyDate + good?.partyTimeStart)
                            }
                        } else {
                            holder.setGone(R.id.tv_restaurant_name, true)
                        }
                    } else {
                        holder.setGone(R.id.tv_restaurant_name, true)
                    }

                    // This pass runs after the shopId block and sets the final visibility for
                    // every shop. It shows the restaurant line whenever a date or start time
                    // exists, and hides it otherwise.
                    if (good?.spuType != 2) {
                        holder.setVisible(R.id.tv_sub_title, true)
                        if (good?.partyDate.isNullOrEmpty() && good?.partyTimeStart.isNullOrEmpty()) {
                            holder.setGone(R.id.tv_restaurant_name, true)
                        } else {
                            holder.setVisible(R.id.tv_restaurant_name, true)
                        }
                    } else {
                        (holder.getView(R.id.tv_sub_title) as TextView).visibility = View.INVISIBLE
                        // spuType 2 makes the subtitle INVISIBLE rather than GONE, so its space
                        // stays in the layout, and always hides the restaurant line.
                        holder.setGone(R.id.tv_restaurant_name, true)
                    }

                    // Both name views get the same treatment because the layout shows the goods
                    // name in two places.
                    val goodName = (holder.getView(R.id.tv_good_name) as TextView)
                    val goodNameP = (holder.getView(R.id.tv_good_name_p) as TextView)
                    // A null spuName is passed through as is, and setNameWithAuctionTag sets it as
                    // the view's text.
                    val spuName = good?.spuName
                    // Both name views get the name; auction orders also get the tag image.
                    setNameWithAuctionTag(goodName, spuName, item)
                    setNameWithAuctionTag(goodNameP, spuName, item)
                }

                // The countdown wording follows the same tag and language rules as the multi
                // branch.
                if (order.tag != null && !order.tag?.name.isNullOrEmpty()) {
                    if (order.tag?.name.isNullOrEmpty()) {
                        holder.setText(
                            R.id.tv_count_down_front,
                            context.getString(R.string.order_list_count_down_front)
                        )
                            .setText(
                                R.id.tv_count_down_after,
                                context.getString(R.string.order_string_minute)
                            )
                    } else {
                        // Under "cn", both the front text and the formatted suffix are set. Under
                        // other languages, only the suffix is set.
                        if (StringUtil.strEquals(AppConfig.getAppLanguage(), "cn")) {
                            holder.setText(
                                R.id.tv_count_down_front,
                                context.getString(R.string.order_string_please)
                            )
                                .setText(
                                    R.id.tv_count_down_after,
                                    context.getString(R.string.order_wechat_to_pay, order.tag?.name)
                                )
                        } else {
                            holder.setText(
                                R.id.tv_count_down_after,
                                context.getString(R.string.order_string_please, order.tag?.name)
                            )
                        }
                    }
                } else {
                    holder.setText(
                        R.id.tv_count_down_front,
                        context.getString(R.string.order_list_count_down_front)
                    )
                        .setText(
                            R.id.tv_count_down_after,
                            context.getString(R.string.order_string_minute)
                        )
                }
            }

            // The footer row only shows bottomText.
            2 -> {
                holder.setText(R.id.footer, item.bottomText)
            }
            // The history row sets a fixed label and opens mGiftUrl through the router on click. A
            // null or empty URL makes the click do nothing.
            3 -> {
                (holder.getView(R.id.tv_history) as TextView).text = context.getString(R.string.order_history_order)
                (holder.getView(R.id.tv_history) as TextView).setOnClickListener {
                    // The listener is replaced on every bind, so it always reads the URL of the
                    // entity now bound to this holder.
                    if(item.mGiftUrl.isNullOrEmpty()) return@setOnClickListener
                    UrlRouter.openUrl(context, item.mGiftUrl)
                }
            }

        }
    }

    /**
     * 设置 待支付 倒计时
     */
    fun updateCountDown(item: OrderListEntity, holder: BaseViewHolder) {
        // A missing order or missing leftPaySecond counts as zero, which hides the countdown.
        val leftPaySecond = item.order?.leftPaySecond ?: 0
        // A positive value shows the countdown as minutes and seconds. Minutes are not capped at
        // 59, so 3725 seconds shows "62:05".
        if (leftPaySecond > 0) {
            holder.setVisible(R.id.rl_count_down, true)
            val ms = 60000
            val second = 1000
            // The value is turned into milliseconds and then split. For 125 seconds,
            // countMillisecond is 125000, min is 125000 / 60000 = 2 and s is (125000 % 60000) /
            // 1000 = 5.
            val countMillisecond = leftPaySecond * second
            val min = countMillisecond / ms
            val s = countMillisecond % ms / second

            // The "00" pattern pads each part to at least two digits, so 2 minutes and 5 seconds
            // display as "02:05".
            val decimalFormat = DecimalFormat("00")
            holder.setText(R.id.tv_count_down, decimalFormat.format(min) + ":" + decimalFormat.format(s))
            // indexOf scans the adapter data for the entity, so the first row of the list gets
            // view_top_bg in both branches. Its cost grows with the list length on every countdown
            // refresh.
            if (data.indexOf(item) == 0) {
                holder.getView<View>(R.id.view_top_bg_2).visibility = View.GONE
                holder.getView<View>(R.id.view_top_bg).visibility = View.VISIBLE
            } else {
                holder.getView<View>(R.id.view_top_bg).visibility = View.GONE
                holder.getView<View>(R.id.view_top_bg).visibility = View.GONE
            }
        } else {
            if (data.indexOf(item) == 0) {
                holder.getView<View>(R.id.view_top_bg).visibility = View.VISIBLE
                holder.getView<View>(R.id.view_top_bg_2).visibility = View.GONE
            } else {
                holder.getView<View>(R.id.view_top_bg).visibility = View.GONE
                holder.getView<View>(R.id.view_top_bg).visibility = View.GONE
            }
            // The countdown container is hidden whenever no pay time remains, including when the
            // order is missing.
            holder.setGone(R.id.rl_count_down, true)
        }
    }

    /**
     * Rebuilds the horizontal goods strip inside a multi-goods row. It is called on every full
     * bind, so a fresh MallGoodsAdapter and layout manager replace the previous ones each time.
     */
    fun bindGoodsList(context: Context, holder: BaseViewHolder, order: Order?) {
        // 商品列表
        val mallRecyclerView = holder.getView<RecyclerView>(R.id.rv_goods)
        val verticalDivider = holder.getView<ImageView>(R.id.iv_divider)
        val contentLayout = holder.getView<ConstraintLayout>(R.id.ctl_order_item)

        // A new child adapter per bind keeps one order's goods from leaking into another order's
        // row when holders are recycled.
        val childGoodListAdapter = MallGoodsAdapter(context)
        mallRecyclerView.adapter = childGoodListAdapter
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The goods scroll horizontally and are not reversed.
        mallRecyclerView.layoutManager = linearLayoutManager
        // 添加间距
        if (mallRecyclerView.itemDecorationCount == 0) mallRecyclerView.addItemDecoration(
            SpaceItemDecoration(0, 0, ExtendUtil.dip2px(context, 5f), 0)
        )

        // Taps on the strip are forwarded to the card layout, so tapping a goods image behaves
        // like tapping the order card.
        mallRecyclerView.setOnTouchListener(TouchClickListener(contentLayout))
        // 根据屏幕宽度可容纳的商品数计算是否显示 iv_divider
        val goods = order?.goods
        childGoodListAdapter.setGoods(goods)
        // The screen width in dp, minus 120 dp, is divided by an 85 dp slot per goods. On a 360 dp
        // screen this fits fewer than three goods, so three or more goods show the divider.
        val fullCount = (ExtendUtil.px2dip(context, ExtendUtil.getScreenWidth(context).toFloat()) - 120) / 85
        // A null goods list counts as zero goods, which hides the divider.
        verticalDivider.visibility = if ((goods?.size ?: 0) <= fullCount) View.GONE else View.VISIBLE
    }

    /**
     * Sets the name at once. For orders whose auction flag is 1, it later rewrites the text with
     * an auction tag image at the end, trimming long names to leave room for the tag. It returns
     * true when no tag is added and false when the tag is scheduled.
     */
    fun setNameWithAuctionTag(textView: TextView, productName: String?, item: OrderListEntity): Boolean {
        var modifyName = productName
        // The plain name is set before the auction check, so non-auction rows and the moment
        // before the posted block runs both show the untrimmed name.
        textView.text = modifyName
        val auction = item.order?.auction
        // Returns true when the order is not an auction, leaving the plain name as shown.
        if (auction == null || auction != 1) {
            return true
        }

        // The work is posted because textView.layout and width only exist after the view has been
        // measured and laid out.
        textView.post {
            val lineWidth: Float = textView.layout.getLineWidth(0)
            // This estimates one character's width from the first line: the line's width is
            // divided by its end offset plus one.
            val singleTextWidth: Float = lineWidth / (textView.layout.getLineEnd(0) + 1)
            // The estimate gives how many characters fit in the view's width.
            val singleWidth: Int = floor(textView.width / singleTextWidth).toInt()
            // Two lines' worth of characters minus 7 leaves room for the tag and the ellipsis.
            // With a 300 px line ending at offset 19, each character is about 15 px, a 300 px view
            // fits 20 characters, and the limit is 33.
            val overLimitNum: Int = singleWidth * 2 - 7
            //判断是否超过两行

            if (textView.paint.measureText(modifyName) > 2 * lineWidth - ExtendUtil.dip2px(context, 15f)) {
                // take keeps at most overLimitNum characters, so a shorter name is kept whole.
                modifyName = modifyName?.take(overLimitNum.coerceAtLeast(0)) + "..."
            }
            // The trimmed or unchanged name is shown first, then replaced by the spannable version
            // just below.
            textView.text = modifyName

            // Two spaces are appended after the name; the last one is replaced by the tag image
            // and the other keeps a gap before it.
            val textSpannable = SpannableString("$modifyName  ")

            // startLength includes both spaces, so the span range covers only the final character.
            val startLength = textSpannable.length
            // The tag artwork depends on the app language: the "cn" drawable for Chinese and the
            // "en" drawable otherwise.
            var auctionDrawable = if ("cn" == AppConfig.getAppLanguage()) {
                ContextCompat.getDrawable(context, R.drawable.order_auction_tag_cn) ?: context.resources.getDrawable(R.drawable.order_auction_tag_cn)
            } else {
                ContextCompat.getDrawable(context, R.drawable.order_auction_tag_en) ?: context.resources.getDrawable(R.drawable.order_auction_tag_en)
            }
            // An ImageSpan needs drawable bounds to size itself. Using the intrinsic size draws
            // the tag at its natural dimensions.
            auctionDrawable.setBounds(0, 0, auctionDrawable.intrinsicWidth, auctionDrawable.intrinsicHeight)
            // ALIGN_BOTTOM sits the tag on the bottom of the line. INCLUSIVE_EXCLUSIVE makes text
            // inserted at the span's start take the span, but not text inserted at its end.
            textSpannable.setSpan(ImageSpan(auctionDrawable, ImageSpan.ALIGN_BOTTOM), startLength - 1, startLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            textView.text = textSpannable
        }
        // The false result means the auction tag is applied later, once the posted block runs.
        return false
    }

    /**
     * 设置订单支持的 按钮支付状态
     *
     * @param operations 按钮 支付状态
     */
    fun bindOperationButtons(
        holder: BaseViewHolder,
        operations: List<OrderOperation>?,
        item: OrderListEntity
    ) {

        (holder.getView(R.id.tv_btn1) as TextView).background = ContextCompat.getDrawable(
            context,
            R.drawable.order_list_orange_14_btn_bg
        )
        // Button count follows the number of operations. Each branch shows exactly the buttons it
        // fills and hides the rest, because holders are recycled. tv_btn1 is reset to the orange
        // background above for the same reason.
        if (!operations.isNullOrEmpty()) {
            when (operations.size) {
                // A single operation fills only the primary orange button.
                1 -> {
                    holder.setVisible(R.id.tv_btn1, true)
                    holder.setGone(R.id.tv_btn2, true)
                    holder.setGone(R.id.tv_btn3, true)
                    holder.setText(R.id.tv_btn1, operations[0]?.name)
                }
                // Two operations add tv_btn2 with the white bordered background, which marks it as
                // secondary to the first.
                2 -> {
                    holder.setVisible(R.id.tv_btn1, true)
                    holder.setVisible(R.id.tv_btn2, true)
                    holder.setGone(R.id.tv_btn3, true)
                    holder.setText(R.id.tv_btn1, operations[0]?.name)
                    if (operations.size > 1) {
                        holder.setText(R.id.tv_btn2, operations[1]?.name)
                        (holder.getView(R.id.tv_btn2) as TextView).background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.order_list_white_14_border_btn_bg
                            )
                    }
                }
                // Three operations fill all three buttons. The second and third get the white
                // bordered style.
                3 -> {
                    holder.setVisible(R.id.tv_btn1, true)
                    holder.setVisible(R.id.tv_btn2, true)
                    holder.setVisible(R.id.tv_btn3, true)
                    holder.setText(R.id.tv_btn1, operations[0]?.name)
                    if (operations.size > 2) {
                        holder.setText(R.id.tv_btn2, operations[1]?.name)
                        holder.setText(R.id.tv_btn3, operations[2]?.name)
                        (holder.getView(R.id.tv_btn2) as TextView).background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.order_list_white_14_border_btn_bg
                            )
                        (holder.getView(R.id.tv_btn3) as TextView).background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.order_list_white_14_border_btn_bg
                            )
                    }
                }
                else -> {
                    // Four or more operations show the first three as buttons and collect the rest
                    // into ActionItems for the more menu. With five operations, indices 3 and 4
                    // are collected.
                    holder.setVisible(R.id.tv_btn1, true)
                    holder.setVisible(R.id.tv_btn2, true)
                    holder.setVisible(R.id.tv_btn3, true)
                    val actionItems = arrayListOf<ActionItem>()
                    for (i in operations.indices) {
                        // Only indices above 2 are collected, because the first three are already
                        // shown as buttons.
                        if (i > 2 && i < operations.size) {
                            val operation = operations[i]
                            val newActionItem = ActionItem(
                                operation?.name,
                                operation?.code,
                                operation?.url
                            )
                            actionItems.add(newActionItem)
                        }
                    }
                    // The overflow list is stored on the entity, so code that handles the more
                    // button's click can read it from the bound item.
                    item.buttonList = actionItems

                    if (operations.isNullOrEmpty()) {
                        return
                    }
                    holder.setText(R.id.tv_btn1, operations[0]?.name)
                    if (operations.size > 2) {
                        holder.setText(R.id.tv_btn2, operations[1]?.name)
                        holder.setText(R.id.tv_btn3, operations[2]?.name)
                        (holder.getView(R.id.tv_btn2) as TextView).background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.order_list_white_14_border_btn_bg
                            )
                        (holder.getView(R.id.tv_btn3) as TextView).background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.order_list_white_14_border_btn_bg
                            )
                    }
                }
            }
            // The more button's visibility follows item.buttonList, which only the four-or-more
            // branch above fills. The button shows for a non-empty list and hides for a null or
            // empty one.
            val buttons = item.buttonList
            if (buttons == null || buttons.isEmpty()) {
                holder.setGone(R.id.iv_more_button, true)
            } else {
                holder.setVisible(R.id.iv_more_button, true)
            }
        }
    }

    /**
     * Forwards taps on the nested goods list to the order card layout, so the card's click
     * handling runs.
     */
    class TouchClickListener(private val layout: ConstraintLayout?) : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // Fires on ACTION_UP unless the list is being dragged, so a scroll does not click.
            if(event.action == MotionEvent.ACTION_UP && (view as? RecyclerView)?.scrollState != RecyclerView.SCROLL_STATE_DRAGGING){
                // A null layout makes the forwarded click do nothing.
                layout?.performClick()
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
            // its own children still get their touches.
            return false
        }
    }
}
