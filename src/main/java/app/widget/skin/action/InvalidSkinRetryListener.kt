/*
 * Click listener that calls the activity's loadData again; the clicked view is ignored.
 */
package app.widget.skin.action

import android.view.View
import com.ralnotra.widget.skin.ui.InvalidSkinActivity

/**
 * The retry button of the load-failure state asks for the expired skins again.
 */
class InvalidSkinRetryListener(private val activity: InvalidSkinActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.loadData()
    }
}
