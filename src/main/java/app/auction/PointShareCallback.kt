/*
 * Delivers the share-data response to the view of the given MallGradePresenter. Both paths hide
 * the loading dialog first, then call onPointShareResult once: with the body or null on success,
 * or with null, the error text and the error code on failure.
 */
package app.auction

import app.core.mall.presenter.MallGradePresenter
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.utils.DialogUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.AuctionShareOutput

class PointShareCallback (val presenter: MallGradePresenter) : APICallback<AuctionShareOutput?> {

    override fun onNext(o: AuctionShareOutput?) {
        val item: AuctionShareOutput? = o
        presenter.view?.hideLoadingDialog()
        if (item != null) {
            presenter.view?.onPointShareResult(item, "", "")
        } else {
            presenter.view?.onPointShareResult(null, "", "")
        }
    }

    override fun onError(e: APIException) {
        presenter.view?.hideLoadingDialog()
        // The generic toast appears only for an exception without text.
        if (e.message.isNullOrEmpty()) {
            DialogUtil.showShortPromptToast(
                presenter.context,
                presenter.context?.getString(R.string.mall_default_exception_message)
            )
        }
        presenter.view?.onPointShareResult(null, e.message, e.mErrorCode.toString())
    }
}
