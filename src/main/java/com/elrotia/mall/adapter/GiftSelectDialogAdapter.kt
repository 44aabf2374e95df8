/*
 * Binds the gift-choice list in a selection dialog, where each type 1 row shows a gift's image,
 * name, selling text, price, struck-through original price and a check icon. Taps on the row
 * container are routed to the adapter's child-click listener, registered in init.
 */
package com.elrotia.mall.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.mall.R

import app.list.item.ChooseGoodItem

class GiftSelectDialogAdapter(data: MutableList<ChooseGoodItem>?) :
    BaseMultiItemQuickAdapter<ChooseGoodItem, BaseViewHolder>(data) {
    override fun convert(holder: BaseViewHolder, item: ChooseGoodItem) {
        when (holder.itemViewType) {
            1 -> {
                // If good is null, the texts are set from null values and the check icon shows
                // unchecked.
                val good = item.good
                // The 4f radius, converted by ExtendUtil.dip2px, rounds all four image corners. A
                // check value of 1 shows the checked icon, and 0 or null shows the unchecked one.
                val round = ExtendUtil.dip2px(context, 4f).toFloat()
                holder.getView<McdImage>(R.id.mcd_iv_gift).setImageUrlWithRadii(good?.skuImage, round, round, round, round)
                holder.setText(R.id.tv_gift_name, good?.spuName)
                    .setText(R.id.tv_gift_desc, good?.selling)
                    .setText(R.id.tv_gift_price, good?.priceText)
                    .setText(R.id.tv_gift_origin_price, StringBuilder("¥").append(good?.oriPriceText).toString())
                // 设置选中状态
                holder.getView<ImageView>(R.id.iv_gift_check).setImageResource(
                    if (good?.check != null && good.check == 1) R.drawable.lib_btn_checked else R.drawable.lib_icon_checkbox_unchecked_black
                )
                // 设置中划线
                holder.getView<TextView>(R.id.tv_gift_origin_price).apply {
                    // Setting the strike-through flag on the paint draws the line through the
                    // text, and invalidate redraws it.
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    invalidate()
                }

            }
        }
    }

    init {
        addItemType(1, R.layout.mall_gift_select_normal_item)
        // A click on ctl_normal_gift_item in any row is reported through the adapter's child-click
        // callback, not the item click.
        addChildClickViewIds(R.id.ctl_normal_gift_item)
    }
}
