// Stand-in for the play-services location API (its service runs in the vendor's app, which this
// host lacks; the decompiled creators in location.internal were written for a version whose
// internal names no served artifact has): what an app gets its updates
// through.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
