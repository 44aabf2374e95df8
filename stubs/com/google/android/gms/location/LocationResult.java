// Stand-in for the play-services location API (its service runs in the vendor's app, which this
// host lacks; the decompiled creators in location.internal were written for a version whose
// internal names no served artifact has): the locations of one update;
// its parcel form is read by LocationResultCreator.
package com.google.android.gms.location;

import android.location.Location;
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

    public Location getLastLocation() {
        return locations == null || locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    public static final Parcelable.Creator<LocationResult> CREATOR = new location.internal.LocationResultCreator();
}
