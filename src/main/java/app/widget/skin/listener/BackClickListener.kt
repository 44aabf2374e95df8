/*
 * Click listener that finishes the given skin activity, whatever view was clicked.
 */
package app.widget.skin.listener

import android.view.View
import com.ralnotra.widget.skin.ui.WidgetSkinActivity

/**
 * The back button of the skin screen closes it.
 */
class BackClickListener(private val activity: WidgetSkinActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
