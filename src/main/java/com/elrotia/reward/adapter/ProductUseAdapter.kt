/*
 * Fills the usage rows of a product detail's nested list. Only view type 1 is registered, with a
 * single layout, and convert sets that row from the entry's label: its icon is loaded through
 * Glide, its name becomes the title and its info the subtitle.
 */
package com.elrotia.reward.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.library.ui.view.McdImage
import com.elrotia.reward.R
import com.elrotia.reward.model.ProductUseInfo

class ProductUseAdapter(data: MutableList<ProductUseInfo>?) : BaseMultiItemQuickAdapter<ProductUseInfo, BaseViewHolder>(data) {

    init {
        addItemType(1, R.layout.reward_item_product_use)
    }

    override fun convert(helper: BaseViewHolder, item: ProductUseInfo) {
        when (helper.itemViewType) {
            1 -> {
                val label = item.label
                val ivDialogTitle =  helper.getView<McdImage>(R.id.iv_dialog_title)
                // A null label returns before any view is touched, so a recycled row keeps what
                // its previous item set.
                if (label == null) {
                    // 1. 异常判断
                    return
                }
                // 2. label.icon有则设置
                if (label.icon?.isEmpty() == true) {
                    helper.setGone(R.id.iv_dialog_title, true)
                } else {
                    Glide.with(context).load(label.icon).into(ivDialogTitle)
                }
                // 3. 设置标题
                helper.setText(R.id.tv__dialog_title, label.name)
                // 4. 设置内容
                helper.setText(R.id.tv_dialog_subtitle, label.info)
            }
        }
    }
}
