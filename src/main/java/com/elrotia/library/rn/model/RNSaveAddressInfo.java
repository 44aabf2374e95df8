package com.elrotia.library.rn.model;

import com.elrotia.library.model.store.StoreInfoOutput;

import java.io.Serializable;

/**
 * Serializable; the nested StoreInfoOutput must also be serializable, or serialization fails at
 * runtime.
 */
public class RNSaveAddressInfo implements Serializable {
    public String id;  // 地址ID
    public double latitude; // 纬度
    public double longitude; // 经度
    public StoreInfoOutput store; // 选中门店信息
    public String phone; // 手机号
    public String address; // 地址
    public String fullName; // 收货人姓名
    public String displayFullText;  // 地址列表上显示的内容
    public String cityCode; // 城市code
    public String cityName; // 城市名字
    public int gender;  // 1 1-先生 2-女士
    public int isReservation; // 是否为代为收藏
    public String detail; // 详细信息,如“国贸大厦”
}
