/*
 * Pickup details for the order screen: the store name and address, pickup-time and eat-type titles
 * with their OrderItem options, and expected times. It also holds coordinates, the city,
 * reservation options and the interval between pickup slots.
 */
package com.elrotia.order.model.order;

import com.elrotia.library.model.store.DayPartTimeData;

import java.util.ArrayList;
import java.util.List;

public class PickupInfo {

    public String storeName;
    public String storeAddress;
    public String pickUpTimeTitle;
    public String pickUpTimeLabel;
    public List<OrderItem> pickUpTimeOptions;

    // 0-待定更名就餐方式
    public String eatTypeTitle;
    public String eatTypeLabel;
    public List<OrderItem> eatTypeOptions;

    /**
     * Each expected time comes as a display label plus a separate Value field.
     */
    public String dtExpectPickupTime;
    public String dtExpectPickupTimeValue;
    // true：即刻取餐 now false 表示 选择联机点
    public String pickupTimeType;

    public String pickupExpectTime;
    public String pickupExpectTimeValue;
    public String latitude;
    public String longitude;
    public String expectDeliveryTimeValue;

    // 配送范围内的区域编码
    public String storeCityCode;
    public String storeCityName;

    public ArrayList<DayPartTimeData> reservationOptions;
    // 取餐间隔
    public int timeInterval = 0;

    //立即取餐
    public String immediateText = "";

    // Time-restricted products dayTime and endTime
    public String immediateDayPart = "";
}
