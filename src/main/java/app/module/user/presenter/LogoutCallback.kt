/*
 * Passes on only the success flag of the component result; the result's data and the call itself
 * are not used.
 */
package app.module.user.presenter

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback

/**
 * Hands the result of ComponentUser/logout to the settings screen's presenter.
 */
class LogoutCallback(private val presenter: LogoutPresenter) : IComponentCallback {

    override fun onResult(cc: CC, result: CCResult) {
        presenter.onLogoutResult(result.isSuccess)
    }
}
