/*
 * Request for one page of orders in a given order category.
 */
package com.elrotia.order.model.list;

public class ListInput {
    public int orderCategoryId;         // 订单类型
    public int page;                    // 列表页数
}
