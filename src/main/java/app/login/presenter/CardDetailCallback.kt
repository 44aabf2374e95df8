/*
 * Turns a card detail response into calls on the presenter's screen. The loading dialog is hidden
 * first in both outcomes; a non-null result is then shown, and a null result or a failure shows
 * the error view.
 */
package app.login.presenter

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.user.model.CardDetailInfo

/**
 * Hands the answer of MemberRightsApi.getRightCardDetailV2 to the interest card screen.
 */
class CardDetailCallback(private val presenter: CardDetailPresenter) : APICallback<CardDetailInfo> {

    override fun onNext(data: CardDetailInfo?) {
        presenter.mView?.hideLoadingDialog()
        if (data != null) presenter.mView?.updateCardDetailView(data) else presenter.mView?.updateErrorView()
    }

    override fun onError(exception: APIException) {
        presenter.mView?.hideLoadingDialog()
        presenter.mView?.updateErrorView()
    }
}
