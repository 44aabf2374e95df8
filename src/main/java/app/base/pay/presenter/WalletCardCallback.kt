/*
 * Handles the recharge-card answer for PaymentPresenter; whenever a view is present, the loading
 * dialog is hidden first.
 */
package app.base.pay.presenter

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.pay.model.WalletCardInfo

/**
 * The recharge card offered at the cashier: shown in the recharge dialog, or the error told.
 */
class WalletCardCallback(private val presenter: PaymentPresenter) : APICallback<WalletCardInfo> {

    override fun onNext(data: WalletCardInfo?) {
        // Without a view, the answer is dropped.
        val view = presenter.loadingView ?: return
        view.hideLoadingDialog()
        if (data == null) {
            // A null card shows the error with a null message.
            view.showErrorMsg(null)
        } else {
            view.showRechargeDialog(data)
        }
    }

    override fun onError(exception: APIException) {
        presenter.loadingView?.hideLoadingDialog()
        presenter.loadingView?.showErrorMsg(exception.message)
    }
}
