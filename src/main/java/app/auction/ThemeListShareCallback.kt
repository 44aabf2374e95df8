/*
 * Forwards the theme-share response to the MallPresenter's view. The loading dialog is hidden
 * first on both paths, then onThemeListShareResult is called once: with the body or null, or with
 * null, the error text and the error code.
 */
package app.auction

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.utils.DialogUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.ThemeListShareOutput

class ThemeListShareCallback (val presenter: MallPresenter) : APICallback<ThemeListShareOutput> {

    override fun onNext(o: ThemeListShareOutput?) {
        val item: ThemeListShareOutput? = o
        presenter.view?.hideLoadingDialog()
        if (item != null) {
            presenter.view?.onThemeListShareResult(item, "", "")
        } else {
            presenter.view?.onThemeListShareResult(null, "", "")
        }
    }

    override fun onError(e: APIException) {
        presenter.view?.hideLoadingDialog()
        // Falls back to a generic toast only when the exception has no message of its own.
        if (e.message.isNullOrEmpty()) {
            DialogUtil.showShortPromptToast(
                presenter.context,
                presenter.context?.getString(R.string.mall_default_exception_message)
            )
        }
        presenter.view?.onThemeListShareResult(null, e.message, e.mErrorCode.toString())
    }
}
