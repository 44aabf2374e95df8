/*
 * Request body carrying the order ID for the order-detail query.
 */
package com.elrotia.order.model.detail;

public class OrderDetailInput {
    public String orderId; // 订单Id
}
