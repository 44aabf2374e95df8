/*
 * An action callback that starts SettingActivity from the fragment's context.
 */
package app.common.user.callback

import android.content.Intent
import androidx.fragment.app.Fragment
import com.elrotia.user.activity.SettingActivity
import com.elrotia.user.model.ActionItemData

/**
 * The "My settings" item of the "My" tab: opens the settings screen.
 */
class SettingsCallback(private val fragment: Fragment) : ActionItemData.ActionCallback {

    override fun callback() {
        // A detached fragment has no context, so the tap does nothing.
        val context = fragment.context ?: return
        context.startActivity(Intent(context, SettingActivity::class.java))
    }
}
