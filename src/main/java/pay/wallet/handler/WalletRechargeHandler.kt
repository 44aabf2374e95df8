/*
 * Starts wallet recharges through WeChat Pay or Alipay and maps the result event back to result
 * objects with status codes for the caller's callbacks. notifyComplete (WeChat) and notifyResult
 * (Alipay) store their callback, register with the default EventBus and start the channel. When
 * the input or the activity is missing, they reply at once with code C002. onEvent unregisters,
 * then routes by channelCode: "WX" goes to handleRechargeResult and "ALI" is mapped by errCode.
 * After a result is delivered, the stored callback is cleared.
 */
package pay.wallet.handler

import android.app.Activity
import app.event.index.PaymentEventIndex
import app.recharge.amount.RechargeAmountCallbacks
import com.elrotia.pay.R
import com.elrotia.pay.model.WalletRechargeEvent
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pay.api.PayListener
import pay.api.listener.CompleteListener
import pay.api.listener.ResultListener
import pay.api.model.AlipayResult
import pay.api.model.WechatPayResult
import pay.channel.AlipayLauncher
import pay.channel.WechatPayLauncher

class WalletRechargeHandler(activity: Activity) : PayListener {
    /**
     * Held weakly so a pending payment does not keep the activity alive.
     */
    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    private var payCallback: CompleteListener? = null
    private var alipayCallback: ResultListener? = null

    override fun notifyComplete(params: MutableMap<String, String>?, listener: CompleteListener?) {
        val activity = activityRef.get()
        if (params != null && !params.isEmpty() && activity != null) {
            payCallback = listener
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.builder()
                    .addIndex(PaymentEventIndex())
                    .build()
                EventBus.getDefault().register(this)
            }
            try {
                // The params are renamed in place to the keys the launcher uses. A missing key
                // makes remove return null, and !! then throws. The catch reports that case
                // through handleRechargeResult(null), which gives -2 with C011. Keys renamed
                // before the missing one stay renamed.
                params.put("partnerId", params.remove("partnerID")!!)
                params.put("prepayId", params.remove("prepayID")!!)
                params.put("packageValue", params.remove("package")!!)
                // Every WeChat launch from here is tagged with extData "WALLET".
                params.put("extData", "WALLET")
                WechatPayLauncher.launch(activity, params)
            } catch (npe: NullPointerException) {
                handleRechargeResult(null)
            }
            // Returns so that the C002 fallback below runs only for missing params or a collected
            // activity.
            return
        }
        // The fallback reply is code 0, an empty id and C002; the listener is cast to
        // WechatCallback.
        val result = WechatPayResult(0, "", "C002")
        listener?.let {
            val callback: RechargeAmountCallbacks.WechatCallback = listener as RechargeAmountCallbacks.WechatCallback
            callback.onComplete(result)
        }
    }

    override fun notifyResult(params: MutableMap<String, String>?, listener: ResultListener?) {
        val activity = activityRef.get()
        // Only the alipayPaymentString entry is used. Null params or a missing entry lead to the
        // C002 fallback below.
        val sign = params?.get("alipayPaymentString")
        if (sign != null && activity != null) {
            alipayCallback = listener
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.builder()
                    .addIndex(PaymentEventIndex())
                    .build()
                EventBus.getDefault().register(this)
            }
            AlipayLauncher.pay(activity, sign, true)
            return
        }
        // The Alipay fallback is four fields with status C002, sent to the listener cast to
        // AlipayCallback.
        val result = AlipayResult("", "", "", "C002")
        listener?.let {
            val callback: RechargeAmountCallbacks.AlipayCallback = listener as RechargeAmountCallbacks.AlipayCallback
            callback.onResult(result)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WalletRechargeEvent) {
        // Unregisters before handling, so further events are ignored until the next launch
        // registers again. A channelCode other than "WX" or "ALI" is dropped after this.
        EventBus.getDefault().unregister(this)
        when (event.channelCode) {
            "WX" -> {
                handleRechargeResult(event)
            }
            "ALI" -> {
                if (event.errCode != null) {
                    // errCode mapping: "6001" gives C008; "6004", "8000" and "9000" give C001; any
                    // other code gives C010 with errMsg in place of the result.
                    when (event.errCode) {
                        "6001" -> {
                            val result = AlipayResult(event.errCode, event.result, "", "C008")
                            alipayCallback?.let {
                                val callback: RechargeAmountCallbacks.AlipayCallback = it as RechargeAmountCallbacks.AlipayCallback
                                callback.onResult(result)
                            }
                        }
                        "6004", "8000", "9000" ->{
                            val result = AlipayResult(event.errCode, event.result, "", "C001")
                            alipayCallback?.let {
                                val callback: RechargeAmountCallbacks.AlipayCallback = it as RechargeAmountCallbacks.AlipayCallback
                                callback.onResult(result)
                            }

                        }
                        else -> {
                            val result = AlipayResult(event.errCode, "", event.errMsg, "C010")
                            alipayCallback?.let {
                                val callback: RechargeAmountCallbacks.AlipayCallback = it as RechargeAmountCallbacks.AlipayCallback
                                callback.onResult(result)
                            }
                        }
                    }
                } else {
                    // With no errCode, the reply is C010 with a localized error text; that text is
                    // null if the activity has been collected.
                    val error = activityRef.get()?.getString(R.string.pay_payment_finalization_error)
                    val result = AlipayResult("", "", error, "C010")
                    alipayCallback?.let {
                        val callback: RechargeAmountCallbacks.AlipayCallback = it as RechargeAmountCallbacks.AlipayCallback
                        callback.onResult(result)
                    }
                }
                // Cleared after every Alipay branch, so a later event cannot reach this callback.
                alipayCallback = null
            }
        }
    }

    /**
     * Maps a WeChat result: errCode "0" gives (0, C001) and "-2" gives (-2, C008). Any other
     * non-null code gives (-1, C011), and a null event or errCode gives (-2, C011). A null event
     * also gives a null prepayId. It is also called with null from the catch in notifyComplete.
     */
    fun handleRechargeResult(event: WalletRechargeEvent?) {
        if (event?.errCode != null) {
            when (event.errCode) {
                "0" -> {
                    val result = WechatPayResult(0, event?.prepayId, "C001")
                    payCallback?.let {
                        val callback: RechargeAmountCallbacks.WechatCallback = it as RechargeAmountCallbacks.WechatCallback
                        callback.onComplete(result)
                    }
                    // Cleared on each branch, here and at the end, so one launch gets at most one
                    // reply.
                    payCallback = null
                    return
                }
                "-2" -> {
                    val result = WechatPayResult(-2, event?.prepayId, "C008")
                    payCallback?.let {
                        val callback: RechargeAmountCallbacks.WechatCallback = it as RechargeAmountCallbacks.WechatCallback
                        callback.onComplete(result)
                    }
                    payCallback = null
                    return
                }
            }
            val result = WechatPayResult(-1, event?.prepayId, "C011")
            payCallback?.let {
                val callback: RechargeAmountCallbacks.WechatCallback = it as RechargeAmountCallbacks.WechatCallback
                callback.onComplete(result)
            }
        } else {
            // No error code at all: reported as cancelled
            val result = WechatPayResult(-2, event?.prepayId, "C011")
            payCallback?.let {
                val callback: RechargeAmountCallbacks.WechatCallback = it as RechargeAmountCallbacks.WechatCallback
                callback.onComplete(result)
            }
        }
        payCallback = null
    }
}
