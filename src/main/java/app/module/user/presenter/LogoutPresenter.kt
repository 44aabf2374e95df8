/*
 * Receives the logout outcome and, when a view is attached, hides its loading dialog before
 * reporting success or failure to it.
 */
package app.module.user.presenter

import android.content.Context
import app.redpacket.contract.LogoutView

/**
 * The settings screen's logout: the screen (loadingView) shows the wait and hears the result that
 * ComponentUser/logout sends back through LogoutCallback.
 */
class LogoutPresenter(val context: Context, val loadingView: LogoutView?) : app.redpacket.contract.LogoutPresenter {

    fun onLogoutResult(isSuccess: Boolean) {
        loadingView?.hideLoadingDialog()
        loadingView?.onLogoutResult(isSuccess)
    }
}
