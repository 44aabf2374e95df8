/*
 * Plain data holder for an order's delivery details: address and contact fields, texts for
 * immediate and scheduled delivery and pickup times, and the options offered when picking a
 * reservation time.
 */
package com.elrotia.order.model.order;

import com.elrotia.library.model.store.DayPartTimeData;

import java.util.ArrayList;
import java.util.List;

public class DeliveryInfo {

    public String deliveryAddressId;
    public String deliveryAddressCityName;
    public String deliveryAddressCityCode;
    public String deliveryAddress;
    public String deliveryAddressInvalidTips;
    public String deliveryContactPhone;
    public String deliveryContactName;
    public int deliveryContactsSex;
    public int timeInterval = 0;

    public String nowDeliveryExpectTimeOutTip;

    public String nowDeliveryExpectTime;

    public String nowDeliveryExpectTimeValue;

    public String expectDeliveryTimeValue;

    public String nowDeliveryTitle;

    public String expectDeliveryTitle;

    public String dtExpectPickupTime;

    public String dtExpectPickupTimeValue;


    /**
     * Starts as an empty string rather than null, as does immediateDayPart.
     */
    public String immediateText = "";

    public String immediateDayPart = "";

    /**
     * 预约时间options弹出列表的title
     */
    public String expectDeliveryTimeOptionsDialogTitle;

    /**
     * 已废弃
     */
    @Deprecated
    public List<DeliveryTime> expectDeliveryTimeOptions;

    /**
     * Reservation choices as DayPartTimeData entries.
     */
    public ArrayList<DayPartTimeData> reservationOptions;
}
