/*
 * Every sign-up answer first hides the presenter's loading dialog. A failure also shows a toast
 * with the message, even when the view is null.
 */
package app.core.mall.presenter

import app.auction.RulesPresenter
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.utils.DialogUtil
import com.elrotia.mall.model.SignUpOutput

/**
 * The auction sign-up's answer, handed to the rules dialog; a refusal shows the server's message.
 */
class SignUpListener(private val presenter: RulesPresenter) : APICallback<SignUpOutput?> {

    override fun onNext(data: SignUpOutput?) {
        presenter.view?.hideLoadingDialog()
        presenter.view?.onSignUpResult(data, "", "")
    }

    override fun onError(exception: APIException) {
        presenter.view?.hideLoadingDialog()
        DialogUtil.showShortPromptToast(presenter.context, exception.message)
        // Here the error code, as text, comes before the message, which is the reverse of
        // AuctionPresenter's callbacks.
        presenter.view?.onSignUpResult(null, exception.mErrorCode.toString(), exception.message)
    }
}
