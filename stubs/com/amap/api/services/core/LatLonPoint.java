/* Stand-in for the map vendor's location/search SDK (not served by a registry; a device and map
 * service are not rebuilt). It hands on to the platform's LocationManager and Geocoder. */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
