package com.elrotia.library.location;

/**
 * 自有位置信息
 *
 */
public class McdLocationModel {

    /**
     * City name and code sit beside coordinates; nothing here ties them together.
     */
    public double latitude;//纬度

    public double longitude;//经度

    public String name;//城市名称

    public String code; //城市编码

    public boolean isChangeCity; // 是否切换了城市
}
