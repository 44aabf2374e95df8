/*
 * Turns banner items into full-size image views. The banner base calls onCreateHolder and
 * onBindView with untyped arguments, which are cast and handed to createItemHolder and bindImage.
 * The context field must be assigned before holders are created, because createItemHolder builds
 * each McdImage from it.
 */
package com.elrotia.product.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.model.BannerItem

class BannerImageAdapter protected constructor() : BannerAdapter<Any?, Any?>(null) {
    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField
        val image: McdImage = view as McdImage
    }

    public override fun onBindView(holder: Any?, data: Any?, position: Int, size: Int) {
        // Any non-null data that is not a BannerItem makes this cast throw a ClassCastException.
        bindImage(holder as RecyclerView.ViewHolder?, data as BannerItem?)
    }

    public override fun onCreateHolder(parent: ViewGroup, viewType: Int): Any? {
        return createItemHolder(parent)
    }

    /**
     * 创建Item视图
     */
    fun createItemHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val image = McdImage(context)
        // MATCH_PARENT on both sides makes every image fill its banner page.
        image.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return ImageViewHolder(image)
    }

    /**
     * 绑定数据
     */
    fun bindImage(holder: RecyclerView.ViewHolder?, item: BannerItem?) {
        // Holders of any other type are skipped, so nothing is loaded into them.
        if(holder is ImageViewHolder) {
            // A null item passes a null URL straight through to setImageUrl.
            holder.image.setImageUrl(item?.mediaUrl)
        }
    }

    @JvmField
    var context: Context? = null
}
