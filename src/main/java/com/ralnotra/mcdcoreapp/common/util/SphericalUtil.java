/*
 * Static great-circle maths on LatLng points, for distance and for destination, both using the
 * same spherical radius.
 */
package com.ralnotra.mcdcoreapp.common.util;

import com.google.android.gms.maps.model.LatLng;

/**
 * Distances and offsets on the earth taken as a sphere (mean radius 6,371,009 m).
 */
public final class SphericalUtil {

    static final double EARTH_RADIUS = 6371009;

    private SphericalUtil() {
    }

    /**
     * The great-circle distance between two points, in metres.
     */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        // Haversine term h = sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlng/2). For example, from
        // (0,0) to (0,1) h ≈ 7.615e-5, so the result is 2·6371009·asin(0.0087265) ≈ 111,195 m.
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // For nearly opposite points, rounding can push sqrt(h) just past 1. Clamping it to 1
        // keeps asin from returning NaN.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * The point at a distance (metres) from a point, in a heading (degrees clockwise from north).
     */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        // The distance becomes a central angle in radians. For example, 111,195 m at heading 90
        // from (0,0) gives angle ≈ 0.017453, so lat2 = 0 and lng2 = 0.017453 rad, which is the
        // point (0, 1°).
        double angle = distance / EARTH_RADIUS;
        double bearing = Math.toRadians(heading);
        double lat = Math.toRadians(from.latitude);
        double lng = Math.toRadians(from.longitude);
        double lat2 = Math.asin(Math.sin(lat) * Math.cos(angle) + Math.cos(lat) * Math.sin(angle) * Math.cos(bearing));
        // The longitude is not wrapped here, so a sum past ±180° goes to the LatLng constructor as
        // it stands.
        double lng2 = lng + Math.atan2(Math.sin(bearing) * Math.sin(angle) * Math.cos(lat),
                Math.cos(angle) - Math.sin(lat) * Math.sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }
}
