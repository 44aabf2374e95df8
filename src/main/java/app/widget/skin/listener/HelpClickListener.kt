/*
 * Reads guideUrl at click time, so a URL loaded later is used. A null or empty URL makes the click
 * do nothing.
 */
package app.widget.skin.listener

import android.view.View
import app.router.UrlRouter
import com.ralnotra.widget.skin.ui.WidgetSkinActivity

/**
 * The help button opens the widget guide page the skin list named.
 */
class HelpClickListener(private val activity: WidgetSkinActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val url = activity.guideUrl
        if (!url.isNullOrEmpty()) {
            UrlRouter.openUrl(activity, url)
        }
    }
}
