/*
 * Retry goes through the activity's checkLogin rather than asking for the skin list directly.
 */
package app.widget.skin.listener

import android.view.View
import com.ralnotra.widget.skin.ui.WidgetSkinActivity

/**
 * The retry button of the load-failure state loads the skins again.
 */
class RetryClickListener(private val activity: WidgetSkinActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.checkLogin()
    }
}
