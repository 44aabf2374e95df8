/*
 * Pickup reminder result holding success, the order id and the activity name, all set by its one
 * constructor.
 */
package com.elrotia.order.model.order;

/**
 *  取餐提醒
 */
public class RemindEvent {

    public boolean success;
    public String orderId;
    public String activityName;

    public RemindEvent(boolean success, String orderId, String activityName) {
        this.success = success;
        this.orderId = orderId;
        this.activityName = activityName;
    }
}
