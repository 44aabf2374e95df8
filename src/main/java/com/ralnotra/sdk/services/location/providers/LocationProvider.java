/*
 * Declares the contract for a location source: one-shot or continuing fixes pushed to a listener,
 * stopping those updates, looking up addresses from a text query, and reading the current fix.
 */
package com.ralnotra.sdk.services.location.providers;

import android.location.Address;
import android.location.Location;

import java.util.List;

public interface LocationProvider {
    public void requestSingleUpdate(LocationUpdateListener locationUpdateListener);
    public void enableLocationUpdates(LocationUpdateListener locationUpdateListener);
    public void enableLocationUpdates(LocationUpdateListener locationUpdateListener, int minTime);
    public void disableLocationUpdates();
    public List<Address> searchAddress(String address);
    public Location getCurrentLocation();

    public interface LocationUpdateListener {
        void onLocationChanged(Location location);
    }
}
