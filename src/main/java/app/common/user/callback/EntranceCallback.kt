/*
 * An action callback that opens entrance.jumpLink through UrlRouter without any login check.
 */
package app.common.user.callback

import androidx.fragment.app.Fragment
import app.router.UrlRouter
import com.elrotia.library.model.Entrance
import com.elrotia.user.model.ActionItemData

/**
 * An account-centre entrance of the "My" tab that opens its link as it is.
 */
class EntranceCallback(private val fragment: Fragment, private val entrance: Entrance) : ActionItemData.ActionCallback {

    override fun callback() {
        // fragment.context may be null when the fragment is detached, and it is passed to
        // UrlRouter as it is.
        UrlRouter.openUrl(fragment.context, entrance.jumpLink)
    }
}
