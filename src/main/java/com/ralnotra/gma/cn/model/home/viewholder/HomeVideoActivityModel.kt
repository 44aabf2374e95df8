/*
 * Row model and view holder for a hot-activity card whose first list entry carries a video. The
 * model takes that entry's video URL when it is built, and bindData shows the cover and sets the
 * click and the one-time exposure tracking. Playback is driven only by BrokenViewEvent on the
 * EventBus: the holder whose bound position matches the event plays, and every other holder pauses
 * and shows its cover again.
 */
package com.ralnotra.gma.cn.model.home.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.home.track.PageTrackUtil
import app.router.UrlRouter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.ui.view.video.TextureVideoView
import com.elrotia.library.utils.ExtendUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.model.home.BrokenViewEvent
import com.ralnotra.gma.cn.model.home.HotActivityOutput
import com.ralnotra.gma.cn.model.home.IBaseModel
import com.ralnotra.gma.cn.model.home.IBrokenModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A hot activity whose first entry is a video (group style 1). Like the animated cards, only the
 * one card the home list picks (BrokenViewEvent) plays; the others show the cover.
 */
class HomeVideoActivityModel(var data: HotActivityOutput.HotActivityItem) : IBrokenModel(), IBaseModel {

    override val type = 8

    init {
        videoUrl = data.list?.get(0)?.videoUrl
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val videoView: TextureVideoView = itemView.findViewById(R.id.video_view)
        private val coverImage: McdImage = itemView.findViewById(R.id.iv_video_cover)
        private var model: HomeVideoActivityModel? = null
        private var pos = -1

        /**
         * Each holder registers when it is created and stays registered until
         * notifyRecyclerViewDestroyed, which the list's owner has to call to release the player
         * and unregister.
         */
        init {
            EventBus.getDefault().register(this)
        }

        fun bindData(model: HomeVideoActivityModel?, pos: Int) {
            val previous = this.model
            // When the holder is rebound to a different model, a video still playing for the old
            // model is paused and its flag cleared, so it does not keep playing under the new
            // card.
            if (previous != null && previous !== model && previous.isPlaying) {
                previous.isPlaying = false
                videoView.pause()
            }
            // A null model returns here and leaves the previous model and position in place.
            this.model = model ?: return
            this.pos = pos
            val item = model.data.list?.get(0) ?: return
            val width = AppConfig.screenWidth - ExtendUtil.dip2px(itemView.context, 30f)
            itemView.layoutParams?.height = (width * 325.0 / 345.0).toInt()
            coverImage.setImageUrl(item.image ?: "")
            coverImage.visibility = View.VISIBLE
            itemView.setOnClickListener {
                PageTrackUtil.trackOperation("首页", "热门活动", model.data.title, model.rank, false, item.title, 1, item.url)
                if (!item.url.isNullOrEmpty()) {
                    UrlRouter.openUrl(itemView.context, item.url!!)
                }
            }
            if (!model.isOperation) {
                model.isOperation = true
                PageTrackUtil.trackOperation("首页", "热门活动", model.data.title, model.rank, true, item.title, 1)
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(event: BrokenViewEvent) {
            val current = model ?: return
            // For example, an event for position 3 starts the holder bound at 3 if its model has a
            // video URL, and only once, since isPlaying guards against a restart; a playing holder
            // at 5 pauses and shows its cover.
            if (event.pos == pos && !current.videoUrl.isNullOrEmpty()) {
                if (!current.isPlaying) {
                    current.isPlaying = true
                    coverImage.visibility = View.GONE
                    videoView.setLooping(true)
                    videoView.setDataSourceAndPlay(current.videoUrl)
                }
            } else if (current.isPlaying) {
                current.isPlaying = false
                videoView.pause()
                coverImage.visibility = View.VISIBLE
            }
        }

        fun notifyRecyclerViewDestroyed() {
            videoView.release()
            EventBus.getDefault().unregister(this)
        }
    }
}
