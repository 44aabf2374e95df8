/*
 * Receives WeChat payment results for the app. It creates an IWXAPI keyed by AppNames.appName and
 * hands it the launching intent, or any later intent, via handleIntent. The SDK calls onReq or
 * onResp in return. onResp turns a payment response into one of three EventBus events, chosen by
 * its extData, and the activity then finishes.
 */
package com.ralnotra.app.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.api.AppNames
import com.elrotia.library.model.PaymentResultEvent
import com.elrotia.library.model.WXPayEvent
import com.elrotia.pay.model.WalletRechargeEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private lateinit var api : IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, AppNames.appName)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so getIntent matches the one just delivered to the SDK.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Incoming requests are ignored; only responses are handled.
     */
    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        // 5: 微信支付回调
        if(resp.type == 5){
            val payResp = resp as PayResp
            // extData picks the event: "WALLET" posts the raw error code and prepayId, "H5" posts
            // only the raw error code, and anything else posts a mapped PaymentResultEvent.
            val walletRecharge = payResp.extData == "WALLET"
            if(walletRecharge) {
                EventBus.getDefault().post(
                    WalletRechargeEvent("WX", resp.errCode.toString(), null,
                        resp.errStr,payResp.prepayId)
                )
            } else {
                if (payResp.extData == "H5") {
                    val weChatPayResponse = WXPayEvent(resp.errCode)
                    EventBus.getDefault().post(weChatPayResponse)
                } else {
                    val builder = PaymentResultEvent.Builder()
                            .channelCode("WX")
                            .sdkMsg(resp.errStr)
                            .extraMsg(null)
                            .extraMsgType(0)
                    // ERR_OK maps to 0 with a callback, ERR_USER_CANCEL maps to -1, and any other
                    // code maps to -3, both without a callback.
                    when (resp.errCode) {
                        BaseResp.ErrCode.ERR_OK -> {
                            builder.errCode(0)
                                    .shouldCallback(true)
                        }
                        BaseResp.ErrCode.ERR_USER_CANCEL -> {
                            builder.errCode(-1)
                                    .shouldCallback(false)
                        }
                        else -> {
                            builder.errCode(-3)
                                    .shouldCallback(false)
                        }
                    }
                    EventBus.getDefault().post(builder.build())
                }
            }
        }
        // Finishes after every response, payment or not, so the activity does not stay open.
        finish()
    }
}
