// Stand-in for the map vendor's location SDK: a place near a location fix.
package com.tencent.map.geolocation;

public interface TencentPoi {
    String getName();
}
