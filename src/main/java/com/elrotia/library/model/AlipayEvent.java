/*
 * Carries the status code and result text from an Alipay payment callback.
 */
package com.elrotia.library.model;

import android.text.TextUtils;

/**
 * <pre>
 *     desc   : 支付宝支付回调事件
 * </pre>
 */
public class AlipayEvent {

    public String paymentStatusCode;//支付状态码
    public String paymentResult;//支付结果

    public AlipayEvent(String paymentStatusCode, String paymentResult) {
        this.paymentResult = paymentResult;
        this.paymentStatusCode = paymentStatusCode;
    }

    /**
     * True only when paymentResult is non-empty and the status code is one of the three listed
     * values. For example, status "9000" with an empty result gives false.
     */
    public boolean isSuccess() {
        if (!TextUtils.isEmpty(paymentResult)) {
            return paymentStatusCode.equals("9000") || paymentStatusCode.equals("8000") || paymentStatusCode.equals("6004");
        }
        return false;
    }
}
