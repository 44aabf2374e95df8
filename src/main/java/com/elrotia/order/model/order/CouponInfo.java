/*
 * Plain data: a deduction coupon's total saving and cards used.
 */
package com.elrotia.order.model.order;

/**
 * 抵扣券优惠信息
 */
public class CouponInfo {

    public String usedDiscountAmount; // 此券节省总币
    public int    usedCount;          // 使用卡券张数
}
