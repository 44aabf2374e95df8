/*
 * Feeds the product-detail banner from a list of Media, showing each page as a plain image or as a
 * video cover with a play icon. The banner base calls getItemViewType, then onCreateHolder, then
 * onBindView, which delegates to bindMedia to load the URL matching the holder kind. A listener
 * passed to setListener is kept in a public field.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.mall.R
import com.elrotia.mall.model.Media

import app.mall.adapter.BannerImageViewHolder
import app.mall.adapter.DetailBannerVideoClickListener
import app.mall.adapter.DetailMediaViewHolder

class DetailBannerImageAdapter(val context: Context, val medias: List<Media>?, video: String) :
    BannerAdapter<Any, Any>(medias) {

    @JvmField
    var listener: OnBannerClickListener? = null

    /**
     * Banner点击监听
     */
    interface OnBannerClickListener

    /**
     * 设置监听器
     */
    fun setListener(listener: OnBannerClickListener) {
        this.listener = listener
    }

    /**
     * 绑定布局类型
     */
    override fun getItemViewType(position: Int): Int {
        val realPosition = getRealPosition(position)
        // Only the page at index 0 from getRealPosition may take its media's type, and all other
        // pages get 0. For example, types [1, 1] give 1 for the first page and 0 for the second,
        // so only the first page can become a video cover.
        return if (medias != null && realPosition >= 0 && realPosition < medias!!.size && realPosition == 0) {
            medias?.get(realPosition)?.type ?: 0
        } else 0
    }

    /**
     * 绑定数据
     */
    override fun onBindView(holder: Any, data: Any, position: Int, size: Int) {
        // This requires data to be a Media and holder a RecyclerView.ViewHolder, otherwise the
        // casts throw.
        bindMedia(holder as RecyclerView.ViewHolder, data as Media)
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Because the replay layout is inflated without a parent, its root params are lost, so
        // full-size params are set here on both branches.
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == 1) {
            val view = LayoutInflater.from(context).inflate(R.layout.mall_v_replay, null) // 使用LayoutInflater动态创建一个布局
            view.layoutParams = layoutParams
            viewHolder = DetailMediaViewHolder(view)
        } else {
            val view = McdImage(context)
            view.scaleType = ImageView.ScaleType.CENTER_INSIDE
            view.layoutParams = layoutParams
            viewHolder = BannerImageViewHolder(view)
        }

        return viewHolder
    }

    /**
     * 绑定数据
     */
    fun bindMedia(holder: RecyclerView.ViewHolder, media: Media) {
        if (holder is BannerImageViewHolder) {
            holder.image.setImageUrl(media.url)
        } else if (holder is DetailMediaViewHolder) {
            holder.image.setImageUrl(media.videoUrl)
            // Each bind attaches a new DetailBannerVideoClickListener holding this adapter,
            // replacing the one from earlier use.
            holder.playIcon.setOnClickListener(
                DetailBannerVideoClickListener(this)
            )
        }
    }
}
