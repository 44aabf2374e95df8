/*
 * Click listener that finishes the given expired-skin activity, whatever view it is set on.
 */
package app.widget.skin.action

import android.view.View
import com.ralnotra.widget.skin.ui.InvalidSkinActivity

/**
 * The back button of the expired-skin screen closes it.
 */
class InvalidSkinBackListener(private val activity: InvalidSkinActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
