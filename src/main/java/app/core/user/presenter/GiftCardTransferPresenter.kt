/*
 * Each method fills its input, shows the loading dialog unless the call is quiet, and subscribes
 * on the GiftCardApi service with GiftCardDetailPresenter's shared HEADERS; every callback hides
 * the dialog before telling GiftCardTransferView. The screen's flow is driven by the view: choose
 * the cards, read the giving card's balance, check the receiving card and amount, then transfer.
 * The presenter keeps no state between calls, so each step sends its own card numbers again.
 * Answers carry their own responseCode, so a request that reached the server can still fail and be
 * reported through updateErrorView.
 */
package app.core.user.presenter

import app.api.AppConfig
import app.login.presenter.GiftCardDetailPresenter
import app.redpacket.contract.GiftCardTransferView
import app.user.api.GiftCardApi
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.model.GiftCardInfoList
import com.elrotia.library.model.GiftCardResponse
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.user.model.GiftCardCheckTransferInput
import com.elrotia.user.model.GiftCardInput
import com.elrotia.user.model.GiftCardListInput
import com.elrotia.user.model.GiftCardTransferInput

/**
 * Moving balance from one gift card to another: the member's cards to choose from, the balance of
 * the card given out (with its pin), the check of the receiving card, and the transfer.
 */
class GiftCardTransferPresenter(private val view: GiftCardTransferView) : app.redpacket.contract.GiftCardTransferPresenter {

    /**
     * Because this is a getter, the service is looked up from HttpManager on every use rather than
     * kept.
     */
    private val api: GiftCardApi
        get() = HttpManager.getInstance().getService(GiftCardApi::class.java)

    /** init: only whether there are cards to choose from; otherwise the cards to choose. */
    fun loadCardList(init: Boolean = false) {
        val input = GiftCardListInput()
        input.mcdId = AppConfig.getAppMd()
        // With init true the load is quiet: no dialog is shown and failures are dropped, so the
        // view hears only about a successful answer.
        if (!init) view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(api.listGiftCards(GiftCardDetailPresenter.HEADERS, input), APISubscriber(object : APICallback<GiftCardInfoList> {
            override fun onNext(data: GiftCardInfoList?) {
                if (!init) view.hideLoadingDialog()
                // A null answer or null list becomes an empty list, so the view always gets a
                // non-null list together with the init flag.
                view.updateChooseView(data?.cardList ?: ArrayList(), init)
            }

            override fun onError(exception: APIException) {
                if (!init) {
                    view.hideLoadingDialog()
                    view.updateErrorView(exception.message)
                }
            }
        }))
    }

    fun queryOutCard(cardNo: String, pin: String) {
        val input = GiftCardInput()
        input.cardNo = cardNo
        input.cardPin = pin
        // The pin is sent as given, together with the shared ENCRYPT_TYPE and the member id from
        // AppConfig.getAppMd.
        input.encryptType = GiftCardDetailPresenter.ENCRYPT_TYPE
        input.mcdId = AppConfig.getAppMd()
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(api.getGiftCardInfo(GiftCardDetailPresenter.HEADERS, input), APISubscriber(object : APICallback<GiftCardInfo> {
            override fun onNext(data: GiftCardInfo?) {
                view.hideLoadingDialog()
                // A missing responseCode counts as success, so data with a null responseCode shows
                // its balance. A null answer takes the else branch and sends a null error text.
                if (data != null && (data.responseCode == null || data.responseCode == GiftCardDetailPresenter.SUCCESS)) {
                    view.updateCardBalance(data.balance)
                } else {
                    // Every failure path, here and in onError, sends a null balance before the
                    // message.
                    view.updateCardBalance(null)
                    view.updateErrorView(data?.responseMsg)
                }
            }

            override fun onError(exception: APIException) {
                view.hideLoadingDialog()
                view.updateCardBalance(null)
                view.updateErrorView(exception.message)
            }
        }))
    }

    fun checkTransfer(amount: Int, inCardNo: String) {
        val input = GiftCardCheckTransferInput()
        input.amount = amount
        // The check sends only the amount and the receiving card number; the giving card and its
        // pin are sent only with the transfer itself.
        input.cardNo = inCardNo
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(api.checkTransferCard(GiftCardDetailPresenter.HEADERS, input), APISubscriber(object : APICallback<GiftCardInfo> {
            override fun onNext(data: GiftCardInfo?) {
                view.hideLoadingDialog()
                // This is the same acceptance rule as queryOutCard: no responseCode or SUCCESS
                // passes the whole GiftCardInfo to the view.
                if (data != null && (data.responseCode == null || data.responseCode == GiftCardDetailPresenter.SUCCESS)) {
                    view.updateTransferInfo(data)
                } else {
                    view.updateErrorView(data?.responseMsg)
                }
            }

            override fun onError(exception: APIException) {
                view.hideLoadingDialog()
                view.updateErrorView(exception.message)
            }
        }))
    }

    fun transferToGiftCard(outCardNo: String, pin: String, amount: Int, inCardNo: String) {
        val input = GiftCardTransferInput()
        input.oldCardNo = outCardNo
        input.pin = pin
        input.encryptType = GiftCardDetailPresenter.ENCRYPT_TYPE
        input.amount = amount
        input.newCardNo = inCardNo
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(api.transferGiftCardAccounts(GiftCardDetailPresenter.HEADERS, input), APISubscriber(object : APICallback<GiftCardResponse> {
            override fun onNext(data: GiftCardResponse?) {
                view.hideLoadingDialog()
                // Here only an explicit SUCCESS counts, so a null answer or a null responseCode
                // reports false with whatever message there is.
                view.updateTransferResult(data?.responseCode == GiftCardDetailPresenter.SUCCESS, data?.responseMsg)
            }

            override fun onError(exception: APIException) {
                view.hideLoadingDialog()
                // A network or server error reports false with the exception's message, through
                // the same callback as a refused transfer.
                view.updateTransferResult(false, exception.message)
            }
        }))
    }
}
