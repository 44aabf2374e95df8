/*
 * Shows a banner of image URLs and reports each banner's first exposure to analytics. The base
 * BannerAdapter receives the URL strings, while banners is a parallel list read at the same
 * position to get the title and the isExpose flag. onCreateHolder builds a full-size McdImage
 * holder, and onBindView casts holder and data before passing them to bindBannerItem.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.mall.R
import com.elrotia.mall.model.ParadiseBannerOutput

class MallBannerAdapter(val context: Context,
                         data: List<String>?,
                         val banners: List<ParadiseBannerOutput.BannerInfo>
                         ) : BannerAdapter<Any?, Any>(
    data
) {

    inner class ImageViewHolder(image: McdImage) : RecyclerView.ViewHolder(image)

    fun createItemHolder(): RecyclerView.ViewHolder{
        var image = McdImage(context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ImageViewHolder(image)
    }

    /**
     * 绑定图片的viewholer view
     */
    fun bindBannerItem(holder: RecyclerView.ViewHolder?, data: String?, position: Int) {
        if (holder is ImageViewHolder) {
            if (holder.itemView is McdImage) {
                (holder.itemView as McdImage).setPlaceHolder(R.drawable.mall_banner_place_holder)
                (holder.itemView as McdImage).setImageUrl(data)
            }

            // The isExpose flag is set on the BannerInfo object itself, so binding the same page
            // again sends no second event while that object lives; positions past the end of
            // banners load the image but send nothing.
            if (banners.size > position && !banners[position].isExpose) {
                val bannerInfo = banners[position]
                bannerInfo.isExpose = true
                val belongPage = "开心小会员频道页"
                val moduleRank = "1"
                val moduleName = "顶部Banner"
                val operationBitName = bannerInfo.title
                // rank is one-based, so the page at position 0 is reported with rank 1; a missing
                // title is sent as an empty string.
                val rank = position + 1
                val hashMap = hashMapOf(Pair("belong_page", belongPage), Pair("moduleRank", moduleRank), Pair("module_name", moduleName), Pair("Operation_bit_name", operationBitName ?: ""), Pair("rank", rank))
                AppTrackUtil.track("operationExpose", hashMap)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): Any = createItemHolder()

    override fun onBindView(holder: Any?, data: Any?, position: Int, pageSize: Int) {
        // The cast expects each data entry of the base adapter to be a String URL or null.
        bindBannerItem(holder as RecyclerView.ViewHolder?, data as String?, position)
    }
}
