/*
 * Wrapper that holds one CityInfo record in the field city.
 */
package com.ralnotra.gma.cn.model.home;

public class CityOutput {
    public CityInfo city;
}
