// Stand-in for the map vendor's location SDK. The fixes come from the platform's LocationManager
// (GPS when the request allows it, else the network provider, else any enabled provider); the
// address part of a fix (province, city, street, places) comes from the vendor's server, which
// can't be had, so it stays empty. Without the privacy consent, a location permission or an
// enabled provider, the listener gets error 404 with an empty fix.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {

    public static final int ERROR_UNAVAILABLE = 404;

    private static volatile boolean userAgreePrivacy;
    private static TencentLocationManager instance;

    private final LocationManager platform;
    private final Map<TencentLocationListener, LocationListener> active = new HashMap<>();

    private TencentLocationManager(Context context) {
        platform = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agreed) {
        userAgreePrivacy = agreed;
    }

    public static boolean getUserAgreePrivacy() {
        return userAgreePrivacy;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return start(request, listener, looper, true);
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return start(request, listener, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), false);
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        LocationListener platformListener = active.remove(listener);
        if (platformListener != null && platform != null) {
            platform.removeUpdates(platformListener);
        }
    }

    /**
     * Returns 0 once the platform request is placed and 1 for a null listener, which is never
     * called back. It returns 2, after posting the 404 failure, when consent, a provider or the
     * location permission is missing. The stub never gives the SDK's other setup codes, since it
     * needs no key or native library.
     */
    private int start(TencentLocationRequest request, final TencentLocationListener listener, Looper looper, final boolean single) {
        if (listener == null) {
            return 1;
        }
        String provider = provider(request);
        if (!userAgreePrivacy || provider == null) {
            fail(listener, looper);
            return 2;
        }
        removeUpdates(listener);
        LocationListener platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (single) {
                    removeUpdates(listener);
                }
                listener.onLocationChanged(new Fix(location.getLatitude(), location.getLongitude(),
                        location.getAccuracy(), location.getProvider()), 0, "OK");
            }

            @Override
            public void onStatusChanged(String name, int status, Bundle extras) {
                listener.onStatusUpdate(name, status, "");
            }

            @Override
            public void onProviderEnabled(String name) {
                listener.onStatusUpdate(name, 1, "enabled");
            }

            @Override
            public void onProviderDisabled(String name) {
                listener.onStatusUpdate(name, 0, "disabled");
            }
        };
        try {
            synchronized (this) {
                active.put(listener, platformListener);
            }
            platform.requestLocationUpdates(provider, single ? 0L : request.getInterval(), 0f, platformListener, looper);
        } catch (SecurityException e) {
            removeUpdates(listener);
            fail(listener, looper);
            return 2;
        }
        return 0;
    }

    private String provider(TencentLocationRequest request) {
        if (platform == null) {
            return null;
        }
        if (request != null && request.isAllowGPS() && platform.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (platform.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        List<String> enabled = platform.getProviders(true);
        return enabled.isEmpty() ? null : enabled.get(0);
    }

    private static void fail(final TencentLocationListener listener, Looper looper) {
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(new Fix(0d, 0d, 0f, ""), ERROR_UNAVAILABLE, "location unavailable");
            }
        });
    }

    private static final class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final float accuracy;
        private final String provider;

        Fix(double latitude, double longitude, float accuracy, String provider) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
            this.provider = provider;
        }

        @Override public double getLatitude() { return latitude; }
        @Override public double getLongitude() { return longitude; }
        @Override public float getAccuracy() { return accuracy; }
        @Override public String getProvider() { return provider; }
        /**
         * This is always 0 in the stub, whereas the SDK reports the GPS signal level of the fix.
         */
        @Override public int getGPSRssi() { return 0; }
        @Override public String getAddress() { return ""; }
        @Override public String getProvince() { return ""; }
        @Override public String getCity() { return ""; }
        @Override public String getCityCode() { return ""; }
        @Override public String getadCode() { return ""; }
        @Override public String getDistrict() { return ""; }
        @Override public String getStreet() { return ""; }
        @Override public String getStreetNo() { return ""; }
        @Override public List<TencentPoi> getPoiList() { return Collections.emptyList(); }
    }
}
