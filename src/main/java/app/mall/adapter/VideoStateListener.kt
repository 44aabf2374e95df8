/*
 * Reacts to the sale detail banner video's states. Once the video is prepared, it shows the cover,
 * sets the data source, makes a tap on the video pause it and a tap on the sound button resume it,
 * and autoplays only when the network type is 1. When the video does not autoplay, or when it
 * ends, the banner moves to item 1 and its auto-scroll restarts. model.selected records whether
 * the video is playing.
 */
package app.mall.adapter

import android.view.View
import android.widget.ImageView
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.view.video.TextureVideoView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NetWorkUtils
import com.elrotia.mall.adapter.MallSaleDetailAdapter
import app.list.item.SaleDetailItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class VideoStateListener(adapter : MallSaleDetailAdapter,imageCover : ImageView, listRef: List<*>?,videoView: TextureVideoView, videoUrl:String?,model : SaleDetailItem,sound: ImageView, banner:Banner<*, *>) : TextureVideoView.VideoStateListener {

    private val adapter = adapter
    private val cover  = imageCover
    private val url  = videoUrl
    private val videoView = videoView
    private val model = model
    private val soundButton = sound
    private val list = listRef
    private val banner = banner

    override fun onVideoEnd() {
        // If ExtendUtil.isListNull reports the list, the video stays in place and the banner is
        // left alone.
        if(ExtendUtil.isListNull(list)){
            return
        }
        // Jumps to item 1 without animation and hides the video and cover. The banner is then
        // stopped and restarted through a posted message, so scrolling resumes after this callback
        // returns.
        banner.setCurrentItem(1,false)
        videoView.visibility = View.GONE
        cover.visibility = View.GONE
        banner.stop()
        banner.post{banner.start()}

    }

    override fun onVideoPrepared() {
        cover.visibility = View.VISIBLE
        if(ExtendUtil.isListNull(list)){
            // If ExtendUtil.isListNull reports the list, the video loops instead of handing over
            // to the banner.
            videoView.setLooping(true)
        }
        videoView.setDataSource(url)
        videoView.setOnClickListener { view ->
            videoView.pause()
            model.selected = false
            soundButton.visibility = View.VISIBLE
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // The sound button doubles as the resume control; it hides itself once playback restarts.
        soundButton.setOnClickListener { view ->
            videoView.play()
            model.selected = true
            soundButton.visibility = View.GONE
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        if (NetWorkUtils.getNetworkType(adapter.context) == 1) {
            videoView.play()
            model.selected = true
        }else{
            // When not autoplaying, the banner takes over just as it does at video end, and the
            // model is marked as not playing.
            if(ExtendUtil.isListNull(list)){
                return
            }
            banner.setCurrentItem(1,false)
            videoView.visibility = View.GONE
            cover.visibility = View.GONE
            banner.stop()
            banner.post{banner.start()}
            model.selected = false
        }

    }

    override fun onVideoError() {
    }
}
