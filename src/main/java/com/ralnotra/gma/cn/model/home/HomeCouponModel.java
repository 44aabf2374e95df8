package com.ralnotra.gma.cn.model.home;

import java.util.List;

/**
 * Home coupon section whose display order defaults to 0, with its filters and its coupon groups.
 */
public class HomeCouponModel {
    public int sequence = 0;
    public String name;
    public int count;
    public List<CouponsInfo> filters;
    public List<CouponNewItem> coupons;
}
