/*
 * Abstract base of mutable playback and visibility flags, a rank and a video URL for cards; flags
 * start false, rank at 0.
 */
package com.ralnotra.gma.cn.model.home

abstract class IBrokenModel {
    var isPlaying = false//当前是否在播放
    var isShow = false//该卡片是否展示
    var isOperation = false//该卡片是否操作过
    var isEnd = false//播放是否结束
    var isCompleteShow = false//是否完全显示
    var needPlay = false//是否需要播放视频
    var continuePlay = false//是否可以继续播放
    var rank = 0//当前的标记位置

    var videoUrl: String? = null

    interface ClickAnimationListener {
        fun onStop()
    }
}
