/*
 * Stand-in for the Play services SDK (the device service is not rebuilt): only the members the older
 * generation calls. The host has no Play services, so the availability check answers
 * SERVICE_MISSING and the app takes its platform location path; the client and location APIs work on
 * the platform LocationManager.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {

    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static String provider(LocationManager manager, int priority) {
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                : LocationManager.GPS_PROVIDER;
    }

    /** The fused provider on the platform's providers: the freshest fix, and updates of the best one. */
    @SuppressLint("MissingPermission")
    public static class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

        /**
         * Returns the newest last-known fix among the enabled platform providers rather than a
         * fused estimate, and gives null when none of them has one.
         */
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = manager(client);
            Location best = null;
            for (String name : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(name);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }

        /**
         * Returns nothing and always delivers on the main looper, with a minimum distance of 0 and
         * no fastest interval, whereas the real call returns a pending status and delivers on the
         * calling thread's looper.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            android.location.LocationListener platform = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            mListeners.put(listener, platform);
            LocationManager manager = manager(client);
            manager.requestLocationUpdates(provider(manager, request.getPriority()), request.getInterval(), 0f, platform,
                    Looper.getMainLooper());
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent intent) {
            LocationManager manager = manager(client);
            manager.requestLocationUpdates(provider(manager, request.getPriority()), request.getInterval(), 0f, intent);
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platform = mListeners.remove(listener);
            if (platform != null) {
                manager(client).removeUpdates(platform);
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, PendingIntent intent) {
            manager(client).removeUpdates(intent);
        }
    }

    /** Location settings are satisfied when a platform provider is on; else their screen resolves it. */
    public static class SettingsApi {
        /**
         * Ignores the request: it succeeds whenever GPS or network is on, else gives
         * RESOLUTION_REQUIRED, and reports no settings states.
         */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationManager manager = manager(client);
            boolean on = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return new PendingResult<>(new LocationSettingsResult(new Status(on ? LocationSettingsStatusCodes.SUCCESS
                    : LocationSettingsStatusCodes.RESOLUTION_REQUIRED)));
        }
    }
}
