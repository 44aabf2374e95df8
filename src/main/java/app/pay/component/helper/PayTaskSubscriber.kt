package app.pay.component.helper

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.pay.model.PaymentParams
import com.elrotia.pay.model.PaymentToken

/**
 * The member's wallet token: it is kept for the pay screens and handed to the task that waits for
 * it (none when only the token is refreshed).
 */
class PayTaskSubscriber(private val task: WalletTask?) : APICallback<PaymentToken> {

    override fun onNext(data: PaymentToken?) {
        val token = data?.token ?: return
        PaymentParams.crmToken = token
        task?.start(token)
    }

    override fun onError(exception: APIException) {
    }
}
