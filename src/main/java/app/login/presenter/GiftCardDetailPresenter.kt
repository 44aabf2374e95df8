/*
 * Drives the gift card screens through GiftCardApi, with each call sending the fixed HEADERS.
 * Calls that involve a card also send a GiftCardInput built from the card number, pin, encryption
 * type and the member id from AppConfig. Binding takes two steps: bindCard asks the server to
 * check the card and shows it, then confirmBindCard performs the bind. loadCardDetail and
 * queryCardList each start a second request inside the first one's success, so both results arrive
 * together. Every answer goes to GiftCardView as either data or an error message.
 */
package app.login.presenter

import app.api.AppConfig
import app.redpacket.contract.GiftCardPresenter
import app.redpacket.contract.GiftCardView
import app.user.api.GiftCardApi
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.model.GiftCardInfoList
import com.elrotia.library.model.GiftCardResponse
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.user.model.GiftCardInput
import com.elrotia.user.model.GiftCardListInput
import com.elrotia.user.model.GiftCardTradeList
import com.elrotia.user.model.GiftCardUnBindInput

/**
 * A gift card's screens (bind and detail): whether the member may bind more cards, the check of a
 * card before it is bound and the bind itself, the card's balance and trades, the member's bound
 * cards, and the unbind. Answers with responseCode "SUCCESS" are the server's yes.
 */
class GiftCardDetailPresenter(private val view: GiftCardView) : GiftCardPresenter {

    /**
     * A getter rather than a stored value, so every use asks HttpManager for the service again
     * instead of holding one instance.
     */
    private val api: GiftCardApi
        get() = HttpManager.getInstance().getService(GiftCardApi::class.java)

    /**
     * Shared by the check, bind, info and trades requests, so all four describe the card the same
     * way; pin may be null for the detail request.
     */
    private fun input(cardNo: String?, pin: String?): GiftCardInput {
        val input = GiftCardInput()
        input.cardNo = cardNo
        input.cardPin = pin
        input.encryptType = ENCRYPT_TYPE
        input.mcdId = AppConfig.getAppMd()
        return input
    }

    /** Whether the member may bind another card; showTip says a bind waits for the answer. */
    fun loadCardInfo(showTip: Boolean) {
        // A null member id is sent as an empty string rather than stopping the request.
        HttpManager.getInstance().toSubscribe(api.checkBindAllowed(HEADERS, AppConfig.getAppMd() ?: ""),
            APISubscriber(object : APICallback<GiftCardResponse> {
                override fun onNext(data: GiftCardResponse?) {
                    view.updateBindView(data?.responseCode == SUCCESS, showTip, data)
                }

                override fun onError(exception: APIException) {
                    view.updateErrorView(exception.message)
                }
            }))
    }

    /** Checks the card and its pin; a good card is shown for the member to confirm the bind. */
    fun bindCard(cardNo: String, pin: String) {
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(api.checkBind(HEADERS, input(cardNo, pin)), APISubscriber(object : APICallback<GiftCardInfo> {
            override fun onNext(data: GiftCardInfo?) {
                view.hideLoadingDialog()
                // Only a non-null answer with SUCCESS shows the card for confirmation. Any other
                // code is reported as a bind result with the server's code and message, and a null
                // answer reports both as null.
                if (data != null && data.responseCode == SUCCESS) {
                    view.updateBindView(data)
                } else {
                    view.onBindResult(data?.responseCode, data?.responseMsg)
                }
            }

            override fun onError(exception: APIException) {
                view.hideLoadingDialog()
                view.onBindResult(null, exception.message)
            }
        }))
    }

    fun confirmBindCard(cardNo: String, pin: String) {
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(api.bindGiftCard(HEADERS, input(cardNo, pin)), APISubscriber(object : APICallback<GiftCardInfo> {
            override fun onNext(data: GiftCardInfo?) {
                view.hideLoadingDialog()
                view.onBindResult(data?.responseCode, data?.responseMsg)
            }

            override fun onError(exception: APIException) {
                view.hideLoadingDialog()
                view.onBindResult(null, exception.message)
            }
        }))
    }

    /** The card (its balance) and then its trades; the card shows even when the trades fail. */
    fun loadCardDetail(cardNo: String, pin: String?) {
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(api.getGiftCardInfo(HEADERS, input(cardNo, pin)), APISubscriber(object : APICallback<GiftCardInfo> {
            override fun onNext(data: GiftCardInfo?) {
                // A null answer or a non-SUCCESS code stops here with the error view. A null
                // responseCode is let through, so an answer that omits the code counts as valid.
                if (data == null || (data.responseCode != null && data.responseCode != SUCCESS)) {
                    view.hideLoadingDialog()
                    view.updateErrorView(data?.responseMsg)
                    return
                }
                // The trades request starts only after the card arrives, and the loading dialog
                // stays up until it ends, so the screen sees one wait for both.
                HttpManager.getInstance().toSubscribe(api.getGiftCardTrades(HEADERS, input(cardNo, pin)),
                    APISubscriber(object : APICallback<GiftCardTradeList> {
                        override fun onNext(trades: GiftCardTradeList?) {
                            view.hideLoadingDialog()
                            view.updateDetailView(data, trades?.tradeList)
                        }

                        override fun onError(exception: APIException) {
                            view.hideLoadingDialog()
                            view.updateDetailView(data, null)
                        }
                    }))
            }

            override fun onError(exception: APIException) {
                view.hideLoadingDialog()
                view.updateErrorView(exception.message)
            }
        }))
    }

    /** The member's bound cards and whether more may be bound. */
    fun queryCardList(showTip: Boolean) {
        val listInput = GiftCardListInput()
        listInput.mcdId = AppConfig.getAppMd()
        HttpManager.getInstance().toSubscribe(api.listGiftCards(HEADERS, listInput), APISubscriber(object : APICallback<GiftCardInfoList> {
            override fun onNext(data: GiftCardInfoList?) {
                val cards = data?.cardList
                // The bind permission is requested after the list arrives, and both are shown in
                // one update. If this second request fails, only the error view is shown and the
                // fetched list is not passed on.
                HttpManager.getInstance().toSubscribe(api.checkBindAllowed(HEADERS, AppConfig.getAppMd() ?: ""),
                    APISubscriber(object : APICallback<GiftCardResponse> {
                        override fun onNext(allowed: GiftCardResponse?) {
                            // cards is null when the list answer is null, and it is passed on as
                            // is.
                            view.updateListView(cards, allowed?.responseCode == SUCCESS, showTip)
                        }

                        override fun onError(exception: APIException) {
                            view.updateErrorView(exception.message)
                        }
                    }))
            }

            override fun onError(exception: APIException) {
                view.updateErrorView(exception.message)
            }
        }))
    }

    fun unBindCard(cardNo: String) {
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(api.unbindGiftCard(HEADERS, GiftCardUnBindInput(cardNo)),
            APISubscriber(object : APICallback<com.elrotia.user.model.GiftCardUnbindOutput> {
                override fun onNext(data: com.elrotia.user.model.GiftCardUnbindOutput?) {
                    view.hideLoadingDialog()
                    // Only the SUCCESS code counts as unbound; a null answer reports false with a
                    // null message.
                    view.unBindCallback(data?.responseCode == SUCCESS, data?.responseMsg)
                }

                override fun onError(exception: APIException) {
                    view.hideLoadingDialog()
                    view.unBindCallback(false, exception.message)
                }
            }))
    }

    companion object {
        /**
         * The responseCode every call compares against to tell a yes from any other answer.
         */
        const val SUCCESS = "SUCCESS"
        /** How the secure keyboard encrypts the pin. */
        const val ENCRYPT_TYPE = 1
        /**
         * Shared by every request of this presenter; its values are fixed and differ from the
         * headers CouponPresenter sends.
         */
        val HEADERS = mapOf("biz_from" to "1070", "biz_scenario" to "201")
    }
}
