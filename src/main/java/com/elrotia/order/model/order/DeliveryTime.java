/*
 * Serializable model of one delivery date: its text and code, a selected flag, and its time slots
 * as OrderItem entries.
 */
package com.elrotia.order.model.order;

import java.io.Serializable;
import java.util.List;

/**
 * 配送时间Model类
 */
public class DeliveryTime implements Serializable {

    public String deliveryDateText;  //配送日期文案
    public String deliveryDateCode;  //配送日期Code
    public boolean isSelected;
    public List<OrderItem> deliveryTime;  //配送预计时间段详细
}
