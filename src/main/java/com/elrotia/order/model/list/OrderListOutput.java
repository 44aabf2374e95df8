/*
 * Order list response; count and pages are deprecated, so list carries the data.
 */
package com.elrotia.order.model.list;

import java.util.List;

/**
 * 数据类，订单列表数据模型
 */

public class OrderListOutput {
    @Deprecated
    public int count;           // 总订单数

    @Deprecated
    public int pages;           // 总页数

    public List<CardItem> list; // 订单集合
}
