/*
 * Display tag attached to a coupon, including its background color.
 */
package com.ralnotra.gma.cn.model.home;

public class CouponTag {
    public String color;//背景色
    public int type;
    public String value;
    public String label;
    public String image;
}
