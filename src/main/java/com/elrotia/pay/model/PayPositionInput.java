package com.elrotia.pay.model;

/**
 * Request holder whose moduleKey defaults to "paymentBanner"; other fields start null.
 */
public class PayPositionInput {
    public String moduleKey = "paymentBanner";
    public String cityCode;
    public String showDaypart;
    public String storeCode;
}
