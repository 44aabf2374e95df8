package com.elrotia.order.model.list;

/**
 * 数据类，地图相关模型
 */

public class LocationItem {
    public double riderLat;          // 骑手纬度
    public double riderLng;          // 骑手经度
    public double receiverLat;       // 收件人纬度
    public double receiverLng;       // 收件人经度
    public double storeLat;          // 门店纬度
    public double storeLng;          // 门店经度
}
