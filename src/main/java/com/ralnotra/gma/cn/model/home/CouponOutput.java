/*
 * Wrapper that holds one HomeCouponModel in productCouponType.
 */
package com.ralnotra.gma.cn.model.home;

public class CouponOutput {
    public HomeCouponModel productCouponType;
}
