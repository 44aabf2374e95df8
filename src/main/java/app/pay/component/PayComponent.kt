/*
 * Routes actions sent through CC to the payment flows and keeps the wallet SDK settings in step
 * with the app. On creation it picks the wallet environment from the HTTP base URL, sets the
 * package name as app id and applies the app language. onCall switches on the action name: some
 * actions first fetch a login token through PayApi and hand it to PayTaskSubscriber with a
 * follow-up request, others start PaymentActivity or pass control to the Alipay or WeChat SDKs.
 * Results go back by call id, either at once or later through the nested callbacks.
 */
package app.pay.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.pay.component.helper.BalanceSubscriber
import app.pay.component.helper.OfflinePayTask
import app.pay.component.helper.PayTaskSubscriber
import app.pay.component.helper.RechargeRequest
import app.pay.component.helper.SettingRequest
import pay.channel.WechatPayLauncher
import app.api.AppConfig as AppConfigLib
import app.config.wechat.WechatConfig
import com.alipay.sdk.app.OpenAuthTask
import com.alipay.sdk.app.PayTask
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.billy.cc.core.component.remote.RemoteCC
import com.elrotia.appcatch.AppInfoOperateProvider
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.pay.R
import com.elrotia.pay.model.PaymentParams
import com.elrotia.pay.model.WalletAccount
import com.elrotia.pay.view.PaymentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pay.api.WalletApi
import pay.api.enums.Environment
import pay.api.enums.Language
import app.prefs.PreferenceStore

/**
 * Pay Component Implementation
 */

class PayComponent : IComponent {

    /**
     * CC dispatches calls to this component by this name, so callers must use the same string.
     */
    override fun getName(): String = "ComponentPay"

    /**
     * Runs once per instance, before any onCall, so the wallet SDK has environment, app id and
     * language before a payment action arrives.
     */
    init {
        configureEnvironment()
        val packageName = AppConfigLib.context.packageName
        WalletApi.getSetting().apply {
            appId = packageName
        }
        PreferenceStore.Holder.INSTANCE.setApplicationId(packageName)
        applyLocale(AppConfigLib.context.applicationContext)
    }

    /**
     * 环境切换
     */
    fun configureEnvironment() {
        // Only an exact match of HttpManager's base URL with one of the two listed addresses
        // selects RELEASE; any other value, even one differing only by a trailing slash, selects
        // DEV.
        WalletApi.getSetting().apply {
            setEnvironment(if (HttpManager.getInstance().url == "https://api.shop.example/"
                || HttpManager.getInstance().url == "https://api2.shop.example/"
            ) Environment.RELEASE
            else Environment.DEV)
        }
    }

    /**
     * 多语言管理
     */
    fun applyLocale(context: Context) {
        val currentLocale = SwitchLanguageUtils.getAppLocale(context.applicationContext)
        WalletApi.getSetting().apply {
            // Only language code zh maps to ZH, and every other app language, such as fr or ja,
            // falls back to EN; region is ignored, so zh-TW also gives ZH.
            val language = if (currentLocale.language == "zh") Language.ZH else Language.EN
            locale = language
            if (locale != language) {
                PreferenceStore.Holder.INSTANCE.saveLanguage(locale)
            }
        }
    }

    /**
     * 处理App壳事件
     */
    override fun onCall(request: CC): Boolean {

        // The return value tells CC whether the reply comes later: branches that send their result
        // before returning yield false, while pay, pw_free_ali and query_balance reach the final
        // return true and leave the reply to the activity they start or to a callback.
        when (request.actionName) {
            "setting" -> {
                val context = request.context
                if (context is Activity) {
                    // 手机号中间四位打码, 非11位时置空
                    var phoneNumber: String = AppConfigLib.getPhoneNumber()
                    // Masks the middle four digits of an 11-character number, so 12345678901
                    // becomes 123****8901 (characters 0-2 and 7-10 kept); any other length yields
                    // an empty string.
                    phoneNumber = if (phoneNumber.length == 11) {
                        val phoneNumberStart = phoneNumber.substring(0, 3)
                        val phoneNumberEnd = phoneNumber.substring(7, 11)
                        "$phoneNumberStart****$phoneNumberEnd"
                    } else {
                        ""
                    }
                    val settingRequest = SettingRequest(phoneNumber, context, null)
                    // 先获取登录token
                    val params = mapOf(
                        "biz_from" to "1005",
                        "biz_scenario" to "501"
                    )
                    // The token request only runs once toSubscribe is called; PayTaskSubscriber
                    // receives the token response together with the SettingRequest to continue
                    // with.
                    val payApi = HttpManager.getInstance().getService(PayApi::class.java)
                    val call = payApi.getLoginToken(headers = params)
                    val subscriber = APISubscriber(PayTaskSubscriber(settingRequest))
                    HttpManager.getInstance().toSubscribe(call, subscriber)
                    // Success is sent once the request is subscribed, before any token arrives.
                    CC.sendCCResult(request.callId, CCResult.success())
                } else {
                    CC.sendCCResult(request.callId, CCResult.error(context.getString(R.string.pay_wrong_context)))
                }
                return false
            }
            "pay" -> {
                PaymentParams.setParams()
                // 埋点: 唤起支付
                AppInfoOperateProvider.getInstance().saveEventInfo("payment_init", System.currentTimeMillis(), "init")

                with(request.context) {
                    val intent = Intent(this, PaymentActivity::class.java).apply {
                        // Starting an activity from a non-Activity context such as the application
                        // context requires FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
                        if (this@with !is Activity) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        // The wrapped request and its call id travel to PaymentActivity because
                        // this branch returns true without sending a result itself.
                        putExtra("cc_extra_remote_cc", RemoteCC(request, false))
                        putExtra("cc_extra_call_id", request.callId)
                    }
                    // startActivity returns before the activity runs, so the success event
                    // recorded next marks a started launch, not a finished payment.
                    request.context.startActivity(intent)
                }
                // 埋点: 唤起成功
                AppInfoOperateProvider.getInstance().saveEventInfo("payment_init", System.currentTimeMillis(), "success")
            }
            // 切换语言
            "switch_language" -> {
                request.context.apply {
                    applyLocale(this)
                    CC.sendCCResult(request.callId, CCResult.success())
                }
                return false
            }
            "update_crm_token" -> {
                val context = request.context
                if (context is Activity) {
                    var params = mapOf(
                        "biz_from" to "1005",
                        "biz_scenario" to "501"
                    )
                    var payApi = HttpManager.getInstance().getService(PayApi::class.java)
                    val call = payApi.getLoginToken(headers = params)
                    // Same token fetch as setting, but PayTaskSubscriber gets no follow-up
                    // request.
                    val subscriber = APISubscriber(PayTaskSubscriber(null))
                    HttpManager.getInstance().toSubscribe(call, subscriber)
                    CC.sendCCResult(request.callId, CCResult.success())
                } else {
                    CC.sendCCResult(
                        request.callId,
                        CCResult.error(
                            context.getString(
                                R.string.pay_wrong_context
                            )
                        )
                    )
                }
                return false
            }
            "wallet_server" -> {
                // Recomputes the environment so the wallet SDK follows a base URL changed at
                // runtime.
                configureEnvironment()
                CC.sendCCResult(request.callId, CCResult.success())
                return false
            }

            //端内免密
            "pw_free_ali" -> {
                // The context is cast to Activity without a check, so a non-Activity context
                // throws here; the CC result is sent later by AlipayResultCallback.
                val alipayClient = OpenAuthTask(request.context as Activity)
                alipayClient.execute(
                    "mcdappalipay",
                    OpenAuthTask.BizType.Deduct,
                    request.getParamItem<Map<String, String>>("param"),
                    AlipayResultCallback(request),
                    true
                )
            }
            // 支付宝一键支付
            "one_step_alipay" -> {
                val context = request.context
                val alipayPaymentString = request.getParamItem<String>("alipayPaymentString")
                if (context is Activity) {
                    // payV2 blocks until the Alipay flow ends, so it runs on an IO coroutine;
                    // success is sent right away without its result, even when context is not an
                    // Activity.
                    CoroutineScope(Dispatchers.IO).launch {
                        PayTask(context).payV2(alipayPaymentString, false)
                    }
                }
                CC.sendCCResult(request.callId, CCResult.success())
                return false
            }
            // 微信一键支付
            "one_step_wechat_pay" -> {
                val context = request.context
                val map = mutableMapOf<String, String>()
                // Each field is copied from the call's snake_case parameters into the camelCase
                // keys passed to WechatPayLauncher; appId always comes from WechatConfig rather
                // than the caller.
                map["appId"] = WechatConfig.APP_ID
                map["nonceStr"] = request.getParamItem("nonce_str")
                map["partnerId"] = request.getParamItem("partner_id")
                map["prepayId"] = request.getParamItem("prepay_id")
                map["packageValue"] = request.getParamItem("package")
                map["timeStamp"] = request.getParamItem("timestamp")
                map["sign"] = request.getParamItem("sign")
                map["extData"] = "H5"
                WechatPayLauncher.launch(context, map)
                // Success here only means the launch was requested; the payment outcome is not
                // reported through this call.
                CC.sendCCResult(request.callId, CCResult.success())
                return false
            }
            // 充值
            "recharge" -> {
                val context = request.context
                if (context is Activity) {
                    // Same token-first flow as setting, with RechargeRequest as the follow-up; the
                    // context must be an Activity or an error result is sent.
                    val rechargeRequest = RechargeRequest(context, null)
                    val params = mapOf(
                        "biz_from" to "1005",
                        "biz_scenario" to "501"
                    )
                    val payApi = HttpManager.getInstance().getService(PayApi::class.java)
                    val call = payApi.getLoginToken(headers = params)
                    val subscriber = APISubscriber(PayTaskSubscriber(rechargeRequest))
                    HttpManager.getInstance().toSubscribe(call, subscriber)
                    CC.sendCCResult(request.callId, CCResult.success())
                } else {
                    CC.sendCCResult(
                        request.callId,
                        CCResult.error(context.getString(R.string.pay_wrong_context))
                    )
                }
                return false
            }
            // 余额查询
            "query_balance" -> {
                // No Activity is needed here; the reply waits for BalanceSubscriber to call
                // BalanceCallback, and the biz_from header differs from the other actions.
                val callback = BalanceCallback(request)
                val params = mapOf(
                    "biz_from" to "1006",
                    "biz_scenario" to "501"
                )
                val payApi = HttpManager.getInstance().getService(PayApi::class.java)
                val call = payApi.getWalletBalance(headers = params)
                val subscriber = APISubscriber(BalanceSubscriber(callback))
                HttpManager.getInstance().toSubscribe(call, subscriber)
            }
            // 线下支付
            "pay_offline" -> {
                val context = request.context
                if (context is Activity) {
                    val offlinePayTask = OfflinePayTask(context, null)
                    val params = mapOf(
                        "biz_from" to "1005",
                        "biz_scenario" to "501"
                    )
                    val payApi = HttpManager.getInstance().getService(PayApi::class.java)
                    val call = payApi.getLoginToken(headers = params)
                    val subscriber = APISubscriber(PayTaskSubscriber(offlinePayTask))
                    HttpManager.getInstance().toSubscribe(call, subscriber)
                    CC.sendCCResult(request.callId, CCResult.success())
                } else {
                    CC.sendCCResult(
                        request.callId,
                        CCResult.error(context.getString(R.string.pay_wrong_context))
                    )
                }
                return false
            }
            else -> return false
        }
        // Reached only by pay, pw_free_ali and query_balance, whose replies are sent
        // asynchronously.
        return true
    }

    // 支付宝结果回调接口
    class AlipayResultCallback(private val request: CC) : OpenAuthTask.Callback {
        /**
         * Reports success for every outcome; resultStatus, result and extra are not read, so a
         * failed or cancelled authorization looks the same to the caller.
         */
        override fun onResult(resultStatus: Int, result: String?, extra: Bundle?) {
            CC.sendCCResult(request.callId, CCResult.success())
        }
    }

    /**
     * Bridges the balance request back to CC by call id, ending the asynchronous reply left open
     * by query_balance.
     */
    class BalanceCallback(private val request: CC) : PaymentCallback {

        override fun onSuccess(result: Any?) {
            // Expects a non-null WalletAccount; the balance becomes the unkeyed result value, and
            // any other type throws on the cast.
            CC.sendCCResult(request.callId, CCResult.successWithNoKey((result as WalletAccount).balance))
        }

        override fun onError(message: String?) {
            CC.sendCCResult(request.callId, CCResult.error(message))
        }

    }

}
