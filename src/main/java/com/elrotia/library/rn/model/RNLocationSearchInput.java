package com.elrotia.library.rn.model;

/**
 * latitude and longitude default to -1 to mark them unset; keyword defaults to "".
 */
public class RNLocationSearchInput {
    public String keyword = ""; // 关键字
    public int pageNum; // 页码
    public int pageSize; // 页面大小
    public String cityCode; // 城市code
    public String cityName; // 城市名字
    public double latitude = -1; // 纬度,默认赋值成-1并不表示其实-1是个无效的经纬度
    public double longitude = -1; // 经度,默认赋值成-1
    public boolean isNearBy = false; // 是否按离我最近的顺序排序
}
