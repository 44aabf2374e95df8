/*
 * Stand-in for the Play services location API (the device service is not rebuilt): the locations a
 * request delivered, read from a parcel by the in-tree creator or from the platform's location intent.
 * Only the members the app calls.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class LocationResult {
    /** The version's default for a result with no locations: an empty list. */
    public static final List<Location> e_4 = Collections.emptyList();

    public final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /**
     * Looks only for the platform's single-location extra, whereas the real class reads its own
     * result extra, so only platform-delivered intents match here.
     */
    public static boolean hasResult(Intent intent) {
        return intent != null && intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED) != null;
    }

    public static LocationResult extractResult(Intent intent) {
        return hasResult(intent) ? new LocationResult(Collections.singletonList((Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED))) : null;
    }

    public Location getLastLocation() {
        return locations == null || locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    public static final Parcelable.Creator<LocationResult> CREATOR = new location.internal.LocationResultCreator();
}
