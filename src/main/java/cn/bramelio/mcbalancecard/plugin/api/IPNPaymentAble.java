package cn.bramelio.mcbalancecard.plugin.api;

import cn.bramelio.mcbalancecard.plugin.api.listener.AlipayPaymentResultListener;
import cn.bramelio.mcbalancecard.plugin.api.listener.WechatPaymentResultListener;

import java.util.Map;

/**
 * 支付接口
 */

public interface IPNPaymentAble {

    /**
     * 判断是否安装微信
     *
     * @return true 安装 false 没安装
     */
    boolean isWechatInstalled();

    /**
     * 调用支付宝
     *
     * @param payParam       支付参数
     * @param resultListener 回调addAction
     */
    void startAlipay(Map<String, String> payParam, AlipayPaymentResultListener resultListener);

    /**
     * 调用微信
     *
     * @param payParam       支付参数
     * @param resultListener 回调addAction
     */
    void startWechatPay(Map<String, String> payParam, WechatPaymentResultListener resultListener);
}
