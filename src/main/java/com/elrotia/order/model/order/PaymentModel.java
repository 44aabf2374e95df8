/*
 * Keeps the payment summary as display strings, plus a prebuilt SpannableStringBuilder for the
 * order description, so prices arrive already formatted rather than as numbers.
 */
package com.elrotia.order.model.order;

import android.text.SpannableStringBuilder;

/**
 * @descri - 支付默认信息
 */
public class PaymentModel {

    public String price;
    public String totalSpPrice;
    public String deliveryPrice;

    // 餐减、限免且：SP减0元时，是否还显示升效图标。
    public boolean isFree;
    public String tips;
    // 外送费：已减x元
    public String deliveryTip;
    public String originalDeliveryPrice;
    // 商品总额: 商品原价
    public String realProductTotalPrice;

    // 订单描述
    public SpannableStringBuilder orderSpannable;
}
