/*
 * RecyclerView adapter that lays out share channels as icon-and-title cells. setShareData swaps
 * the channel list, the share model and the callback together, then redraws. On bind, each cell
 * gets a width that is a fraction of the screen and a fixed-ratio icon size. A click shares the
 * model through the channel, closes the hosting PosterShareDialog for most types and sends
 * analytics built from the dialog's title fields.
 */
package com.elrotia.library.sso

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.share.PosterShareDialog
import app.api.share.ShareChannel
import com.elrotia.library.R
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil

/**
 * 分享到各个应用的适配器
 */
internal class ShareAdapter(context: Context?) : RecyclerView.Adapter<ShareAdapter.ShareViewHolder>() {

    var callback: ShareCallback? = null
    var shareModel: ShareModel? = null
    var items: List<ShareChannel>? = null
    var context = context

    /**
     * Nothing renders until this is called, because a null items list makes getItemCount return 0.
     */
    fun setShareData(items: List<ShareChannel>?, shareModel: ShareModel?, callback: ShareCallback?) {
        this.items = items
        this.shareModel = shareModel
        this.callback = callback
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
        return createViewHolder(parent)
    }

    fun createViewHolder(parent: ViewGroup): ShareViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lib_v_share, parent, false)
        return ShareViewHolder(view)
    }

    override fun onBindViewHolder(holder: ShareViewHolder, index: Int) {
        // The non-null assertion relies on binding only happening when getItemCount is above 0,
        // which requires a non-null list.
        val item = items!![index]
        holder.title.text = item.getTitle(holder.itemView.context)

        holder.icon.setImageResource(item.getIcon())

        val layoutParams = holder.itemView.layoutParams
        layoutParams?.apply {
            // Between one and three channels share the screen width equally, and four or more each
            // get a quarter. For example, 2 channels give half the width each, while 6 channels
            // give a quarter each, so the list scrolls.
            width = ExtendUtil.getScreenWidth(holder.itemView.context) / if (itemCount > 0 && itemCount < 4) itemCount else 4
        }

        val iconLayoutParams = holder.icon.layoutParams
        iconLayoutParams?.apply {
            // Width and height both come from getRatioHeight(50f), so the icon stays square.
            width = ExtendUtil.getRatioHeight(50f)
        }

        val iconLayoutParams2 = holder.icon.layoutParams
        iconLayoutParams2?.apply {
            height = ExtendUtil.getRatioHeight(50f)
        }

        holder.itemView.setOnClickListener {
            // A null shareModel makes the click do nothing. A null callback still shares but skips
            // the dismiss and the tracking.
            shareModel?.let { it ->
                item.share(it)
                callback?.let { callback ->
                    val type = item.getType()
                    // The click handler requires the callback to be the PosterShareDialog that
                    // hosts this list.
                    val dialog = callback as PosterShareDialog
                    // Type 5 keeps the dialog open after sharing, and every other type closes it.
                    if (type != 5) {
                        dialog.dismiss()
                    }

                    //分享弹框点击按钮：点击至 0 微信、1 朋友圈、2 企业微信、3 保存图片、5 分享图片、其他 复制链接
                    val shareType: String = when (type) {
                        0 -> "分享到微信"
                        1 -> "分享到朋友圈"
                        2 -> "分享到企业微信"
                        3 -> "分享保存图片"
                        5 -> "分享图片"
                        else -> "复制链接"
                    }

                    val shareTitleNew = dialog.shareTitle
                    val shareContent = dialog.shareContent
                    // trackDialogClick runs only when both the title and the content are non-null.
                    // The content is passed in both of the first two arguments.
                    if (shareTitleNew != null && shareContent != null) {
                        AppTrackUtil.trackDialogClick(shareContent, shareContent, shareTitleNew, shareType)
                    }

                    // Only for this specific title is the subtitle sent as the second shareClick
                    // argument. Any other title is sent twice.
                    if ("分享组件版区" == dialog.shareTitle) {
                        AppTrackUtil.shareClick(dialog.shareTitle, dialog.subtitleText, shareType)
                    } else {
                        AppTrackUtil.shareClick(dialog.shareTitle, dialog.shareTitle, shareType)
                    }
                }
            }
        }
    }


    inner class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon = itemView.findViewById<ImageView>(R.id.iv_icon)
        val title = itemView.findViewById<TextView>(R.id.tv_title)
    }


    /**
     * Declares no members, so any ShareCallback the click handler uses must be a
     * PosterShareDialog.
     */
    interface ShareCallback {
    }
}
