/*
 * Binds each row of an order-confirmation list to one of nine layouts, chosen by the integer view
 * type of its CheckoutItem: product detail, gift, invoice, agreement, address, blessing gift, mall
 * gift, order info and co-branded rights. convert switches on the holder's view type and fills
 * views from the item. It hands the mall-gift choices to bindMallGift and the available-points
 * footer to bindAvailablePoints, which the product branch may call twice. Holders are recycled, so
 * most branches set a view visible in one arm and gone in the other. Later steps in the product
 * branch overwrite visibility set by earlier ones, so their order decides what a row finally
 * shows.
 */
package com.elrotia.mall.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.mall.R
import app.mall.adapter.ActivityListListener
import app.ui.widget.RoundCornerOutlineProvider
import app.ui.widget.TextLinkSpan
import app.list.item.CheckoutItem
import app.list.item.GoodItem
import app.list.item.RightItem
import com.facebook.drawee.drawable.ScalingUtils

/**
 * The list goes straight to BaseMultiItemQuickAdapter, which picks each row's layout from the
 * item's type number registered in init.
 */
class OrderConfirmAdapter(list: MutableList<CheckoutItem>?): BaseMultiItemQuickAdapter<CheckoutItem, BaseViewHolder>(list){

    /**
     * Each addItemType pairs a view type number with the layout inflated for it; the when branches
     * in convert use the same numbers, so a new row kind needs both an entry here and a branch
     * there.
     */
    init {
        addItemType(1, R.layout.mall_item_order_confirm_detail)
        addItemType(2, R.layout.mall_item_order_confirm_gift)
        addItemType(3, R.layout.mall_item_order_confirm_invoice)
        addItemType(4, R.layout.mall_item_order_confirm_agreement)
        addItemType(5, R.layout.mall_item_order_confirm_address)
        addItemType(6, R.layout.mall_item_order_confirm_gift_more)
        addItemType(7, R.layout.mall_item_order_confirm_mall_gift)
        addItemType(8, R.layout.mall_item_order_confirm_order_info)
        addItemType(9, R.layout.mall_item_order_confirm_co_branded_info)
        // These ids are registered so the base adapter reports taps on them through its
        // item-child-click listener, together with the row position.
        addChildClickViewIds(R.id.iv_product_checkbox, R.id.iv_agreement_checkbox, R.id.iv_spec_add, R.id.iv_spec_subtract)
        addChildClickViewIds(R.id.ctl_address, R.id.ctl_gift_only, R.id.ctl_gift_more, R.id.ctl_do_not_give_away, R.id.ctl_blessing_bottom, R.id.ctl_gift_empty_select)
    }
    /**
     * Every branch writes into views looked up on the holder by id; a branch that returns early
     * leaves the recycled row showing whatever it held before.
     */
    override fun convert(holder: BaseViewHolder, item: CheckoutItem) {
        when (holder.itemViewType) {
            1 -> { //商品详情
                // Without goods the whole detail row is skipped; only the first entry of
                // goods.goods feeds the per-product fields below.
                val goods = item.goods ?: return
                val good = goods.goods?.firstOrNull()
                val yellowActiv = item.activities
                val goodGifts = yellowActiv?.goods//活动赠品列表
                val giftChooses = yellowActiv?.goodsChoose//活动礼品可选
                val rvActivityInfo = holder.getView<RecyclerView>(R.id.rv_activity_info)
                // The activity area has three states: a list of fixed gifts, an empty
                // optional-gift prompt, or nothing at all.
                if (!goodGifts.isNullOrEmpty()) {  //有活动赠品
                    holder.setGone(R.id.ctl_gift_empty_select, true)
                        .setVisible(R.id.iv_activ_line_left, true)
                        .setVisible(R.id.view_activ_line_right, true)
                    rvActivityInfo.visibility = View.VISIBLE
                    val list = mutableListOf<GoodItem>()
                    // The plus marker on each gift row is requested only when reward method 2
                    // offers more than one choosable good; two choices give true, one or none give
                    // false.
                    var showPlus = yellowActiv?.rewardMethod == 2 && (giftChooses?.goods?.size ?: 0) > 1
                    for (goodGift in goodGifts) {
                        list.add(GoodItem(1, goodGift, showPlus))
                    }
                    // A fresh adapter and layout manager are attached on every bind, so the nested
                    // list always shows this item's goodGifts rather than a recycled row's.
                    val activityListAdapter = ActivityListAdapter(list)
                    activityListAdapter.setOnItemChildClickListener(ActivityListListener(this))
                    rvActivityInfo.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    rvActivityInfo.adapter = activityListAdapter
                } else {
                    // Same condition as showPlus: with no fixed gifts but at least two choosable
                    // goods, an empty selection prompt replaces the list.
                    if(yellowActiv?.rewardMethod == 2 && (giftChooses?.goods?.size ?: 0) > 1){//可选空礼
                        holder.setVisible(R.id.ctl_gift_empty_select, true)
                            .setGone(R.id.iv_activ_line_left, true)
                            .setGone(R.id.view_activ_line_right, true)
                        val labelWords = giftChooses?.labelWords  //文案
                        val specialWords = giftChooses?.specialWords //特殊的文案
                        val tvGiftEmpty = holder.getView<TextView>(R.id.tv_gift_empty_select)

                        if (!labelWords.isNullOrEmpty() && !specialWords.isNullOrEmpty()) {
                            tvGiftEmpty.visibility = View.VISIBLE
                            // labelWords carries a {} placeholder; splitting on it and joining the
                            // parts around specialWords lets only that word be colored. Example:
                            // "Pick {} gift" with specialWords "one" gives "Pick one gift", and
                            // the red span covers indexes 5 to 8.
                            val words = labelWords.split("{}")
                            // Text is set only when both sides of the placeholder have text; "{}
                            // gift" splits into an empty first part, and this branch then sets no
                            // text.
                            if (words.size > 1 && words[0].isNotEmpty() && words[1].isNotEmpty()) {
                                val priceText = words[0] + specialWords + words[1]
                                val style = SpannableStringBuilder(priceText)
                                // indexOf returns the first match, so the span starts where
                                // specialWords first appears in the joined string.
                                val position = priceText.indexOf(specialWords)
                                val intColor = Color.parseColor("#DB0007")
                                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text
                                // inserted at either edge of the span.
                                style.setSpan(
                                    ForegroundColorSpan(intColor), position,
                                    position + specialWords.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                tvGiftEmpty.text = style
                            }
                        } else {
                            tvGiftEmpty.visibility = View.GONE
                        }
                        val mcdIvGiftSelect = holder.getView<McdImage>(R.id.mcd_iv_gift_select)
                        val goods = giftChooses?.goods
                        // Index 0 exists because the enclosing condition already required more
                        // than one choosable good; the first one's image is shown in the prompt.
                        val skuImage = goods?.get(0)?.skuImage
                        mcdIvGiftSelect.setImageUrl(skuImage)
                        rvActivityInfo.visibility = View.GONE
                    }else{
                        // Neither fixed gifts nor a choice: every part of the activity area is
                        // hidden so a recycled row does not keep an old prompt or list.
                        holder.setGone(R.id.ctl_gift_empty_select, true)
                            .setGone(R.id.iv_activ_line_left, true)
                            .setGone(R.id.view_activ_line_right, true)
                        rvActivityInfo.visibility = View.GONE
                    }

                }
                holder.getView<McdImage>(R.id.iv_product).setImageUrl(good?.skuImage)
                val sort = item.sort
                // The Fresco scale type depends on sort: 2 centers the image, any other value
                // aligns it to the end of the view.
                holder.getView<McdImage>(R.id.iv_product).hierarchy.setActualImageScaleType(if (sort == 2) ScalingUtils.ScaleType.CENTER else ScalingUtils.ScaleType.FIT_END)
                holder.setText(R.id.tv_product_title, good?.spuName)
                holder.setText(R.id.tv_product_subtitle, good?.skuName)
                holder.setText(R.id.tv_spec_num, good?.count.toString())
                //处理多份下单
                val cardTypeTips = good?.cardTypeTips
                // The multi-copy tip shows only when it has text and the count is at least 2; a
                // count of 1, or a null good giving 0, hides it.
                val cardTypeNum = good?.count ?: 0
                when {
                    cardTypeTips.isNullOrEmpty() -> holder.setGone(R.id.rl_sku_pop, true)
                    cardTypeNum < 2 -> holder.setGone(R.id.rl_sku_pop, true)
                    else -> {
                        holder.setVisible(R.id.rl_sku_pop, true)
                        holder.setText(R.id.tv_sku_pop, good?.cardTypeTips)
                    }
                }
                //购物卡提示信息
                if (goods.goodsDesc.isNullOrEmpty()) {
                    holder.setGone(R.id.ll_notice, true)
                } else {
                    holder.setVisible(R.id.ll_notice, true)
                    holder.setText(R.id.tv_card_notice, goods.goodsDesc)
                }
                //限购
                if (good?.addCount == false || good?.minusCount == false) {
                    holder.setVisible(R.id.tv_shop_notice, true)
                } else {
                    holder.setGone(R.id.tv_shop_notice, true)
                }
                // This check runs after the add/minus one and sets tv_shop_notice again, so
                // limitTips alone decides its final visibility and text; good!! cannot throw
                // because a non-empty limitTips implies good is not null.
                if (!good?.limitTips.isNullOrEmpty()) {
                    holder.setVisible(R.id.tv_shop_notice, true)
                    holder.setText(R.id.tv_shop_notice, good!!.limitTips)
                } else {
                    holder.setGone(R.id.tv_shop_notice, true)
                }

                val ivSpecAdd = holder.getView<ImageView>(R.id.iv_spec_add)
                //添加+
                if (good?.addCount == true) {
                    ivSpecAdd.background = ContextCompat.getDrawable(context, R.drawable.mall_spec_add)
                } else {
                    ivSpecAdd.background = ContextCompat.getDrawable(context, R.drawable.mall_spec_add_enable)
                }
                //数量 —
                val ivSpecSubtract = holder.getView<ImageView>(R.id.iv_spec_subtract)
                if (good?.minusCount == true) {
                    ivSpecSubtract.background = ContextCompat.getDrawable(context, R.drawable.mall_spec_subtract)
                } else {
                    ivSpecSubtract.background = ContextCompat.getDrawable(context, R.drawable.mall_spec_subtract_enable)
                }
                val type = item.quantity
                // For quantity 2 a label image is shown only for a checked item with a non-empty
                // name, which is passed as the image URL; any other quantity hides it, and a null
                // quantity leaves the label as it was.
                type?.also {
                    when (it.toInt()) {
                        2-> {
                            val view = holder.getView<McdImage>(R.id.imv_product_label)
                            when {
                                item.checked == true && !item.name.isNullOrEmpty() -> {
                                    view.visibility = View.VISIBLE
                                    view.setImageUrl(item.name)
                                }
                                else -> view.visibility = View.GONE
                            }
                        }
                        else -> holder.getView<McdImage>(R.id.imv_product_label).visibility = View.GONE
                    }
                }

                // For sort 2 with a freight value the subtotal row appears, with a points icon for
                // sku "2" or "3" and a currency mark otherwise; without freight, or for any other
                // sort, the row is hidden.
                if (item.sort == 2) {
                    if (goods.freight.isNullOrEmpty()) {
                        holder.setGone(R.id.view_dotted_line, true)
                            .setGone(R.id.tv_product_subtotal, true)
                            .setGone(R.id.ll_subtotal_price, true)
                    } else {
                        holder.setVisible(R.id.view_dotted_line, true)
                            .setVisible(R.id.tv_product_subtotal, true)
                            .setVisible(R.id.ll_subtotal_price, true)
                        if (item.sku == "2" || item.sku == "3") {
                            holder.setVisible(R.id.iv_sub_points, true)
                                .setGone(R.id.tv_postage_rmb, true)
                        } else {
                            holder.setGone(R.id.iv_sub_points, true)
                                .setVisible(R.id.tv_postage_rmb, true)
                        }
                    }
                } else {
                    holder.setGone(R.id.view_dotted_line, true)
                        .setGone(R.id.tv_product_subtotal, true)
                        .setGone(R.id.ll_subtotal_price, true)
                }

                // sku "2" and "3" switch the row to points mode: price and currency views are
                // hidden, the unit and total icons load from item.code, and the detail heading
                // uses the exchange string.
                if (item.sku == "2" || item.sku == "3") {
                    holder.setText(R.id.tv_product_points, good?.pointsText)
                        .setGone(R.id.tv_rmb, true)
                        .setGone(R.id.tv_product_price, true)
                        .setGone(R.id.tev_single_points_add, true) //+
                        .setGone(R.id.tev_points_add, true) //+
                        .setGone(R.id.tv_rmb_total, true)
                        .setGone(R.id.tv_total_price, true)
                        .setGone(R.id.tv_total_point, true)
                        .setGone(R.id.tv_postage_rmb, true)
                        .setGone(R.id.ll_available_point, true)
                        .setVisible(R.id.iv_sub_points, true)
                        .setVisible(R.id.iv_points, true)
                        .setText(R.id.tv_product_detail, R.string.mall_exchange_detail)
                    // In points mode the subtotal field shows goodsTotalPoints instead of a price.
                    holder.setText(R.id.tv_subtotal_price, goods.goodsTotalPoints)
                    holder.getView<McdImage>(R.id.iv_points).setImageUrl(item.code)
                    holder.getView<McdImage>(R.id.iv_sub_points).setImageUrl(item.code)
                    holder.setVisible(R.id.iv_points_total, true)
                    holder.getView<McdImage>(R.id.iv_points_total).setImageUrl(item.code)
                    // Called here and again at the end of the buyType "2" block; both calls read
                    // the same item, but the second one runs after layout_point may have been
                    // shown.
                    bindAvailablePoints(holder, item)
                    // The detail card background differs between points and cash mode, and the
                    // bottom line is shown only in points mode.
                    holder.getView<ConstraintLayout>(R.id.ctl_product_detail).background = ContextCompat.getDrawable(context, R.drawable.mall_shape_order_confirm_detail_points)
                    holder.getView<ImageView>(R.id.iv_bottom_line).visibility = View.VISIBLE
                } else {
                    // Cash mode hides every points view, including the single-points row; the
                    // buyType "2" step below can show the single-points views again.
                    holder.setText(R.id.tv_product_price, good?.priceText)
                        .setText(R.id.tv_total_price, goods.realTotalAmount)
                        .setVisible(R.id.tv_rmb, true)
                        .setVisible(R.id.tv_rmb_total, true)
                        .setVisible(R.id.tv_postage_rmb, true)
                        .setGone(R.id.iv_sub_points, true)
                        .setGone(R.id.tev_single_points_add, true) //+
                        .setGone(R.id.ll_single_points, true) //+
                        .setGone(R.id.tev_points_add, true) //+
                        .setGone(R.id.layout_point, true)
                        .setGone(R.id.ll_available_point, true)
                        .setVisible(R.id.tv_total, true)
                        .setText(R.id.tv_product_detail, R.string.mall_product_detail)
                    // The total label was already set in the chain above; this check hides it when
                    // realTotalAmount is empty.
                    if (goods.realTotalAmount.isNullOrEmpty()) {
                        holder.setGone(R.id.tv_total_price, true)
                    } else {
                        holder.setVisible(R.id.tv_total_price, true)
                        holder.setText(R.id.tv_total_price, goods.realTotalAmount)
                    }
                    holder.setText(R.id.tv_subtotal_price, goods.goodsTotalPrice)
                    holder.getView<ConstraintLayout>(R.id.ctl_product_detail)
                        .background = ContextCompat.getDrawable(context, R.drawable.mall_shape_order_confirm_detail)
                    holder.getView<ImageView>(R.id.iv_bottom_line).visibility = View.GONE
                }

                // The freight line follows the same rule as the subtotal row: only sort 2 with a
                // non-empty freight shows it.
                if(item.sort == 2){
                    if (goods.freight.isNullOrEmpty()) {
                        holder.setGone(R.id.tv_postage, true).setGone(R.id.tv_postage_freight, true)
                    } else {
                        holder.setText(R.id.tv_postage_freight, goods.freight)
                            .setVisible(R.id.tv_postage, true)
                            .setVisible(R.id.tv_postage_freight, true)
                            .setVisible(R.id.tv_rmb_freight, true)
                    }
                }else{
                    holder.setGone(R.id.tv_postage, true)
                        .setGone(R.id.tv_postage_freight, true)
                        .setGone(R.id.tv_rmb_freight, true)
                }
                //底部部分

                if (StringUtil.strEquals("2", goods.buyType)) {//兑换
                    // This block runs after the sku block, so for buyType "2" it has the last word
                    // on the total and single-points views; a non-empty realTotalPoints shows the
                    // total with the icon from goods.pointsIcon, replacing the one from item.code.
                    if (goods.realTotalPoints.isNullOrEmpty()) {
                        holder.setGone(R.id.layout_point, true)//积分
                    } else {
                        holder.setVisible(R.id.layout_point, true)//积分
                            .setVisible(R.id.tev_points_add, true)
                            .setVisible(R.id.tv_total_point, true)
                            .setText(R.id.tv_total_point, goods.realTotalPoints)
                        holder.setVisible(R.id.iv_points_total, true)
                        holder.getView<McdImage>(R.id.iv_points_total).setImageUrl(goods.pointsIcon)
                    }
                    // Single-unit points appear only when the first good has pointsText, and their
                    // icon then comes from goods.pointsIcon.
                    if (good?.pointsText.isNullOrEmpty()) {
                        holder.setGone(R.id.ll_single_points, true)
                            .setGone(R.id.tev_single_points_add, true)
                    } else {
                        holder.setVisible(R.id.ll_single_points, true)
                            .setVisible(R.id.tev_single_points_add, true)
                            .setText(R.id.tv_product_points, good?.pointsText)
                        holder.setVisible(R.id.iv_points, true)
                        holder.getView<McdImage>(R.id.iv_points).setImageUrl(goods.pointsIcon)
                    }
                    holder.setVisible(R.id.tv_total, true)
                    // Because this call comes after the total-points layout is shown, an empty
                    // remark hides layout_point and tev_points_add again.
                    bindAvailablePoints(holder, item)
                } else {
                    // Outside buyType "2" the single-points views are hidden, even when sku
                    // selects points mode.
                    holder.setGone(R.id.ll_single_points, true).setGone(R.id.tev_single_points_add, true)
                }
            }
            2 -> { //赠品
                val checkbox = holder.getView<ImageView>(R.id.iv_product_checkbox)
                // The gift checkbox mirrors enabled; null counts as unchecked.
                checkbox.isSelected = item.enabled == true
                holder.setText(R.id.tv_gift_title, item.gift?.title)
                    .setText(R.id.tv_gift_subtitle, item.gift?.desc)
                holder.getView<McdImage>(R.id.iv_gift).setImageUrl(item.gift?.image)
            }
            3 -> { //发票
                // Without an invoice the row's texts are not updated; the invoice layout reuses
                // the gift title and subtitle ids.
                val invoice = item.invoice ?: return
                holder.setText(R.id.tv_gift_title, invoice.title)
                holder.setText(R.id.tv_gift_subtitle, invoice.desc)
            }
            4 -> { //协议
                val checkbox = holder.getView<ImageView>(R.id.iv_agreement_checkbox)
                // The agreement checkbox state is read from hidden; null counts as unchecked.
                checkbox.isSelected = item.hidden == true
                val tvAgreement = holder.getView<TextView>(R.id.tv_product_agreement)
                // Builds the prefix string followed by each agreement title as a linked span,
                // separated by the "and" string. With three agreements A, B and C the text is
                // prefix + A + and + B + and + C; with one it is prefix + A.
                val sb = context.getString(R.string.mall_agreement_front).let { SpannableStringBuilder(it) }
                item.agreements?.also {
                    val agreementSize = it.size
                    for (i in 0 until agreementSize) {
                        val sub = it[i]?.title.let { SpannableStringBuilder(it) }
                        val url = it[i]?.url
                        // Each span covers the whole title and carries that agreement's url.
                        sub.setSpan(TextLinkSpan(context, url), 0, sub.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        when {
                            agreementSize > 1 -> {
                                when {
                                    i == agreementSize - 1 -> {
                                        sb.append(sub)
                                    }
                                    else -> {
                                        sb.append(sub).append(context.getString(R.string.mall_string_and))
                                    }
                                }
                            }
                            else -> {
                                sb.append(sub)
                            }
                        }
                    }
                }
                tvAgreement.text = sb
                // LinkMovementMethod routes taps on clickable spans inside a TextView to those
                // spans; without it the titles would not respond to touch.
                tvAgreement.movementMethod = LinkMovementMethod.getInstance()
            }
            5 -> { //收货地址
                val ctlAddress = holder.getView<ConstraintLayout>(R.id.ctl_address)
                // Corners are rounded by an outline built from 9 dp converted with
                // ExtendUtil.dip2px; clipToOutline makes the layout actually clip its content to
                // that outline.
                var ff = ExtendUtil.dip2px(context, 9f)
                ctlAddress.outlineProvider = RoundCornerOutlineProvider(ff.toFloat())
                ctlAddress.clipToOutline = true
                when {
                    // With no address, the name field shows the tip, or a prompt string when the
                    // tip is empty, and the confirmation tip becomes visible.
                    item.address == null -> {
                        when {
                            item.tip.isNullOrEmpty() -> holder.setText(R.id.tv_name,  context.getString(R.string.mall_please_select_shipping_address))
                            else -> holder.setText(R.id.tv_name, item.tip.toString().replace("null",""))
                        }
                        holder.setVisible(R.id.tv_confirm_tip, true)
                    }
                    else -> {
                        holder.setText(R.id.tv_name, item.address?.fullName)
                            .setText(R.id.tv_phone_num, item.address?.phone)
                            .setText(R.id.tv_address, ("${item.address?.cityName}${item.address?.address}${item.address?.detail}").replace("null",""))
                            .setGone(R.id.tv_confirm_tip, true)
                    }
                }
            }
            6 -> { //祝福礼物
                holder.setText(R.id.tv_gift_title, item.gift?.title)
                // The tips label and, below, the note each collapse their view when empty;
                // bindMallGift repeats the same two checks.
                when (item.gift?.tips.isNullOrEmpty()) {
                    true -> holder.setGone(R.id.tv_blessing_label, true)
                    else -> holder.setVisible(R.id.tv_blessing_label, true).setText(R.id.tv_blessing_label, item.gift?.tips)
                }
                val ctl_gift_only = holder.getView<ConstraintLayout>(R.id.ctl_gift_only)
                val ctl_gift_more = holder.getView<ConstraintLayout>(R.id.ctl_gift_more)
                when (item.note.isNullOrEmpty()) {
                    true -> holder.setGone(R.id.tv_gift_notice, true)
                    else -> holder.setVisible(R.id.tv_gift_notice, true).setText(R.id.tv_gift_notice, item.note)
                }
                val backgroundImg = item.gift?.backgroundImg
                // The background loads only for a non-empty URL, with a 10 dp radius on all four
                // corners; an empty value leaves the previous image in place.
                if (backgroundImg != null && backgroundImg.isNotEmpty()) {
                    holder.getView<McdImage>(R.id.iv_blessing_gift_background).setImageUrlWithRadii(
                        item.gift?.backgroundImg, ExtendUtil.dip2px(context, 10f).toFloat(), ExtendUtil.dip2px(context, 10f).toFloat(),
                        ExtendUtil.dip2px(context, 10f).toFloat(), ExtendUtil.dip2px(context, 10f).toFloat()
                    )
                }
                // Each option fills one of two slots by giftType: 1 goes to the only slot, any
                // other value, null included, to the more slot. Two options for the same slot
                // overwrite each other, and the later one wins.
                item.giftOpts?.let {
                    if (it.isNotEmpty()) {
                        val ivGiftOnly = holder.getView<McdImage>(R.id.iv_gift_only)
                        val ivGiftMore = holder.getView<McdImage>(R.id.iv_gift_more)
                        val tvGiftOnlyName = holder.getView<View>(R.id.tv_gift_only_name)
                        val tvGiftMoreName = holder.getView<View>(R.id.tv_gift_more_name)
                        val tvGiftOnlyDesc = holder.getView<View>(R.id.tv_gift_only_desc)
                        val tvGiftMoreDesc = holder.getView<View>(R.id.tv_gift_more_desc)
                        for (p in it) {
                            when (p?.giftType) {
                                1 -> {
                                    ivGiftOnly.setImageUrl(p?.image)
                                    holder.setText(R.id.tv_gift_only_name, p?.title)
                                        .setText(R.id.tv_gift_only_desc, p?.desc)
                                    // The slot is clickable only when opt is true; opt false dims
                                    // it to half opacity, while null keeps full opacity but still
                                    // disables it.
                                    ctl_gift_only.isEnabled = p?.opt == true
                                    when (p?.opt) {
                                        false -> {
                                            ivGiftOnly.alpha = 0.5f
                                            tvGiftOnlyName.alpha = 0.5f
                                            tvGiftOnlyDesc.alpha = 0.5f
                                        }
                                        else -> {
                                            ivGiftOnly.alpha = 1f
                                            tvGiftOnlyName.alpha = 1f
                                            tvGiftOnlyDesc.alpha = 1f
                                        }
                                    }
                                    // check 1 marks the slot selected and shows its tick; any
                                    // other value clears both.
                                    when (p?.check) {
                                        1 -> holder.setVisible(R.id.iv_gift_only_selected, true)
                                        else -> holder.setGone(R.id.iv_gift_only_selected, true)
                                    }
                                    ctl_gift_only.isSelected = p?.check == 1
                                }
                                else -> {
                                    ivGiftMore.setImageUrl(p?.image)
                                    holder.setText(R.id.tv_gift_more_name, p?.title)
                                        .setText(R.id.tv_gift_more_desc, p?.desc)
                                    ctl_gift_more.isEnabled = p?.opt == true
                                    when (p?.opt) {
                                        false -> {
                                            ivGiftMore.alpha = 0.5f
                                            tvGiftMoreName.alpha = 0.5f
                                            tvGiftMoreDesc.alpha = 0.5f
                                        }
                                        else -> {
                                            ivGiftMore.alpha = 1f
                                            tvGiftMoreName.alpha = 1f
                                            tvGiftMoreDesc.alpha = 1f
                                        }
                                    }
                                    when (p?.check) {
                                        1 -> holder.setVisible(R.id.iv_gift_more_selected, true)
                                        else -> holder.setGone(R.id.iv_gift_more_selected, true)
                                    }
                                    ctl_gift_more.isSelected = p?.check == 1
                                }
                            }
                        }
                    }
                }
            }
            7 -> { //商城礼物
                // Mall gifts add a do-not-give slot and a row-level enabled switch, both handled
                // in bindMallGift.
                bindMallGift(holder, item)
            }
            9 -> { //联名权益
                var otherRightTitle = item.otherRight
                // A title of any length shows the heading; a null or empty title hides it.
                val imgTitle = otherRightTitle?.title?.length ?: 0
                when {
                    imgTitle > 0 -> holder.setVisible(R.id.tv_co_branded_title, true).setText(R.id.tv_co_branded_title, otherRightTitle?.title)
                    else -> holder.setGone(R.id.tv_co_branded_title, true)
                }
                val infos = otherRightTitle?.rightsList
                // An empty rightsList hides the list; otherwise each entry, null ones included, is
                // wrapped as a RightItem of type 1 for CoBrandedAdapter.
                if (infos != null && infos.isEmpty()) {
                    holder.setGone(R.id.rv_co_branded_list, true)
                } else {
                    holder.setVisible(R.id.rv_co_branded_list, true)
                    val list = arrayListOf<RightItem>()
                    val size = infos?.size ?: 0
                    for (i in 0 until size) {
                        val info = infos?.get(i)
                        list.add(RightItem(1, info))
                    }
                    val rvCommodityList = holder.getView<RecyclerView>(R.id.rv_co_branded_list)
                    rvCommodityList.layoutManager = LinearLayoutManager(context)
                    // A new CoBrandedAdapter is attached on each bind. Change animations are then
                    // turned off, and the cast needs the list's item animator to be a
                    // SimpleItemAnimator, as the default one is.
                    val adapter = CoBrandedAdapter(list)
                    rvCommodityList.adapter = adapter
                    (rvCommodityList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                }
            }
        }
    }

    /**
     * Binds the mall gift row: title, tips label, note footer and background as in view type 6,
     * then up to three option slots. Unlike type 6, item.enabled gates the whole choice. When
     * enabled is true, each slot's opacity follows opt and its selection follows check. When it is
     * false or null, every slot is unselected, the only and more slots are dimmed to half opacity,
     * and the do-not-give slot stays fully opaque.
     */
    fun bindMallGift(helper: BaseViewHolder, item: CheckoutItem) {
        helper.setText(R.id.tv_gift_title, item.gift?.title)
        when (item.gift?.tips.isNullOrEmpty()) {
            true -> helper.setGone(R.id.tv_blessing_label, true)
            else -> helper.setVisible(R.id.tv_blessing_label, true).setText(R.id.tv_blessing_label, item.gift?.tips)
        }
        val ctl_do_not_give_away = helper.getView<ConstraintLayout>(R.id.ctl_do_not_give_away)
        val ctl_gift_only = helper.getView<ConstraintLayout>(R.id.ctl_gift_only)
        val ctl_gift_more = helper.getView<ConstraintLayout>(R.id.ctl_gift_more)
        val iv_not_gift_selected= helper.getView<ImageView>(R.id.iv_not_gift_selected)
        val iv_gift_only_selected = helper.getView<ImageView>(R.id.iv_gift_only_selected)
        val iv_gift_more_selected = helper.getView<ImageView>(R.id.iv_gift_more_selected)
        // An empty note collapses the whole blessing footer container, not just its text.
        when (item.note.isNullOrEmpty()) {
            true -> helper.setGone(R.id.ctl_blessing_bottom, true)
            else -> helper.setVisible(R.id.ctl_blessing_bottom, true).setText(R.id.tv_gift_notice, item.note)
        }
        val mallGiftBackgroundImg = item.gift?.backgroundImg
        if (mallGiftBackgroundImg != null && mallGiftBackgroundImg.isNotEmpty()) {
            helper.getView<McdImage>(R.id.iv_blessing_gift_background).setImageUrlWithRadii(
                item.gift?.backgroundImg, ExtendUtil.dip2px(context, 10f).toFloat(), ExtendUtil.dip2px(context, 10f).toFloat(),
                ExtendUtil.dip2px(context, 10f).toFloat(), ExtendUtil.dip2px(context, 10f).toFloat())
        }
        item.giftOpts?.also {
            if (it.isNotEmpty()) {
                val ivDoNotGiveAway = helper.getView<McdImage>(R.id.iv_do_not_give_away)
                val ivGiftOnly = helper.getView<McdImage>(R.id.iv_gift_only)
                val ivGiftMore = helper.getView<McdImage>(R.id.iv_gift_more)
                val tvDoNotGiveAwayName = helper.getView<View>(R.id.tv_do_not_give_away_name)
                val tvGiftOnlyName = helper.getView<View>(R.id.tv_gift_only_name)
                val tvGiftMoreName = helper.getView<View>(R.id.tv_gift_more_name)
                val tvDoNotGiveAwayDesc = helper.getView<View>(R.id.tv_do_not_give_away_desc)
                val tvGiftOnlyDesc = helper.getView<View>(R.id.tv_gift_only_desc)
                val tvGiftMoreDesc = helper.getView<View>(R.id.tv_gift_more_desc)
                // Slots are picked by giftType: 0 is do-not-give, 1 is only, anything else is
                // more. In the first two branches p is known to be non-null because p?.giftType
                // matched a number, so p is used without ?. there; the else branch also catches a
                // null p.
                for (p in it) {
                    when (p?.giftType) {
                        0 -> {
                            ivDoNotGiveAway.setImageUrl(p.image)
                            helper.setText(R.id.tv_do_not_give_away_name, p.title)
                                .setText(R.id.tv_do_not_give_away_desc, p.desc)
                            // Clickability follows opt alone, whatever item.enabled says.
                            ctl_do_not_give_away.isEnabled = p.opt == true
                            when(item.enabled){
                                true -> {//礼物是否可选
                                    when (p.opt) {
                                        false -> {
                                            ivDoNotGiveAway.alpha = 0.5f
                                            tvDoNotGiveAwayName.alpha = 0.5f
                                            tvDoNotGiveAwayDesc.alpha = 0.5f
                                        }
                                        else -> {
                                            ivDoNotGiveAway.alpha = 1f
                                            tvDoNotGiveAwayName.alpha = 1f
                                            tvDoNotGiveAwayDesc.alpha = 1f
                                        }
                                    }
                                    when (p.check) {
                                        1 -> {
                                            ctl_do_not_give_away.isSelected = true
                                            iv_not_gift_selected.visibility = View.VISIBLE
                                        }
                                        else -> {
                                            ctl_do_not_give_away.isSelected = false
                                            iv_not_gift_selected.visibility = View.GONE
                                        }
                                    }
                                }
                                else -> {
                                    // A disabled row clears the selection but leaves this slot
                                    // fully opaque.
                                    ctl_do_not_give_away.isSelected = false
                                    iv_not_gift_selected.visibility = View.GONE
                                    ivDoNotGiveAway.alpha = 1f
                                    tvDoNotGiveAwayName.alpha = 1f
                                    tvDoNotGiveAwayDesc.alpha = 1f
                                }
                            }
                        }
                        1 -> {
                            ivGiftOnly.setImageUrl(p.image)
                            helper.setText(R.id.tv_gift_only_name, p.title)
                                .setText(R.id.tv_gift_only_desc, p.desc)
                            ctl_gift_only.isEnabled = p.opt == true
                            when(item.enabled){
                                true -> {//礼物是否可选
                                    when (p.opt) {
                                        false -> {
                                            ivGiftOnly.alpha = 0.5f
                                            tvGiftOnlyName.alpha = 0.5f
                                            tvGiftOnlyDesc.alpha = 0.5f
                                        }
                                        else -> {
                                            ivGiftOnly.alpha = 1f
                                            tvGiftOnlyName.alpha = 1f
                                            tvGiftOnlyDesc.alpha = 1f
                                        }
                                    }
                                    when (p.check) {
                                        1 -> {
                                            ctl_gift_only.isSelected = true
                                            iv_gift_only_selected.visibility = View.VISIBLE
                                        }
                                        else -> {
                                            ctl_gift_only.isSelected = false
                                            iv_gift_only_selected.visibility = View.GONE
                                        }
                                    }
                                }
                                else -> {
                                    // A disabled row clears the selection and dims this slot.
                                    ctl_gift_only.isSelected = false
                                    iv_gift_only_selected.visibility = View.GONE
                                    ivGiftOnly.alpha = 0.5f
                                    tvGiftOnlyName.alpha = 0.5f
                                    tvGiftOnlyDesc.alpha = 0.5f
                                }
                            }
                        }
                        else -> {
                            ivGiftMore.setImageUrl(p?.image)
                            helper.setText(R.id.tv_gift_more_name, p?.title)
                                .setText(R.id.tv_gift_more_desc, p?.desc)
                            ctl_gift_more.isEnabled = p?.opt == true
                            when(item.enabled){
                                true -> {//礼物是否可选
                                    when (p?.opt) {
                                        false -> {
                                            ivGiftMore.alpha = 0.5f
                                            tvGiftMoreName.alpha = 0.5f
                                            tvGiftMoreDesc.alpha = 0.5f
                                        }
                                        else -> {
                                            ivGiftMore.alpha = 1f
                                            tvGiftMoreName.alpha = 1f
                                            tvGiftMoreDesc.alpha = 1f
                                        }
                                    }
                                    when (p?.check) {
                                        1 -> {
                                            ctl_gift_more.isSelected = true
                                            iv_gift_more_selected.visibility = View.VISIBLE
                                        }
                                        else -> {
                                            ctl_gift_more.isSelected = false
                                            iv_gift_more_selected.visibility = View.GONE
                                        }
                                    }
                                }
                                else -> {
                                    ctl_gift_more.isSelected = false
                                    iv_gift_more_selected.visibility = View.GONE
                                    ivGiftMore.alpha = 0.5f
                                    tvGiftMoreName.alpha = 0.5f
                                    tvGiftMoreDesc.alpha = 0.5f
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    //可用积分
    fun bindAvailablePoints(helper: BaseViewHolder, item: CheckoutItem) {
        // An empty remark hides the plus sign, the total-points layout and the available-points
        // row. Otherwise the label depends on sku: "2" uses desc or a default points string, any
        // other value uses the grade string. The available row and the total icon are then shown,
        // with remark as the amount.
        when {
            item.remark.isNullOrEmpty() -> {
                helper.setGone(R.id.tev_points_add, true).setGone(R.id.layout_point, true).setGone(R.id.ll_available_point, true)
            }
            else -> {
                // Only sku "2" is tested here, so sku "3" rows, which also use points mode in
                // convert, get the grade label.
                if (item.sku == "2") {
                    val text = when {
                        item.desc.isNullOrEmpty() -> context.getString(R.string.mall_integral_available_point)
                        else -> item.desc
                    }
                    helper.setText(R.id.tv_available, text)
                } else {
                    helper.setText(R.id.tv_available, context.getString(R.string.mall_integral_available_grade))
                }
                helper.setVisible(R.id.ll_available_point, true)
                    .setVisible(R.id.iv_points_total, true)
                    .setVisible(R.id.tv_available_points, true)
                    .setText(R.id.tv_available_points, item.remark)
            }
        }
    }

    /**
     * A single-method callback kept in listener.
     */
    interface EditListener{
        fun onEdit();
    }

    @JvmField
    var listener:EditListener?= null

    /**
     * Takes only a non-null listener; clearing it means assigning the field directly.
     */
    fun setListener(listener: EditListener){
        this.listener = listener
    }
}
