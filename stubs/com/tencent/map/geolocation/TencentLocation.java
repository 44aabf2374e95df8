// Stand-in for the map vendor's location SDK: one location fix as the app reads it.
package com.tencent.map.geolocation;

import java.util.List;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    float getAccuracy();

    String getProvider();

    int getGPSRssi();

    String getAddress();

    String getProvince();

    String getCity();

    String getCityCode();

    String getadCode();

    String getDistrict();

    String getStreet();

    String getStreetNo();

    List<TencentPoi> getPoiList();
}
