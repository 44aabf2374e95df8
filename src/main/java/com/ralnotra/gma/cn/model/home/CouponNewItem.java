/*
 * Coupon group for a store, holding its coupons plus the isOnly and position flags that
 * CouponModel fills in.
 */
package com.ralnotra.gma.cn.model.home;

import java.util.List;

public class CouponNewItem {
    public String id;
    public String storeCode;
    public List<CouponsInfo> coupons;

    public boolean isOnly;
    public boolean isExposed;
    public int position;

}
