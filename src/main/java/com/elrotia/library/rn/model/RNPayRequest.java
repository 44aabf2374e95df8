package com.elrotia.library.rn.model;

/**
 * needPayResult and giftType are strings, not booleans, so callers must compare their text.
 */
public class RNPayRequest {
    public String orderId; // 订单号
    public String shopId; // 门店id号
    public String payId; // 支付渠道id号
    public String pageSource; // rn终端标记
    public String needPayResult; // 是否在业务方直接处理支付状态同步
    public String giftType; // 是否为储值礼品卡支付
}
