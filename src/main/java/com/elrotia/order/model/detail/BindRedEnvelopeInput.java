/*
 * Request body pairing an activity code with an order ID.
 */
package com.elrotia.order.model.detail;

public class BindRedEnvelopeInput {
    
    /**
     * 活动编码
     */
    public String activityCode;
    
    /**
     * 订单ID
     */
    public String orderId;
}
