/*
 * City record in which the hot-city and has-stores values are stored as integers, not booleans.
 */
package com.ralnotra.gma.cn.model.home;

public class CityInfo {
    public String name;
    public String code;
    public int isHotCity;
    public int hasStores;
}
