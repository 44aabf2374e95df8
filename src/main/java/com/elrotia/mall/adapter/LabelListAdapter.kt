/*
 * Binds activity label items in a multi-type quick adapter, filling a TagTxtView with each item's
 * label text and color.
 */
package com.elrotia.mall.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.component.tag.TagTxtView
import com.elrotia.mall.R
import app.list.item.ActivityLabelItem

class LabelListAdapter : BaseMultiItemQuickAdapter<ActivityLabelItem, BaseViewHolder>() {

    override fun convert(holder: BaseViewHolder, item: ActivityLabelItem) {
        when(holder.itemViewType) {
            // Only rows of view type 1 are bound; every other type is left unchanged.
            1 -> {
                holder.getView<TagTxtView>(R.id.tv_label_view).setLabel(item.labelInfo?.label, item.labelInfo?.labelColor)
            }
        }
    }
}
