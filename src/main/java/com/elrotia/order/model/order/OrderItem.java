/*
 * Describes one option in a selectable list, such as pickup times, eat types or MoreModel options;
 * because it is Serializable, Java serialization can store or pass it whole.
 */
package com.elrotia.order.model.order;

import java.io.Serializable;

public class OrderItem implements Serializable  {

    public String text;
    public String info;
    public boolean needIcon;
    public int tableType;
    public String code;
    public String subText;
    // 对应OrderModel的Type(订单界面)
    public int itemType;
    public String selectText;
    public boolean selected;
}
