package com.elrotia.order.model.order;

/**
 * 卡券商品标签
 */
public class CouponTag {

    public String image;        // 图片
    public String color;        // 文字颜色
    public int    type;         // 类型
    public String value;        // 标签类型
    public String label;        // 标签文字
}
