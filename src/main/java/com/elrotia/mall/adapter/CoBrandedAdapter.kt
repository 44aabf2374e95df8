/*
 * Binds a list of co-branded rights, where each type 1 row shows a right's name, description and
 * an optional image with rounded corners. Items are matched to the single layout registered in
 * init.
 */
package com.elrotia.mall.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R

import app.list.item.RightItem

class CoBrandedAdapter(data: ArrayList<RightItem>?) :
    BaseMultiItemQuickAdapter<RightItem, BaseViewHolder>(data) {

    override fun convert(holder: BaseViewHolder, item: RightItem) {
        when (holder.itemViewType) {
            1 -> {
                // A row whose rightInfo is null keeps whatever its recycled views last showed.
                item.rightInfo?.let {
                    holder.setText(R.id.tv_co_branded_name, it.rightsName)
                            .setText(R.id.tv_co_branded_desc, it.rightsDesc)
                    // A non-empty img is shown with a 5f radius, converted by ExtendUtil.dip2px,
                    // on all four corners. A null or empty img sets the image view to gone, and
                    // setVisible brings it back when the holder is reused.
                    if (!it.img.isNullOrEmpty() && it.img!!.isNotEmpty()) {
                        val round = ExtendUtil.dip2px(context, 5f).toFloat()
                        holder.setVisible(R.id.mcd_iv_co_branded_img, true)
                        holder.getView<McdImage>(R.id.mcd_iv_co_branded_img).setImageUrlWithRadii(it.img,
                                round,
                                round,
                                round,
                                round)
                    } else {
                        holder.setGone(R.id.mcd_iv_co_branded_img, true)
                    }
                }
            }
        }
    }

    init {
        addItemType(1, R.layout.mall_item_co_branded_info)
    }
}
