/*
 * Feeds a banner carousel from a list of AuMedia, showing each page either as a plain image or as
 * a video cover with a play icon. The banner base asks getItemViewType for a layout,
 * onCreateHolder builds the matching holder, and onBindView passes each holder to bindMedia, which
 * loads the URL for that holder kind. A listener given to setListener is kept in a public field.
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
import com.elrotia.mall.model.AuMedia

import app.mall.adapter.BannerImageViewHolder
import app.mall.adapter.BannerVideoClickListener
import app.mall.adapter.BannerMediaViewHolder

class BannerImageAdapter(val context: Context, val medias: List<AuMedia>?, video: String) :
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
        // Only the page whose index from getRealPosition is 0 can use its media's type, and every
        // other page gets 0. For example, medias of types [1, 1] give 1 for the first page and 0
        // for the second, so only the first page gets the video layout.
        return if (medias != null && realPosition >= 0 && realPosition < medias!!.size && realPosition == 0) {
            medias?.get(realPosition)?.type ?: 0
        } else 0
    }

    /**
     * 绑定数据
     */
    override fun onBindView(holder: Any, data: Any, position: Int, size: Int) {
        // Both casts assume the base passes a RecyclerView.ViewHolder and an AuMedia; anything
        // else throws ClassCastException.
        bindMedia(holder as RecyclerView.ViewHolder, data as AuMedia)
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null parent drops the layout root's own params, so both branches set
        // full-size params here.
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == 1) {
            val view = LayoutInflater.from(context).inflate(R.layout.mall_v_replay, null) // 使用LayoutInflater动态创建一个布局
            view.layoutParams = layoutParams
            viewHolder = BannerMediaViewHolder(view)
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
    fun bindMedia(holder: RecyclerView.ViewHolder, media: AuMedia) {
        if (holder is BannerImageViewHolder) {
            holder.image.setImageUrl(media.url)
        } else if (holder is BannerMediaViewHolder) {
            holder.image.setImageUrl(media.videoUrl)
            // A new click listener, built with this adapter, replaces the previous one on every
            // bind.
            holder.playIcon.setOnClickListener(
                BannerVideoClickListener(this)
            )
        }
    }
}
