/*
 * Passes the history-tab response from the network layer to the view of the given
 * AuctionPresenter. Both paths first hide the loading dialog, then call onAuctionHistoryTabResult
 * once: with the body or null on success, or with null, the error text and the error code on
 * failure.
 */
package app.auction

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.utils.DialogUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.list.HistoryTabOutput

class AuctionHistoryTabCallback(val presenter: AuctionPresenter) : APICallback<HistoryTabOutput> {

    override fun onNext(o: HistoryTabOutput?) {
        val item: HistoryTabOutput? = o
        presenter.view?.hideLoadingDialog()
        if (item != null) {
            presenter.view?.onAuctionHistoryTabResult(item, "", "")
        } else {
            presenter.view?.onAuctionHistoryTabResult(null, "", "")
        }
    }

    override fun onError(e: APIException) {
        presenter.view?.hideLoadingDialog()
        // A generic toast is shown only when the exception carries no text, and the view is still
        // notified either way.
        if (e.message.isNullOrEmpty()) {
            DialogUtil.showShortPromptToast(
                presenter.context,
                presenter.context?.getString(R.string.mall_default_exception_message)
            )
        }
        presenter.view?.onAuctionHistoryTabResult(null, e.message, e.mErrorCode.toString())
    }
}
