/*
 * Coupon request parameters: scene defaults to 1 and channelCode to "03", while storeCode starts
 * out null.
 */
package com.ralnotra.gma.cn.model.home;

public class CouponInput {
    public String storeCode;
    public int scene = 1;
    public String channelCode = "03";
}
