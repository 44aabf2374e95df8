/*
 * Each method builds an AuctionApi call with fixed biz_from and biz_scenario headers, subscribes
 * it through HttpManager, and reports to the view through an anonymous APICallback. The view and
 * context are nullable, and every view call uses ?., so it is skipped when no view was given. Only
 * the settle-detail and order callbacks hide the loading dialog; the flash-sale poll leaves it as
 * it is.
 */
package app.base.mall.presenter

import android.content.Context
import app.mall.api.AuctionApi
import app.mall.view.OrderCreateView
import app.ui.loading.LoadingHost
import com.elrotia.library.model.SecKillOutput
import com.elrotia.library.model.SettleDetailInput
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.utils.DialogUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.OrderCreateInput
import com.elrotia.mall.model.OrderCreateOutput

/**
 * The mall order confirmation's requests: the basket check (settle detail), the order, and the
 * poll of a flash-sale order's result. Each result goes to the view; a failure passes the
 * server's message and code with a null output.
 */
class OrderConfirmPresenter(val context: Context?, val view: OrderCreateView?) : LoadingHost<OrderCreateView> {

    fun loadSettleDetail(input: SettleDetailInput?) {
        val call = HttpManager.getInstance().getService(AuctionApi::class.java)
            .settleDetail(input, hashMapOf("biz_from" to "1020", "biz_scenario" to "300"))
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<SettleDetailOutput> {
            override fun onNext(data: SettleDetailOutput?) {
                view?.hideLoadingDialog()
                // On success the message is an empty string; on failure the data is null and the
                // message is the exception's.
                view?.onSettleDetailResult(data, "")
            }

            override fun onError(exception: APIException) {
                view?.hideLoadingDialog()
                // showError shows a default toast only when the exception has no message; the
                // message, possibly null, is still passed to the view below.
                showError(exception)
                view?.onSettleDetailResult(null, exception.message)
            }
        }))
    }

    fun submitOrder(input: OrderCreateInput?) {
        val call = HttpManager.getInstance().getService(AuctionApi::class.java)
            .createOrder(input, hashMapOf("biz_from" to "1021", "biz_scenario" to "300"))
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<OrderCreateOutput> {
            override fun onNext(data: OrderCreateOutput?) {
                view?.hideLoadingDialog()
                view?.onOrderCreateResult(data, "", "")
            }

            override fun onError(exception: APIException) {
                view?.hideLoadingDialog()
                // The numeric error code is turned into text with toString and passed after the
                // message.
                view?.onOrderCreateResult(null, exception.message, exception.mErrorCode.toString())
            }
        }))
    }

    fun getSecKillDetail(orderId: String?) {
        val call = HttpManager.getInstance().getService(AuctionApi::class.java)
            .getSecKillDetail(orderId, hashMapOf("biz_from" to "1021", "biz_scenario" to "300"))
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<SecKillOutput> {
            override fun onNext(data: SecKillOutput?) {
                // Unlike the other two callbacks, this one calls only the view's result method,
                // with empty message and code.
                view?.onSecKillDetailResult(data, "", "")
            }

            override fun onError(exception: APIException) {
                view?.onSecKillDetailResult(null, exception.message, exception.mErrorCode.toString())
            }
        }))
    }

    private fun showError(exception: APIException) {
        // A null or empty message falls back to mall_default_exception_message; with a null
        // context, both arguments passed to the toast are null.
        if (exception.message.isNullOrEmpty()) {
            DialogUtil.showShortPromptToast(context, context?.getString(R.string.mall_default_exception_message))
        }
    }
}
