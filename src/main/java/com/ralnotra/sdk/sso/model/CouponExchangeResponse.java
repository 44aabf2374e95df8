package com.ralnotra.sdk.sso.model;

/**
 * The loyalty backend's answer to exchanging a stamp card for a coupon (its status).
 */
public class CouponExchangeResponse extends CustomerDataResponse<Object> {
}
