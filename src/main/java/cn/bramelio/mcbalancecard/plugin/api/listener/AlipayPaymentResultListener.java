/*
 * Callback that IPNPaymentAble.startAlipay takes in order to deliver an Alipay result model.
 */
package cn.bramelio.mcbalancecard.plugin.api.listener;

import cn.bramelio.mcbalancecard.plugin.api.model.AlipayResultModel;

/**
 * 支付宝支付回调
 */

public interface AlipayPaymentResultListener {

    void onAlipayCallBack(AlipayResultModel resultModel);
}
