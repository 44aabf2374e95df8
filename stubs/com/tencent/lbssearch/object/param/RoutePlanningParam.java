// Stand-in for the map vendor's search SDK: a route request between two points.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class RoutePlanningParam {
    public LatLng from;
    public LatLng to;
}
