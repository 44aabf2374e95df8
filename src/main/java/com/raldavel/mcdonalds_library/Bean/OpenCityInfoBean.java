/*
 * Holds one open city's name, its pinyin spelling, its business types as integer codes and whether
 * it is a hot city. The fields have no setters and are read only through the getters.
 */
package com.raldavel.mcdonalds_library.Bean;

import java.util.List;

/**
 * A city where the service is open, as the geo service's open-city query returns it (fields matched
 * by name).
 */
public class OpenCityInfoBean {
    private String cityName;
    private String cityNamePinyin;
    private List<Integer> businessType;
    private boolean hotCity;

    public String getCityName() {
        return cityName;
    }

    public String getCityNamePinyin() {
        return cityNamePinyin;
    }

    public List<Integer> getBusinessType() {
        return businessType;
    }

    public boolean isHotCity() {
        return hotCity;
    }
}
