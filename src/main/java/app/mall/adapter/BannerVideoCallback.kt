/*
 * Carries a video view, its cover and the video URL as the banner adapter's click listener, so
 * that BannerVideoClickListener can read them back to start playback.
 */
package app.mall.adapter

import android.widget.ImageView
import com.elrotia.library.ui.view.video.TextureVideoView
import com.elrotia.mall.adapter.BannerImageAdapter

class BannerVideoCallback(videoView: TextureVideoView, url: String, coverView: ImageView) : BannerImageAdapter.OnBannerClickListener{
    val videoView: TextureVideoView =  videoView
    val coverView: ImageView = coverView
    val url: String = url
}
