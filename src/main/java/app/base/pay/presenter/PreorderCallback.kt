/*
 * Dispatches the pre-order answer by channelCode. ALI and WX parse channelPayData with Gson and
 * hand it to the provider SDK. ARCHCARD fetches a login token and then opens the wallet's online
 * payment, and any other code shows the error view. Results reach the cashier as a
 * PaymentResultEvent posted on EventBus, with errCode 0 for success, -1 for cancel and -3 for
 * anything else.
 */
package app.base.pay.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.pay.component.PayApi
import app.pay.component.event.OnlinePayCallback
import app.pay.component.helper.PayTaskSubscriber
import app.pay.component.helper.WalletTask
import com.alipay.sdk.app.PayTask
import com.elrotia.library.model.PaymentResultEvent
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.pay.model.AlipayChannelData
import com.elrotia.pay.model.PaymentParams
import com.elrotia.pay.model.PreparePayment
import com.elrotia.pay.model.WXPayChannelData
import com.elrotia.pay.model.WalletChannelData
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import pay.api.PaySettings
import pay.api.WalletApi
import pay.api.enums.OpenAction
import pay.api.enums.ResultStatus
import pay.api.model.OnlinePayRequest
import pay.api.model.PaymentRequest
import pay.channel.WechatPayLauncher
import java.net.URLEncoder

/**
 * The pre-order answer of the cashier: the channel's pay data goes to that channel. The payment
 * providers' apps get their order (their results come back as PaymentResultEvent, from here or from
 * the messaging app's pay callback screen); the wallet channel ("ARCHCARD") pays from the member's
 * balance through the wallet flow, with the member's wallet token fetched first.
 */
class PreorderCallback(
    private val presenter: PaymentPresenter,
    private val channelCode: String,
    private val realAmount: String
) : APICallback<PreparePayment> {

    override fun onNext(data: PreparePayment?) {
        val view = presenter.loadingView
        val payData = data?.channelPayData
        // Null or empty channelPayData is handled like a missing answer, with an empty code and
        // message.
        if (data == null || payData.isNullOrEmpty()) {
            view?.updateErrorView("", "", channelCode)
            return
        }
        val activity = presenter.activity
        when (channelCode) {
            "ALI" -> payByAlipay(activity, Gson().fromJson(payData, AlipayChannelData::class.java))
            "WX" -> {
                view?.hideLoadingDialog()
                val wx = Gson().fromJson(payData, WXPayChannelData::class.java)
                // PaymentParams.isWXPaid is a shared static flag and is set before the launcher
                // takes over.
                PaymentParams.isWXPaid = true
                // The launcher gets the parsed fields under these keys; extData is always empty,
                // and packageStr is sent as packageValue.
                WechatPayLauncher.launch(activity, mutableMapOf(
                    "appId" to wx.appId, "partnerId" to wx.partnerId, "prepayId" to wx.prepayId,
                    "packageValue" to wx.packageStr, "nonceStr" to wx.nonceStr, "timeStamp" to wx.timestamp,
                    "sign" to wx.sign, "extData" to ""
                ))
            }
            "ARCHCARD" -> payFromWallet(activity, Gson().fromJson(payData, WalletChannelData::class.java))
            else -> view?.updateErrorView("", "", channelCode)
        }
    }

    override fun onError(exception: APIException) {
        // A null exception message becomes an empty string, because updateErrorView takes non-null
        // strings.
        presenter.loadingView?.updateErrorView(exception.mErrorCode.toString(), exception.message ?: "", channelCode)
    }

    /** The provider's app pays the order string on a worker thread; its answer is posted back. */
    private fun payByAlipay(activity: Activity, ali: AlipayChannelData) {
        // Joins key=value pairs with &, URL-encoding each value as UTF-8 but not the keys; for
        // example, a value "a b" is sent as a+b.
        val order = listOf(
            "app_id" to ali.appId, "biz_content" to ali.bizContent, "charset" to ali.charset,
            "format" to ali.format, "method" to ali.method, "notify_url" to ali.notifyUrl,
            "sign_type" to ali.signType, "timestamp" to ali.timestamp, "version" to ali.version,
            "sign" to ali.sign
        ).joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }
        // The handler is bound to the main looper, so the event is posted from the main thread
        // even though the payment runs on a worker thread.
        val main = Handler(Looper.getMainLooper())
        Thread {
            // payV2 blocks until the provider answers, which is why it runs inside its own Thread
            // and not on the caller's thread.
            val result = PayTask(activity).payV2(order, true)
            // resultStatus and memo are read from the returned map; a missing key gives null.
            val status = result["resultStatus"]
            val event = PaymentResultEvent.Builder()
                .channelCode("ALI")
                .sdkMsg(result["memo"])
                .extraMsg(null)
                .extraMsgType(0)
            // 9000 maps to 0 and 6001 to -1, the same codes WalletPayResult uses for success and
            // cancel; every other status, including null, becomes -3, and shouldCallback is true
            // in every case.
            when (status) {
                "9000" -> event.errCode(0).shouldCallback(true)
                "6001" -> event.errCode(-1).shouldCallback(true)
                else -> event.errCode(-3).shouldCallback(true)
            }
            main.post { EventBus.getDefault().post(event.build()) }
        }.start()
    }

    /** Pays from the wallet: the wallet token first, then the wallet's online payment flow. */
    private fun payFromWallet(activity: Activity, wallet: WalletChannelData) {
        val task = object : WalletTask {
            // start receives the wallet token; the loading dialog closes only when the token has
            // arrived.
            override fun start(token: String) {
                presenter.loadingView?.hideLoadingDialog()
                // The request carries the SDK's app id, the presenter's mcdId, the token, the
                // channel's tn and transId, and realAmount as given; the last argument is null.
                val request = PaymentRequest(
                    PaySettings.getInstance().getAppId(), presenter.mcdId, token,
                    wallet.tn, wallet.transId, realAmount, null
                )
                WalletApi.openOnlinePay(activity, request, WalletPayResult())
            }
        }
        val call = HttpManager.getInstance().getService(PayApi::class.java)
            .getLoginToken(mapOf("biz_from" to "1005", "biz_scenario" to "501"))
        // PayTaskSubscriber wraps the task for the login-token call with biz_from 1005.
        HttpManager.getInstance().toSubscribe(call, APISubscriber(PayTaskSubscriber(task)))
    }

    /** The wallet flow's end, told to the cashier as a PaymentResultEvent of the wallet channel. */
    class WalletPayResult : OnlinePayCallback {
        override fun onAction(action: OpenAction?) {
        }

        override fun handle(request: OnlinePayRequest) {
            val event = PaymentResultEvent.Builder()
                .channelCode("ARCHCARD")
                .sdkMsg(request.value)
                .extraMsg(null)
                .extraMsgType(0)
                .shouldCallback(true)
            // request.key carries the wallet's result code, and request.value carries its message,
            // which goes out as sdkMsg.
            when (request.key) {
                ResultStatus.RESP_SUCC.code -> event.errCode(0)
                ResultStatus.RESP_CANCEL.code -> event.errCode(-1)
                else -> event.errCode(-3)
            }
            // Unlike the ALI branch, this posts directly from whatever thread calls handle.
            EventBus.getDefault().post(event.build())
        }
    }
}
