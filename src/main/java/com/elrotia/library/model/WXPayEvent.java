package com.elrotia.library.model;

/**
 * <pre>
 *     desc   : 微信支付返回事件
 * </pre>
 */
public class WXPayEvent {

    public int errCode;

    /**
     * The raw WeChat result code is kept unchanged for the receiver to interpret.
     */
    public WXPayEvent(int errCode) {
        this.errCode = errCode;
    }
}
