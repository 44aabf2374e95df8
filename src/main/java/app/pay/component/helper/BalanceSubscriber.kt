/*
 * Passes a wallet balance query's result to a PaymentCallback, forwarding the account as is and
 * reducing errors to their message.
 */
package app.pay.component.helper

import app.pay.component.PaymentCallback
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.pay.model.WalletAccount

/**
 * The member's wallet account for a balance query.
 */
class BalanceSubscriber(private val callback: PaymentCallback) : APICallback<WalletAccount> {

    override fun onNext(data: WalletAccount?) {
        callback.onSuccess(data)
    }

    override fun onError(exception: APIException) {
        // Only the exception's message reaches the callback, and that message may be null.
        callback.onError(exception.message)
    }
}
