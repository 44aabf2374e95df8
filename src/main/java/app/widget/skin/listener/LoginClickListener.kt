/*
 * Click listener that calls the activity's goToLogin and ignores which view was clicked.
 */
package app.widget.skin.listener

import android.view.View
import com.ralnotra.widget.skin.ui.WidgetSkinActivity

/**
 * The login button of the not-logged-in state opens the login page.
 */
class LoginClickListener(private val activity: WidgetSkinActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.goToLogin()
    }
}
