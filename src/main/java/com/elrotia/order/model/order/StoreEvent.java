/*
 * Holds the short name, address and code of one store.
 */
package com.elrotia.order.model.order;

// 选择切换门店返回store信息
public class StoreEvent {

    public String shortName;
    public String address;
    public String code;
}
