/*
 * Store details for the order screen: name, code, distance text, city code, reservation flag,
 * beCode and beType.
 */
package com.elrotia.order.model.order;

public class StoreInfo {

    public String storeName;
    public String storeCode;
    public String distanceText;
    public String cityCode;
    // true堂食可以选择就餐时间
    public int isReservation;

    // 如果duplicatedOrder请求接口时需要传
    public String beCode;
    public String beType;
}
