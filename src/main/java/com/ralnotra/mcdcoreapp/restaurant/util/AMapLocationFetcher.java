/*
 * Gets the device position from the map vendor's location client and passes each result to the
 * listener: an MLocation with city and address on success, or a null location with an
 * AsyncException on failure. Each call of getCurrentLocation first stops any client still running
 * and then makes and starts a new one, so only the latest request keeps a client.
 * unRegisterListener and disconnect both stop the client and drop it.
 */
package com.ralnotra.mcdcoreapp.restaurant.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.ralnotra.mcdcoreapp.restaurant.listener.LocationFetcher;
import com.ralnotra.mcdcoreapp.restaurant.listener.McDLocationListener;
import com.ralnotra.sdk.AsyncException;

/**
 * The location fetcher the build config names ("location.location_fetcher"): the map vendor's
 * location client's fix, with its city and address, handed on as an {@link MLocation}.
 */
public class AMapLocationFetcher extends LocationFetcher {

    /**
     * The running client, or null when none is started; each request replaces it.
     */
    private AMapLocationClient mClient;

    @Override
    public void getCurrentLocation(Context context, final McDLocationListener listener) {
        unRegisterListener();
        // The client gets the application context, so it does not hold on to the caller's context.
        mClient = new AMapLocationClient(context.getApplicationContext());
        mClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // An error code of zero is the only success case. A null location and any non-zero
                // code both reach the listener as a null location, with an AsyncException carrying
                // the vendor's error text.
                if (location == null || location.getErrorCode() != 0) {
                    listener.currentLocation(null, new AsyncException(location == null ? "no location" : location.getErrorInfo()));
                } else {
                    listener.currentLocation(new MLocation(location.getLatitude(), location.getLongitude(),
                            location.getCity(), location.getAddress()), null);
                }
            }
        });
        mClient.startLocation();
    }

    @Override
    public void unRegisterListener() {
        if (mClient != null) {
            mClient.stopLocation();
            // Clearing the field makes a second stop call do nothing.
            mClient = null;
        }
    }

    @Override
    public void disconnect() {
        unRegisterListener();
    }
}
