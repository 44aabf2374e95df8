package com.elrotia.library.rn.model;

/**
 * Address record with id, text and coordinates; coordinates default to 0.0 when absent.
 */
public class RNAddressInfo {
    public String id;  // 地址ID
    public String detail;  // 详情
    public String address; // 标题
    public double latitude; // 纬度
    public double longitude; // 经度
    public String cityCode; // 城市编号
    public String cityName; // 城市名称
}
