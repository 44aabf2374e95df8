/*
 * Every request shows the loading dialog, sends the card number and password as a
 * RechargeRequestInput, and subscribes with callback, which hides the dialog and then passes the
 * answer to the given view method. All three requests share one error path: the dialog is hidden
 * and the exception's code and message go to dealErrorCode. The presenter keeps no state, so as
 * far as this class goes a preview need not come before a recharge or a bind.
 */
package app.core.user.presenter

import app.redpacket.contract.RechargeCardView
import app.user.api.RechargeCardApi
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.user.model.BindRechargeCardResult
import com.elrotia.user.model.RechargeCardInfo
import com.elrotia.user.model.RechargeCardResult
import com.elrotia.user.model.RechargeRequestInput

/**
 * A recharge card: its preview (what it is worth and what may be done with it), putting its value
 * into the wallet, or keeping it in the card bag. Business errors go to the screen by code.
 */
class RechargePresenter(private val view: RechargeCardView) {

    /**
     * Like the other presenters, this looks the service up again on each use.
     */
    private val api: RechargeCardApi
        get() = HttpManager.getInstance().getService(RechargeCardApi::class.java)

    /**
     * The type argument at each call site picks T; for example, callback<RechargeCardInfo> makes
     * onNext receive a nullable RechargeCardInfo, which is passed on even when it is null.
     */
    private fun <T> callback(onNext: (T?) -> Unit) = APISubscriber(object : APICallback<T> {
        override fun onNext(data: T?) {
            view.hideLoadingDialog()
            onNext(data)
        }

        override fun onError(exception: APIException) {
            view.hideLoadingDialog()
            // The raw error code goes to the view along with the message, so the screen decides
            // per code what to show.
            view.dealErrorCode(exception.mErrorCode, exception.message)
        }
    })

    fun recharge(cardNumber: String, password: String) {
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(api.previewRechargeCard(RechargeRequestInput(cardNumber, password)),
            callback<RechargeCardInfo> { view.updateRechargeInfo(it) })
    }

    fun rechargeCard(cardNumber: String, password: String) {
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(api.rechargeCard(RechargeRequestInput(cardNumber, password)),
            callback<RechargeCardResult> { view.updateRechargeResult(it) })
    }

    fun bindCard(cardNumber: String, password: String) {
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(api.bindRechargeCard(RechargeRequestInput(cardNumber, password)),
            callback<BindRechargeCardResult> { view.updateBindCardResult(it) })
    }
}
