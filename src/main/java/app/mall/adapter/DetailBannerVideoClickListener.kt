/*
 * Starts a detail banner video on click, using MallDetailAdapter.VideoCallback as the carrier of
 * video view, cover and URL, and reports the outer adapter's mute state as false before playback
 * begins.
 */
package app.mall.adapter

import android.text.TextUtils
import android.view.View
import com.elrotia.library.ui.view.video.TextureVideoView
import com.elrotia.mall.adapter.DetailBannerImageAdapter
import com.elrotia.mall.adapter.MallDetailAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class DetailBannerVideoClickListener(private val adapter: DetailBannerImageAdapter) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val listener = adapter.listener
        if (listener != null) {
            // A listener of any other type throws ClassCastException here.
            listener as MallDetailAdapter.VideoCallback
            val url = listener.url
            if (!TextUtils.isEmpty(url)) {
                val anim: TextureVideoView? = listener.videoView
                if (anim != null && !anim.isPlaying()) {
                    // Mute is reported as false before the video becomes visible and starts, so
                    // the sound state is set before the first frame plays.
                    listener.outer.onMuteChanged(false)
                    listener.videoView.visibility = View.VISIBLE
                    listener.coverView.visibility = View.VISIBLE
                    listener.videoView.play()
                }

            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
