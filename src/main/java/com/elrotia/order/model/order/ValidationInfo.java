package com.elrotia.order.model.order;

import com.elrotia.library.model.cart.CartConflictCoupon;
import com.elrotia.library.model.cart.CartPmtLimit;

import java.util.List;

public class ValidationInfo {

    /** Total price */
    public String realTotalPrice;

    /** New total price */
    public String realTotalPriceNew;

    /** Delivery price */
    public String realDeliveryPrice;

    /** New delivery price */
    public String realDeliveryPriceNew;

    /** Error code */
    public int errorCode;

    /** Dt ExpectedPickupTime */
    public String dtExpectPickupTime;

    /** Products */
    public List<EstimateProduct> productList;

    /** Whether anything changed */
    public boolean hasChange;

    /** Changed coupons */
    public List<CouponCardModel> changeCouponList;

    /** Change tips */
    public List<String> changeTips;

    /** Change price */
    public boolean hasChangeProductPrice;

    /** Whether there is a valid product */
    public boolean hasValidProduct;

    public CartPmtLimit pmtLimit;

    /** Eat type */
    public String eatType;

    /** Whether the eat type changed */
    public boolean hasChangeEatType;

    /** conflict coupon info */
    public CartConflictCoupon conflictInfo;

}
