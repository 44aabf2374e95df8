/*
 * Loads the member's gift cards, then asks whether another card may be bound, and gives both
 * answers to the view in one update. The bind check starts only inside the list request's success
 * callback, so the list is always fetched first. The loading dialog shown at the start is hidden
 * in whichever callback ends the chain. A failed list request shows the error view and skips the
 * bind check.
 */
package app.main.user.presenter

import app.api.AppConfig
import app.login.presenter.GiftCardDetailPresenter
import app.redpacket.contract.GiftCardListView
import app.user.api.GiftCardApi
import com.elrotia.library.model.GiftCardInfoList
import com.elrotia.library.model.GiftCardResponse
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.user.model.GiftCardListInput

/**
 * The member's bound gift cards, and whether another may be bound.
 */
class GiftCardListPresenter(private val view: GiftCardListView) : app.redpacket.contract.GiftCardListPresenter {

    fun getGiftCardList() {
        val api = HttpManager.getInstance().getService(GiftCardApi::class.java)
        val input = GiftCardListInput()
        input.mcdId = AppConfig.getAppMd()
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(api.listGiftCards(GiftCardDetailPresenter.HEADERS, input), APISubscriber(object : APICallback<GiftCardInfoList> {
            override fun onNext(data: GiftCardInfoList?) {
                // Either the response or its list may be null; that null goes to the view
                // unchanged.
                val cards = data?.cardList
                HttpManager.getInstance().toSubscribe(api.checkBindAllowed(GiftCardDetailPresenter.HEADERS, AppConfig.getAppMd() ?: ""),
                    APISubscriber(object : APICallback<GiftCardResponse> {
                        override fun onNext(allowed: GiftCardResponse?) {
                            view.hideLoadingDialog()
                            // Binding counts as allowed only when the code equals SUCCESS; a null
                            // response gives false.
                            view.updateListView(cards, allowed?.responseCode == GiftCardDetailPresenter.SUCCESS)
                        }

                        override fun onError(exception: APIException) {
                            view.hideLoadingDialog()
                            // A failed bind check still shows the loaded cards, with binding not
                            // allowed.
                            view.updateListView(cards, false)
                        }
                    }))
            }

            override fun onError(exception: APIException) {
                view.hideLoadingDialog()
                view.updateErrorView(exception.message)
            }
        }))
    }
}
