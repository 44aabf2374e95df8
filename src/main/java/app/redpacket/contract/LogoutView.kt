/*
 * View side of logout, which is told only whether logout succeeded.
 */
package app.redpacket.contract

import app.ui.loading.LoadingDialogView

/**
 * MVP接口：注销
 */
interface LogoutView: LoadingDialogView {

    fun onLogoutResult(isSuccess: Boolean)

}
