/*
 * Stand-in for the map vendor's map SDK (the map renderer and its tile service are not rebuilt): only
 * the members the older generation calls. The map view draws a plain background with each marker as a
 * dot and its title, placed around the camera's centre at the camera's zoom.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final AMap mMap;

    Projection(AMap map) {
        mMap = map;
    }

    /** The far corners of what the view shows at the camera's centre and zoom. */
    public VisibleRegion getVisibleRegion() {
        LatLng centre = mMap.cameraTarget == null ? new LatLng(0, 0) : mMap.cameraTarget;
        double scale = AMap.pixelsPerDegree(mMap.cameraZoom);
        double halfWidth = mMap.viewWidth() / 2d / scale;
        double halfHeight = mMap.viewHeight() / 2d / scale;
        return new VisibleRegion(new LatLng(centre.latitude + halfHeight, centre.longitude - halfWidth),
                new LatLng(centre.latitude + halfHeight, centre.longitude + halfWidth));
    }
}
