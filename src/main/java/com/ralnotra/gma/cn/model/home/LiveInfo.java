/*
 * Weather snapshot for a city, with the temperature kept as text and timeType as an integer code.
 */
package com.ralnotra.gma.cn.model.home;

public class LiveInfo {
    public String weatherType;
    public String weather;
    public String icon;
    public String temperature;
    public String amapCityName;
    public int timeType;
}
