/*
 * Receives location updates in an IntentService and restarts geofence monitoring from the newest
 * position. A mock location from LocationUtil takes precedence over real fixes. Otherwise the last
 * location is taken from a fused LocationResult carried by the intent. Intents without a result,
 * or whose result has no location, are ignored.
 */
package com.ralnotra.mcdcoreapp.order.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.order.util.GeofenceManager;

public class LocationReceiver extends IntentService {

    private static final String TAG = LocationReceiver.class.getSimpleName();

    public LocationReceiver() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // While a mock location is set, real results in the intent are not read at all.
        if (LocationUtil.getMockLocation() != null) {
            GeofenceManager.getSharedInstance().setLocation(LocationUtil.getMockLocation()).startMonitoring();
        } else if (LocationResult.hasResult(intent)) {
            final LocationResult locationResult = LocationResult.extractResult(intent);
            if (locationResult != null) {
                // Only the most recent fix is used even when the result batches several locations.
                final Location location = locationResult.getLastLocation();
                if (location != null) {
                    GeofenceManager.getSharedInstance().setLocation(location).startMonitoring();
                }
            }
        }
    }
}
