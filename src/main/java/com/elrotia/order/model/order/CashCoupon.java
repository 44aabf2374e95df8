/*
 * Plain holder for a cash coupon's title, id and code.
 */
package com.elrotia.order.model.order;

public class CashCoupon {

    public String title;

    public String couponId;

    public String couponCode;
}
