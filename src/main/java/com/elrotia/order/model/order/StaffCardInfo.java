/*
 * Holds the staff card uses left today and the discount text it gives.
 */
package com.elrotia.order.model.order;

public class StaffCardInfo {

    // 当日可用次数
    public int todayLeftCount;
    // 单品专区 减XX元
    public String discountAmount;
}
