/*
 * Checks a channel's PaymentResultEvent against the server and hands the event, possibly changed,
 * to the view.
 */
package app.base.pay.presenter

import com.elrotia.library.model.PaymentResultEvent
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.pay.model.PaymentStatus

/**
 * The server's word on a payment a channel reported: the order counts as paid only when the server
 * says PAID, whatever the channel said; a channel's success that the server does not confirm is a
 * failure.
 */
class PayStatusCallback(
    private val presenter: PaymentPresenter,
    private val event: PaymentResultEvent
) : APICallback<PaymentStatus> {

    override fun onNext(data: PaymentStatus?) {
        // A null answer or any status other than PAID counts as unpaid.
        val paid = data?.status == "PAID"
        if (paid) {
            event.errCode = 0
            event.shouldCallback = true
        } else if (event.errCode == 0) {
            event.errCode = -3
        }
        presenter.loadingView?.updatePaymentStatus(event)
    }

    override fun onError(exception: APIException) {
        // A failed query also turns a reported success into -3.
        if (event.errCode == 0) {
            event.errCode = -3
        }
        presenter.loadingView?.updatePaymentStatus(event)
    }
}
