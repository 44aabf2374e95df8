/*
 * Reports the result of a buoy operation request to the presenter's view. It hides the loading
 * dialog and closes the sub dialog with either a success text or the default error message.
 */
package app.auction

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.R

class BuoyOptCallback(private val presenter: ParadisePresenter) : APICallback<Any> {

    override fun onError(e: APIException) {
        presenter.view?.hideLoadingDialog()
        presenter.view?.dismissSubDialog(presenter.context?.getString(R.string.mall_default_exception_message))
    }

    override fun onNext(resp: Any?) {
        val result = resp as Boolean?
        presenter.view?.hideLoadingDialog()
        presenter.view?.showTagView("")
        // A null or false reply gets the same error message as onError, but the tag view is still
        // reset with an empty string first.
        if (result == true) {
            presenter.view?.dismissSubDialog(presenter.buoyInfo?.optCompleteText)
        } else {
            presenter.view?.dismissSubDialog(presenter.context?.getString(R.string.mall_default_exception_message))
        }
    }
}
