package com.elrotia.library.model;

public class CityInfo {
    public String name; // 城市名称

    public String code; // 城市编码

    /**
     * Any value other than 1 means not hot, so 0 and unknown values both read as non-hot.
     */
    public int isHotCity; // 是否属于热门城市 （1：是热门，其他：非热门）

    public int hasStores; // 是否存在门店 (1：存在，其他：不存在)
}
