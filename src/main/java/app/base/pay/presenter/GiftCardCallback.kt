/*
 * Handles the gift-card list answer for PaymentPresenter and chooses between the list view and the
 * channel view by the type given at construction.
 */
package app.base.pay.presenter

import com.elrotia.library.model.GiftCardInfoList
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

/**
 * The member's gift cards for the cashier: type 1 opens the card list, any other type updates the
 * gift-card channel's balance.
 */
class GiftCardCallback(
    private val presenter: PaymentPresenter,
    private val type: Int
) : APICallback<GiftCardInfoList> {

    override fun onNext(data: GiftCardInfoList?) {
        // With no view attached, the answer is dropped and the loading dialog is not touched.
        val view = presenter.loadingView ?: return
        view.hideLoadingDialog()
        // A null answer or a null card list becomes an empty list, so the view always gets a list.
        val cards = data?.cardList ?: emptyList()
        if (type == 1) {
            view.updateListView(cards)
        } else {
            view.updateChannelView(cards)
        }
    }

    override fun onError(exception: APIException) {
        presenter.loadingView?.hideLoadingDialog()
        presenter.loadingView?.showErrorMsg(exception.message)
    }
}
