/*
 * Maps the card answer onto the presenter's view. The loading dialog is hidden in every case, a
 * non-null card updates the detail view, and a null card or a failure shows the error view.
 */
package app.main.user.presenter

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.user.model.CardInfo

/**
 * Hands the answer of MemberRightsApi.getRightCardDetail to the card detail screen.
 */
class CardDetailSubscriber(private val presenter: CardDetailPresenter) : APICallback<CardInfo> {

    override fun onNext(data: CardInfo?) {
        presenter.loadingView?.hideLoadingDialog()
        if (data != null) presenter.loadingView?.updateCardDetailView(data) else presenter.loadingView?.updateErrorView()
    }

    override fun onError(exception: APIException) {
        presenter.loadingView?.hideLoadingDialog()
        presenter.loadingView?.updateErrorView()
    }
}
