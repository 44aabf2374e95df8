/*
 * Binds gift rows for an activity detail list. View types 1 and 2 use the same layout, and convert
 * fills both the same way from the item's good. The edit icon is registered as a child click
 * target and appears only on checked items.
 */
package com.elrotia.mall.adapter

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.list.item.GoodItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import android.graphics.drawable.GradientDrawable

/**
 * Adapter for activity detail gift rows; both view types share one layout and are bound the
 * same way in convert.
 */
class ActivityListAdapter(data: MutableList<GoodItem>?) : BaseMultiItemQuickAdapter<GoodItem, BaseViewHolder>(data) {

    init {
        addItemType(1, R.layout.mall_item_activity_detail_info)
        addItemType(2, R.layout.mall_item_activity_detail_info)
        addChildClickViewIds(R.id.iv_gift_edit)

    }

    override fun convert(helper: BaseViewHolder, item: GoodItem) {
        when(helper.itemViewType) {
            1, 2 -> {
                // When good is null, the row returns without binding anything. A recycled holder
                // then keeps whatever it last showed.
                val goodItem = item.good ?: return
                val radius = ExtendUtil.dip2px(context, 4.0f).toFloat()
                helper.getView<McdImage>(R.id.iv_info_img).setImageUrlWithRadii(goodItem.skuImage, radius, radius, radius, radius)
                // Labels longer than 9 characters are cut to their first 9. A null label sets null
                // text.
                helper.getView<TextView>(R.id.tv_info_label).text = if ((goodItem.label?.length ?: 0) > 9) { goodItem.label?.substring(0, 9) } else goodItem.label
                helper.getView<TextView>(R.id.tv_info_label).setTextColor(Color.parseColor(goodItem.labelColor))
                // mutate gives this view its own copy of the background drawable. Without it, the
                // stroke color set below would also change other views that share the same
                // drawable state.
                val shape = (helper.getView<TextView>(R.id.tv_info_label).background as GradientDrawable).mutate() as GradientDrawable
                shape.setStroke(ExtendUtil.dip2px(context, 0.5f), Color.parseColor(goodItem.labelColor))
                helper.setText(R.id.tv_info_name, "${goodItem.spuName}${goodItem.skuName}")
                helper.setText(R.id.tv_info_count, goodItem.count.toString())
                // A null or empty original price hides the whole price block. Otherwise the
                // original price is prefixed with ¥ and drawn struck through next to the current
                // price.
                if (TextUtils.isEmpty(goodItem.oriPriceText)) {
                    helper.setGone(R.id.ll_price, true)
                } else {
                    helper.setVisible(R.id.ll_price, true)
                    helper.setText(R.id.tv_origin_price, StringBuilder().append("¥").append(goodItem.oriPriceText).toString())
                    helper.setText(R.id.tv_info_price, goodItem.priceText)
                    helper.getView<TextView>(R.id.tv_origin_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                }
                // 编辑按钮
                helper.getView<ImageView>(R.id.iv_gift_edit).visibility = if (item.checked != true) View.GONE else View.VISIBLE

            }
        }
    }
}
