/*
 * Passes the city-code response to the MallPresenter's view through onCityCodeResult: with the
 * body or null on success, or with null, the error text and the error code on failure.
 */
package app.auction

import com.elrotia.library.model.CityOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.utils.DialogUtil
import com.elrotia.mall.R

class CityCodeCallback(val presenter: MallPresenter) : APICallback<CityOutput> {
    override fun onNext(o: CityOutput?) {
        val item: CityOutput? = o
        if (item != null) {
            presenter.view?.onCityCodeResult(item, "", "")
        } else {
            presenter.view?.onCityCodeResult(null, "", "")
        }
    }

    /**
     * Only this error path hides the loading dialog, and the toast appears only when the exception
     * has no message.
     */
    override fun onError(e: APIException) {
        presenter.view?.hideLoadingDialog()
        if (e.message.isNullOrEmpty()) {
            DialogUtil.showShortPromptToast(
                presenter.context,
                presenter.context?.getString(R.string.mall_default_exception_message)
            )
        }
        presenter.view?.onCityCodeResult(null, e.message, e.mErrorCode.toString())
    }
}
