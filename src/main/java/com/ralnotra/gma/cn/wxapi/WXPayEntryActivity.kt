/*
 * Takes the result of a WeChat Pay request from the WeChat open SDK, posts it on the default
 * EventBus and then closes. onCreate and onNewIntent both pass the incoming intent to
 * api.handleIntent, which calls back onResp on this activity. onResp picks the event type from the
 * extData string sent back with the response. "WALLET" produces a WalletRechargeEvent, "H5" a
 * WXPayEvent with the raw code, and any other value a PaymentResultEvent whose code is mapped to
 * 0, -1 or -3.
 */
package com.ralnotra.gma.cn.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.config.wechat.WechatConfig
import com.elrotia.library.model.PaymentResultEvent
import com.elrotia.library.model.WXPayEvent
import com.elrotia.pay.model.WalletRechargeEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    /**
     * Set in onCreate; onNewIntent relies on it already being assigned.
     */
    lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WechatConfig.APP_ID)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent calls return it rather than the launch intent.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    // 微信请求回调 向微信发起请求 回调
    override fun onReq(req: BaseReq) {

    }

    // 微信支付后的回调
    override fun onResp(resp: BaseResp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { // 支付请求的返回结果
            // The cast holds only because the type check above limits this branch to pay
            // responses.
            val payResp = resp as PayResp
            val resultMsg = payResp.extData
            if (resultMsg == "WALLET") {
                // errCode is sent as a string, together with errStr and prepayId, for the wallet
                // subscriber.
                EventBus.getDefault().post(WalletRechargeEvent("WX", resp.errCode.toString(), null, resp.errStr, payResp.prepayId))
            } else if (resultMsg == "H5") {
                EventBus.getDefault().post(WXPayEvent(resp.errCode))
            } else {
                val paymentResultEventBuilder = PaymentResultEvent.Builder()
                        .channelCode("WX")
                        .sdkMsg(resp.errStr).extraMsg(null)
                        .extraMsgType(0)
                // Mapping: ERR_USER_CANCEL gives -1 with no callback, ERR_OK gives 0 with
                // shouldCallback true, and every other code gives -3 with no callback.
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    paymentResultEventBuilder
                            .errCode(-1)
                            .shouldCallback(false)
                } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    paymentResultEventBuilder
                            .errCode(0)
                            .shouldCallback(true)
                } else {
                    paymentResultEventBuilder.errCode(-3)
                            .shouldCallback(false)
                }
                val paymentResultEvent = paymentResultEventBuilder.build()
                EventBus.getDefault().post(paymentResultEvent)
            }
        }
        // Runs outside the pay-type check, so the activity also closes for non-pay responses.
        finish()
    }
}
