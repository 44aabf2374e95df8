/*
 * Video player callback that turns start and pause events into buttonClick tracking events tagged
 * with the page's pageName.
 */
package common.app.cms.player

import com.elrotia.cms.activity.CmsDetailBaseActivity
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.videoplayer.VideoPlayerBase

/**
 * Tracks the start and pause buttons of a content page's video as the page's button clicks.
 */
class VideoUserActionListener(private val page: CmsDetailBaseActivity) : VideoPlayerBase.UserActionListener {

    override fun onUserAction(event: Int, url: String?, screen: Int) {
        // Any other event returns from onUserAction before tracking, so nothing is sent for it.
        val button = when (event) {
            VideoPlayerBase.EVENT_START -> "播放"
            VideoPlayerBase.EVENT_PAUSE -> "暂停"
            else -> return
        }
        AppTrackUtil.track("buttonClick", hashMapOf<String, Any>(
            "belong_page" to page.pageName,
            "button_name" to button
        ))
    }
}
