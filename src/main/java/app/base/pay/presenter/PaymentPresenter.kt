/*
 * Holds the order's ids for the cashier's requests and starts by loading the channels. The other
 * callbacks in this package take this presenter and reach the screen only through loadingView.
 * Because loadingView is a var, every later answer skips its view calls once it is set to null.
 */
package app.base.pay.presenter

import android.app.Activity
import app.pay.component.PayApi
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.pay.model.PaymentChannels

/**
 * The cashier's presenter: it holds the order being paid and loads the channels the server offers
 * for it (the last channel used is offered first).
 */
class PaymentPresenter(
    val activity: Activity,
    view: PaymentView,
    val source: Int?,
    val orderId: String,
    val payId: String,
    val mcdId: String?,
    val storeCode: String?
) {

    /** The screen, also used to show and hide the loading dialog. */
    var loadingView: PaymentView? = view

    fun start() {
        loadingView?.showLoadingDialog("")
        // Reads last_payment_channel from shared preferences through the application context; the
        // value goes to the server together with the order's ids and source.
        val lastChannel = SharedPreferenceUtil.getSharedPreferences(activity.applicationContext, "last_payment_channel")
        val headers = mapOf("biz_from" to "1002", "biz_scenario" to "501")
        val call = HttpManager.getInstance().getService(PayApi::class.java)
            .getPayChannels(lastChannel, orderId, payId, mcdId, source, storeCode, headers)
        // ChannelsCallback gets this presenter, so its answer goes to whatever loadingView holds
        // when the answer arrives.
        HttpManager.getInstance().toSubscribe(call, APISubscriber(ChannelsCallback(this)))
    }

    /** The channels answer: shown, or the error told. */
    class ChannelsCallback(private val presenter: PaymentPresenter) : APICallback<PaymentChannels> {
        override fun onNext(data: PaymentChannels?) {
            // With no view, the answer is dropped.
            val view = presenter.loadingView ?: return
            // A null answer ends loading with a null message; a real answer goes to
            // updatePaymentView without the dialog being hidden here.
            if (data == null) {
                view.hideLoadingDialog()
                view.showErrorMsg(null)
            } else {
                view.updatePaymentView(data)
            }
        }

        override fun onError(exception: APIException) {
            presenter.loadingView?.hideLoadingDialog()
            presenter.loadingView?.showErrorMsg(exception.message)
        }
    }
}
