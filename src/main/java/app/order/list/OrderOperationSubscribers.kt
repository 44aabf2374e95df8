/*
 * Four callbacks for order operations. Each one hides the loading dialog first and then passes
 * either the result or the failure to the matching view method. Success and failure share that
 * view method and are told apart by which arguments are null. Every call goes through
 * presenter.view?, so nothing runs once the view is gone.
 */
package app.order.list

import com.elrotia.library.model.PartySettleDetailOutput
import com.elrotia.library.model.SettleDetailInput
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.order.model.list.ReceiveApplyOutput
import com.elrotia.order.model.list.ReceiveConfirmOutput

/**
 * "Buy again" of a mall order: the settle detail goes to the view with the gift words and picture
 * of the order; on failure the message comes as the payload and the error code after it.
 */
class SettleDetailSubscriber(private val presenter: OrderOperationPresenter,
                             private val input: SettleDetailInput) : APICallback<SettleDetailOutput> {
    override fun onNext(data: SettleDetailOutput?) {
        presenter.view?.hideLoadingDialog()
        // A null body on success is passed as an empty message rather than null, with no code. The
        // gift words and picture come from the request input, not from the response.
        presenter.view?.onSettleDetailResult(data, input.myGiftInfo?.myGiftWords, input.myGiftInfo?.myGiftPic,
            if (data == null) "" else null, null)
    }

    override fun onError(exception: APIException) {
        presenter.view?.hideLoadingDialog()
        // The code is interpolated into a string, so it is never null here; for example, 500
        // arrives as "500".
        presenter.view?.onSettleDetailResult(null, null, null, exception.message, "${exception.mErrorCode}")
    }
}

/** "Buy again" of a party order: the party settle detail, or the message in place of the gift words. */
class PartySettleSubscriber(private val presenter: OrderOperationPresenter) : APICallback<PartySettleDetailOutput> {
    override fun onNext(data: PartySettleDetailOutput?) {
        presenter.view?.hideLoadingDialog()
        // The gift words and main image come from presenter.order rather than from the response,
        // so a null order gives null for both.
        val giftInfo = presenter.order?.shareInfo
        presenter.view?.onPartySettleDetailResult(data, giftInfo?.giftWords, presenter.order?.spuMainImg)
    }

    override fun onError(exception: APIException) {
        presenter.view?.hideLoadingDialog()
        // Unlike the other three callbacks, this failure path passes no error code.
        presenter.view?.onPartySettleDetailResult(null, exception.message, null)
    }
}

/** What confirming receipt of the goods asks the user. */
class ReceiveApplySubscriber(private val presenter: OrderOperationPresenter) : APICallback<ReceiveApplyOutput> {
    override fun onNext(data: ReceiveApplyOutput?) {
        presenter.view?.hideLoadingDialog()
        presenter.view?.onReceiveApplyResult(data, null, null)
    }

    override fun onError(exception: APIException) {
        presenter.view?.hideLoadingDialog()
        // As in the other callbacks, data is null on failure and both the message and the code are
        // null on success.
        presenter.view?.onReceiveApplyResult(null, exception.message, "${exception.mErrorCode}")
    }
}

/** The receipt confirmation itself. */
class ReceiveConfirmCallback(private val presenter: OrderOperationPresenter) : APICallback<ReceiveConfirmOutput> {
    override fun onNext(data: ReceiveConfirmOutput?) {
        presenter.view?.hideLoadingDialog()
        presenter.view?.onReceiveConfirmResult(data, null, null)
    }

    override fun onError(exception: APIException) {
        presenter.view?.hideLoadingDialog()
        presenter.view?.onReceiveConfirmResult(null, exception.message, "${exception.mErrorCode}")
    }
}
