/*
 * Adapts a list of MallBannerInfo to a banner widget, where each page is a full-size McdImage
 * whose URL is looked up by page position in bannerInfos. The base BannerAdapter creates holders
 * through onCreateHolder and binds them through onBindView, which passes the work to
 * bindBannerImage.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.mall.R
import com.elrotia.mall.model.list.MallBannerInfo

class MalListAdBannerAdapter(val context: Context, var bannerInfos: ArrayList<MallBannerInfo>?
) : BannerAdapter<Any?, Any>(bannerInfos) {

    inner class ImageViewHolder(image: McdImage) : RecyclerView.ViewHolder(image)

    fun createItemHolder(): RecyclerView.ViewHolder{
        var image = McdImage(context)
        /**
         * MATCH_PARENT on both axes makes the image fill the whole banner page.
         */
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ImageViewHolder(image)
    }

    /**
     * 绑定图片的viewholer view
     */
    fun bindBannerImage(holder: RecyclerView.ViewHolder?, position: Int) {
        // A position outside 0 until itemCount, or a null list, gives null, so the page gets
        // neither placeholder nor image.
        val mallBannerInfo = if (position in 0 until itemCount && bannerInfos != null) {
            bannerInfos!![position]
        }else {
            null
        }

        if (mallBannerInfo != null && holder is ImageViewHolder) {
            if (holder.itemView is McdImage) {
                (holder.itemView as McdImage).setPlaceHolder(R.drawable.mall_banner_place_holder)
                (holder.itemView as McdImage).setImageUrl(mallBannerInfo.imgUrl)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): Any = createItemHolder()

    /**
     * The data argument is ignored; the image comes from bannerInfos at the same position.
     */
    override fun onBindView(holder: Any?, data: Any?, position: Int, pageSize: Int) {
        bindBannerImage(holder as RecyclerView.ViewHolder?, position)
    }
}
