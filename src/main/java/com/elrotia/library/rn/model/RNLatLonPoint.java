/*
 * Plain latitude and longitude pair; both stay 0.0 until set.
 */
package com.elrotia.library.rn.model;

public class RNLatLonPoint {
    public double latitude; // 纬度
    public double longitude;  // 经度
}
