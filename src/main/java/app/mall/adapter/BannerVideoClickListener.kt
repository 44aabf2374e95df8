/*
 * Starts a banner video on click. It reads the adapter's current listener as a
 * BannerVideoCallback, and when that callback has a non-empty URL and its video is not already
 * playing, it shows the video and cover and calls play.
 */
package app.mall.adapter

import android.text.TextUtils
import android.view.View
import com.elrotia.library.ui.view.video.TextureVideoView
import com.elrotia.mall.adapter.BannerImageAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class BannerVideoClickListener(private val adapter: BannerImageAdapter) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val listener = adapter.listener
        if (listener != null) {
            // A listener of any other type throws ClassCastException here; a null listener skips
            // straight to tracking.
            listener as BannerVideoCallback
            val url = listener.url
            if (!TextUtils.isEmpty(url)) {
                val anim: TextureVideoView? = listener.videoView
                if (anim != null && !anim.isPlaying()) {
                    listener.videoView.visibility = View.VISIBLE
                    listener.coverView.visibility = View.VISIBLE
                    listener.videoView.play()
                }

            }

        }
        // The click is reported to the auto-track helper on every click, whether or not playback
        // started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
