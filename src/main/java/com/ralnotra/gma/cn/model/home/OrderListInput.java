/*
 * Request body for fetching a page of orders in one category.
 */
package com.ralnotra.gma.cn.model.home;

public class OrderListInput {
    public String orderCategoryId;
    public int page;
    public int size;
}
