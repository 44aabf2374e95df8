/*
 * Callback passed to IPNPaymentAble.startWechatPay that receives the WeChat payment result model.
 */
package cn.bramelio.mcbalancecard.plugin.api.listener;

import cn.bramelio.mcbalancecard.plugin.api.model.WechatPayResultModel;

/**
 * 微信支付回调接口
 */

public interface WechatPaymentResultListener {

    void onWechatPayCallBack(WechatPayResultModel resultModel);

}
