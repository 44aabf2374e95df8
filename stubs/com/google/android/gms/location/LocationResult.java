/*
 * Stand-in for the Play services SDK (the device service is not rebuilt): only the members the older
 * generation calls. The host has no Play services, so the availability check answers
 * SERVICE_MISSING and the app takes its platform location path; the client and location APIs work on
 * the platform LocationManager.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

/** The location a location-update intent carries (the platform's KEY_LOCATION_CHANGED extra). */
public class LocationResult {
    private final Location mLocation;

    private LocationResult(Location location) {
        mLocation = location;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED) != null;
    }

    public static LocationResult extractResult(Intent intent) {
        return hasResult(intent) ? new LocationResult((Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED)) : null;
    }

    public Location getLastLocation() {
        return mLocation;
    }
}
