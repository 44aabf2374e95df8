/*
 * An action callback that opens the entrance link at once for a logged-in member. Otherwise it
 * starts the user component's login with the link attached.
 */
package app.common.user.callback

import androidx.fragment.app.Fragment
import app.api.AppConfig
import app.router.UrlRouter
import com.elrotia.library.model.Entrance
import com.elrotia.user.model.ActionItemData

/**
 * An account-centre entrance that needs a member: a guest logs in first, and the link opens once
 * the login's event comes back (MyFragment handles "event_login_user_by_server").
 */
class VerifyLoginCallback(private val fragment: Fragment, private val entrance: Entrance) : ActionItemData.ActionCallback {

    override fun callback() {
        if (AppConfig.isLoggedIn()) {
            UrlRouter.openUrl(fragment.context, entrance.jumpLink)
        } else {
            // The login gets the event name to report back and the link to open; a null link is
            // sent as an empty string.
            val params = hashMapOf<String, Any>(
                "eventName" to "event_login_user_by_server",
                "redirectUrl" to (entrance.jumpLink ?: "")
            )
            UrlRouter.startComponent(fragment.context, "ComponentUser", "login", params)
        }
    }
}
