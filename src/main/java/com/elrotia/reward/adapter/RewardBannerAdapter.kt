/*
 * Supplies banner slides. Each holder wraps a full-size McdImage built in code, and binding looks
 * up the BannerInfo at that position in banners and shows its imageUrl.
 */
package com.elrotia.reward.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.reward.model.BannerInfo

class RewardBannerAdapter(val context: Context, var banners: ArrayList<BannerInfo>?) : BannerAdapter<BannerInfo, RecyclerView.ViewHolder>(banners) {
    class RewardViewHolder(image: McdImage) : RecyclerView.ViewHolder(image)

    override fun onBindView(view: RecyclerView.ViewHolder?, item: BannerInfo?, position: Int, listSize: Int) {
        /**
         * The item argument is not used; the image comes from banners by position.
         */
        bindImage(view, position)
    }
    private fun bindImage(holder: RecyclerView.ViewHolder?,position: Int) {
        // Positions outside 0 until itemCount, or an empty adapter, give null and leave the holder
        // unchanged; with itemCount 3, position 3 binds nothing.
        val item = if (itemCount > 0 && position in 0 until itemCount) banners?.get(position) else null
        if (item != null && holder is RewardViewHolder) {
            (holder.itemView as? McdImage)?.setImageUrl(item.imageUrl)
        }
    }

    /**
     * No layout is inflated: the image fills its parent in both directions, and bindImage reads it
     * back as the holder's itemView.
     */
    private fun createViewHolder(): RecyclerView.ViewHolder {
        val image = McdImage(context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return RewardViewHolder(image)
    }

    override fun onCreateHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return createViewHolder()
    }
}
