/*
 * Shows a media carousel: a video view and an image banner share one inflated layout, and
 * `setData` fills both from one mixed list. The first item with mediaType 2 goes to the video
 * view, while the mediaType 1 and 3 items drive a new banner adapter. When the video ends or
 * fails, it hides and the banner restarts from its second page. A replay tap on the adapter shows
 * the video view again. Corner radius and replay margin only reach an adapter that `setData` has
 * already built, so they should be called after it.
 */
package com.elrotia.library.ui.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.shared.ListenerHolder
import com.elrotia.library.R
import com.elrotia.library.ui.banner.adapter.BannerAndVideoAdapter
import com.elrotia.library.ui.banner.config.IndicatorConfig
import com.elrotia.library.ui.banner.indicator.CircleLineIndicator
import com.elrotia.library.ui.banner.listener.OnBannerListener
import com.elrotia.library.ui.view.video.TextureVideoView
import com.elrotia.library.utils.ExtendUtil

/**
 * 自定义图片列表和视频组合View
 */
class BannerAndVideoView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Stays null if the inflated layout has no `video_view`; every use goes through safe calls.
     */
    private var videoView: TextureVideoView? = null
    /**
     * Replaced on each `setData` call that has images; a call with no images keeps the previous
     * adapter.
     */
    private var adapter: BannerAndVideoAdapter? = null
    private var banner: Banner<BannerAndVideoAdapter.BannerItem, BannerAndVideoAdapter>? = null

    /**
     * Receives banner, video and replay taps; may be null, in which case taps are ignored.
     */
    var bannerClickListener: BannerClickListener? = null

    init {
        LayoutInflater.from(getContext())
            .inflate(R.layout.lib_layout_banner_and_video, this)
        banner = findViewById(R.id.banner)
        videoView = findViewById(R.id.video_view)
    }

    /***************************** public method *****************************/

    @JvmOverloads
    fun setData(list: List<BannerAndVideoAdapter.BannerItem>, isReset: Boolean? = false) {
        // mediaType 2 为视频，1 和 3 为图片
        val video = list.firstOrNull { it.mediaType == 2 }
        // Example: types [2,1,3,1] give the first item as video and a banner list of three items;
        // types other than 1, 2 and 3 are dropped.
        val banners = ArrayList(list.filter { it.mediaType == 1 || it.mediaType == 3 })


        /*******************   视频部分   *******************/
        // 播放视频链接
        val canPlay = videoView?.isPlaying() == false || isReset == true
        // If `videoView` is null, `isPlaying() == false` is false, so only `isReset == true` lets
        // this branch run; a playing video is left alone unless reset is asked for.
        if (video != null && canPlay) {
            val testLocalProxyUrl: String = ListenerHolder.getProxyServer(context).getProxyUrl(video.mediaUrl)
            videoView?.visibility = View.VISIBLE
            videoView?.setListener(object : TextureVideoView.VideoStateListener{
                override fun onVideoError() {
                    onEndOrError()
                }
                override fun onVideoEnd() {
                    onEndOrError()
                }
                override fun onVideoPrepared() {
                    // With no images there is nothing to rotate to, so the video loops instead.
                    if (ExtendUtil.isListNull(banners)) {
                        videoView?.setLooping(true)
                    }
                    videoView?.setOnClickListener {
                        bannerClickListener?.onVideoClick(video)
                    }
                    videoView?.setDataSourceAndPlay(testLocalProxyUrl)
                }

                // Shared by the end and error callbacks, so a failed video falls back to the
                // images the same way a finished one does.
                private fun onEndOrError(){
                    videoView?.visibility = View.GONE
                    // 如果没有图片则直接返回
                    if (ExtendUtil.isListNull(banners)) {
                        return
                    }
                    // 移动到第二张开始轮播
                    banner?.setCurrentItem(1, false)
                    // 重新开始计时
                    banner?.stop()
                    // Stopping, then starting on a later message, restarts the auto-scroll
                    // countdown from the page just selected.
                    banner?.post { banner?.start() }
                }
            })
        }
        /*******************   图片部分   *******************/
        if (banners.isNotEmpty()) {
            // 构造adapter
            adapter = BannerAndVideoAdapter(banners, video != null)
           // Re-shows and restarts the existing video without rebuilding its source; nothing
           // happens if the view is missing.
           adapter?.replayListener = object : BannerAndVideoAdapter.ReplayClickListener{
                override fun onReplay() {
                    if (videoView != null) {
                        videoView?.visibility = View.VISIBLE
                        videoView?.play()
                        bannerClickListener?.onReplayClick()
                    }
                }
            }
            // 设置数据
            banner?.setAdapter(adapter)
                ?.setIndicator(CircleLineIndicator(context))
                ?.setIndicatorNormalColorRes(R.color.lib_white)
                ?.setIndicatorSelectedColorRes(R.color.lib_white)
                ?.setOnBannerListener(object :OnBannerListener<Any>{
                    // The banner passes data as `Any?`; items of other types are ignored.
                    override fun OnBannerClick(data: Any?, position: Int) {
                        if (data is BannerAndVideoAdapter.BannerItem) {
                            bannerClickListener?.onBannerClick(data, position)
                        }
                    }
                })
            // 设置图片最大限定数，否则会销毁
            banner?.viewPager2?.offscreenPageLimit = banners.size
            // 设置RecyclerView缓存数量，默认为2，应不小于图片数量
            val childAt = banner?.viewPager2?.getChildAt(0)
            // ViewPager2 keeps its pages in an internal RecyclerView as its first child; the type
            // check skips the cache change if that child differs.
            if (childAt is RecyclerView) {
                childAt.setItemViewCacheSize(banners.size)
            }
        }
    }

    /**
     * 设置圆角
     */
    fun setCornerRadius(radius: Float) {
        // Has no effect before `setData` has built an adapter.
        adapter?.cornerRadius = radius
    }

    /**
     * Returns the banner so more Banner settings can be chained; it is null if the layout lacks
     * it.
     */
    fun setIndicatorGravity(gravity: Int): Banner<BannerAndVideoAdapter.BannerItem, BannerAndVideoAdapter>? {
        banner?.setIndicatorGravity(gravity)
        return banner
    }

    fun setIndicatorMargins(margins: IndicatorConfig.Margins): Banner<BannerAndVideoAdapter.BannerItem, BannerAndVideoAdapter>? {
        banner?.setIndicatorMargins(margins)
        return banner
    }

    fun setIndicatorWidth(normalWidth: Int, selectedWidth: Int): Banner<BannerAndVideoAdapter.BannerItem, BannerAndVideoAdapter>? {
        banner?.setIndicatorWidth(normalWidth, selectedWidth)
        return banner
    }

    /**
     * Like `setCornerRadius`, this only reaches an adapter that already exists.
     */
    fun setReplayViewMargin(left: Int, top: Int, right: Int, bottom: Int) {
        adapter?.setReplayViewMargin(left, top, right, bottom)
    }

    /**
     * All three callbacks must be implemented; each receives the item behind the tapped view.
     */
    interface BannerClickListener{
        fun onReplayClick()
        fun onBannerClick(bannerItem: BannerAndVideoAdapter.BannerItem, position: Int)
        fun onVideoClick(bannerItem: BannerAndVideoAdapter.BannerItem)
    }
}
