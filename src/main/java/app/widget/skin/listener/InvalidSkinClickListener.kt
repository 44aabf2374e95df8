/*
 * Click listener that calls the activity's goToInvalidSkin and ignores which view was clicked.
 */
package app.widget.skin.listener

import android.view.View
import com.ralnotra.widget.skin.ui.WidgetSkinActivity

/**
 * Opens the expired-skin screen.
 */
class InvalidSkinClickListener(private val activity: WidgetSkinActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.goToInvalidSkin()
    }
}
