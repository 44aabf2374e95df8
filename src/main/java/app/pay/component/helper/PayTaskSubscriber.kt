/*
 * Receives the member's wallet token. The result is always announced on EventBus as a
 * CRMTokenEvent. Only a real token is stored in PaymentParams and used to start the waiting
 * WalletTask.
 */
package app.pay.component.helper

import com.elrotia.library.model.CRMTokenEvent
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.pay.model.PaymentParams
import com.elrotia.pay.model.PaymentToken
import org.greenrobot.eventbus.EventBus

/**
 * The member's wallet token: it is kept for the pay screens and handed to the task that waits for
 * it (none when only the token is refreshed); a web page that asked for it (WebJsBridge) hears of
 * it, or of its failure, through CRMTokenEvent.
 */
class PayTaskSubscriber(private val task: WalletTask?) : APICallback<PaymentToken> {

    override fun onNext(data: PaymentToken?) {
        val token = data?.token
        // The event is posted before the null check, with an empty string when there is no token,
        // so a listener hears back on every outcome.
        EventBus.getDefault().post(CRMTokenEvent(token ?: ""))
        // Without a token, the stored value and the task are left untouched.
        token ?: return
        PaymentParams.crmToken = token
        task?.start(token)
    }

    override fun onError(exception: APIException) {
        // A failure also posts an empty token, so waiting listeners don't hang.
        EventBus.getDefault().post(CRMTokenEvent(""))
    }
}
