package com.elrotia.order.model.detail;

import com.elrotia.order.model.list.LocationItem;

/**
 * Delivery block of an order detail. Rider fields describe the courier and the remaining fields
 * describe the customer's address.
 */
public class DeliveryInfo {
    public LocationItem riderLocation; // 骑手位置信息
    public String riderMobilePhone; // 骑手手机号码
    public String riderNickName; // 骑手姓名
    public int deliveryType; // 配送方式
    public String deliveryTypeLabel; // 配送方式标题
    public String deliveryAddress; // 配送地址
    public String addressDetail; // 详细配送地址
    public String mobilePhone; // 手机号码
    public String gender; // 顾客性别
    public String customerNickname; // 顾客姓名
    public String expectDeliveryTime; // 预期送达时间
    public String riderHealthInfoText; //  骑手健康信息说明文案
    public String riderHealthInfoUrl; //  骑手健康信息h5链接
    public String mcNuggetsText; //  麦乐赠文案
    public String mcNuggetsIcon; //  麦乐赠图标
}
