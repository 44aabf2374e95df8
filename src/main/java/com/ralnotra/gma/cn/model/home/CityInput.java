/*
 * Coordinate pair sent as input; both values default to 0.0 when unset.
 */
package com.ralnotra.gma.cn.model.home;

public class CityInput {
    public double longitude;
    public double latitude;
}
