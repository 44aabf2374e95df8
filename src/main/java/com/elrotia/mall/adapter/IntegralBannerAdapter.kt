/*
 * Shows a banner of MallBannerInfo images, each page a McdImage built in code, center-cropped to
 * fill its page and loaded from imgUrl.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.mall.model.list.MallBannerInfo

class IntegralBannerAdapter(private val context: Context,private val bannerList: List<MallBannerInfo>?) : BannerAdapter<MallBannerInfo, RecyclerView.ViewHolder>(bannerList) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val params: ViewGroup.LayoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val image = McdImage(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.layoutParams = params
        return ImageViewHolder(image)
    }

    override fun getItemViewType(position: Int): Int {
        // Positions that getRealPosition maps into bannerList get type 1 and all others get 0,
        // while onCreateHolder ignores the type and builds the same image page for both.
        val realPosition = getRealPosition(position)
        if (realPosition >= 0 && realPosition < (bannerList?.size ?: 0)) {
            return 1
        }
        return 0
    }

    override fun onBindView(holderUnit: RecyclerView.ViewHolder, data: MallBannerInfo, position: Int, size: Int) {
        if (holderUnit is ImageViewHolder) {
            // The check always passes for holders from onCreateHolder, which only returns
            // ImageViewHolder.
            holderUnit.image.setImageUrl(data.imgUrl)
        }
    }

    internal class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast holds because the holder's view is the McdImage created in onCreateHolder.
         */
        val image: McdImage = view as McdImage
    }
}
