/* Stand-in for the map vendor's location/search SDK (not served by a registry; a device and map
 * service are not rebuilt). It hands on to the platform's LocationManager and Geocoder. */
package com.amap.api.fence;

public class GeoFence {
    public static final int ADDGEOFENCE_SUCCESS = 0;
    public static final int ERROR_NO_VALIDFENCE = 17;

    private final String customId;
    private final PoiItem poiItem;

    GeoFence(String customId, PoiItem poiItem) {
        this.customId = customId;
        this.poiItem = poiItem;
    }

    public String getCustomId() {
        return customId;
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }
}
