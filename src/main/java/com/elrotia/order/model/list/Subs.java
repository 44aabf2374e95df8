/*
 * Selectable subscription entry with a name and shop id; isSelect starts false.
 */
package com.elrotia.order.model.list;

/**
 * 数据类，订阅
 */

public class Subs {
    public String name;                     // 名字
    public String shopId;                   // 店铺编号
    public boolean isSelect = false;        // 是否选择
}
