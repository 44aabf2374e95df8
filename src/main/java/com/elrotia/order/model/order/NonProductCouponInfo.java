/*
 * Groups a non-product coupon section: the coupons on offer, the ones already used, a tip, the
 * usable count and two price parameters that start at 0.
 */
package com.elrotia.order.model.order;

import java.util.List;

public class NonProductCouponInfo {

    public List<NonProductCouponItem> couponList;

    public List<CouponItem> usedCouponList;

    public String discountTips;

    public int usableNumber;

    public boolean hasRightCard;

    public int deliveryCouponParamPrice = 0;

    public int orderCouponParamPrice = 0;
}
