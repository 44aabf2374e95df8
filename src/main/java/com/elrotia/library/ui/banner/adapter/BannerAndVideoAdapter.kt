/*
 * Supplies a banner carousel with three kinds of pages: a plain image banner, an image banner with
 * a replay button for a video in the first slot, and an announcement banner. getItemViewType picks
 * the kind from each item's data index and the hasVideo flag, onCreateHolder inflates the matching
 * layout, and onBindView fills it. The replay margins, cornerRadius and replayListener are shared
 * adapter state, read at every bind or click.
 */
package com.elrotia.library.ui.banner.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.R
import com.elrotia.library.model.store.AnnouncementInfo
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.ui.view.StoreCloseBannerView

/**
 * Banner + video Adapter
 */
class BannerAndVideoAdapter(var dataList: List<BannerItem>, var hasVideo: Boolean) : BannerAdapter<BannerAndVideoAdapter.BannerItem, RecyclerView.ViewHolder>(dataList) {

    companion object {
        /**The first position video playback type*/
        const val TYPE_FIRST_VIDEO = 1
        /**Normal banner type*/
        const val TYPE_BANNER = 0
        /**Type of announcement banner*/
        const val TYPE_ANNOUNCEMENT = 2
    }

    /**
     * Zero or less loads the image without rounding; any positive value loads it with rounded
     * corners of that radius.
     */
    var cornerRadius: Float = 0f

    var replayListener: ReplayClickListener? = null

    /**
     * These four margins are applied to the replay button at each bind, so a change shows only on
     * pages bound after setReplayViewMargin.
     */
    private var replayLeftMargin: Int = 0
    private var replayTopMargin: Int = 0
    private var replayRightMargin: Int = 0
    private var replayBottomMargin: Int = 0

    override fun getItemViewType(position: Int): Int {
        // getRealPosition turns the adapter position into a data index; an index outside dataList
        // falls back to item 0.
        var pos = getRealPosition(position)
        if (pos < 0 || pos >= dataList.size){
            pos = 0
        }

        // The announcement check comes first, so an item with mediaType 3 at index 0 with hasVideo
        // true still gets TYPE_ANNOUNCEMENT, not TYPE_FIRST_VIDEO.
        return if (dataList[pos].mediaType == 3) TYPE_ANNOUNCEMENT
        else if (pos == 0 && hasVideo) TYPE_FIRST_VIDEO else TYPE_BANNER
    }

    fun setReplayViewMargin(
            leftMargin: Int,
            topMargin: Int,
            rightMargin: Int,
            bottomMargin: Int
    ) {
        this.replayLeftMargin = leftMargin
        this.replayTopMargin = topMargin
        this.replayRightMargin = rightMargin
        this.replayBottomMargin = bottomMargin
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: BannerItem?, position: Int, size: Int) {
        if (holder is BannerReplayViewHolder) {
            if (cornerRadius > 0) {
                holder.mImage?.setRoundedImageUrl(data?.mediaUrl, cornerRadius)
            }else{
                holder.mImage?.setImageUrl(data?.mediaUrl)
            }

            (holder.mReplay?.layoutParams as RelativeLayout.LayoutParams?)?.let {
                it.setMargins(replayLeftMargin, replayTopMargin, replayRightMargin, replayBottomMargin)
            }

            // The listener is read when the button is tapped, not when it is bound, so it can be
            // assigned after the pages are built.
            holder.mReplay?.setOnClickListener {
                replayListener?.onReplay()
            }
        }else if (holder is AnnouncementViewHolder){

            holder.closeBannerView?.setData(data?.info)

            // Announcement pages show the replay row only when their item has isFirstTypeVideo
            // set.
            holder.mRlReplay?.visibility = if (data?.isFirstTypeVideo == true){
                View.VISIBLE
            }else{
                View.GONE
            }
            (holder.mReplay?.layoutParams as RelativeLayout.LayoutParams?)?.let {
                it.setMargins(replayLeftMargin, replayTopMargin, replayRightMargin, replayBottomMargin)
            }

            holder.mReplay?.setOnClickListener {
                replayListener?.onReplay()
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        if (viewType == TYPE_ANNOUNCEMENT){
            // The view is inflated without a parent, so it gets no layout params of its own; those
            // set on the next line make it fill the page.
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.lib_v_announcement_banner, null)
            view.layoutParams = layoutParams
            return AnnouncementViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.lib_v_video_and_banner, null)
            view.layoutParams = layoutParams
            // The replay row is hidden once, when the holder is made. A holder keeps its view
            // type, so binding never has to show or hide it again.
            if (viewType != TYPE_FIRST_VIDEO) {
                view.findViewById<RelativeLayout>(R.id.rl_replay).visibility = View.GONE
            }
            return BannerReplayViewHolder(view)
        }
    }

    class BannerReplayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mImage: McdImage? = view.findViewById(R.id.iv_image)
        var mReplay: TextView? = view.findViewById(R.id.tv_replay)
        var mRlReplay: RelativeLayout? = view.findViewById(R.id.rl_replay)
    }

    class AnnouncementViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var closeBannerView: StoreCloseBannerView? = view.findViewById(R.id.store_close_banner_view)
        var mReplay: TextView? = view.findViewById(R.id.tv_replay)
        var mRlReplay: RelativeLayout? = view.findViewById(R.id.rl_replay)
    }

    class BannerImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast needs the holder's view itself to be an McdImage; any other view throws.
         */
        var mImage: McdImage? = view as McdImage
    }

    interface ReplayClickListener{
        fun onReplay()
    }

    class BannerItem{

        var mediaUrl: String = ""

        var redirectUrl: String = ""

        var title: String = ""

        var isFirstTypeVideo: Boolean = false

        var info: AnnouncementInfo? = null

        /**
         * mediaType 3 marks the item as an announcement.
         */
        var mediaType: Int = 0
    }
}
