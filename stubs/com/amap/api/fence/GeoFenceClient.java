/* Stand-in for the map vendor's location/search SDK (not served by a registry; a device and map
 * service are not rebuilt). It hands on to the platform's LocationManager and Geocoder. */
package com.amap.api.fence;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fences around the places near a point: the places are the addresses that the platform geocoder
 * knows at that point (at most {@code size}); the result goes to the listener set at delivery time.
 */
public class GeoFenceClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GeoFenceListener listener;

    public GeoFenceClient(Context context) {
        this.context = context;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    /** Drops the fences: no later result goes to the listener. */
    public void removeGeoFence() {
        this.listener = null;
    }

    /**
     * The keyword, poiType and aroundRadius arguments are ignored, so the fences are the
     * geocoder's addresses at the point itself rather than the matches of a keyword search within
     * the radius, as in the vendor's client; no fence is ever watched for entry or exit
     * afterwards.
     */
    public void addGeoFence(String keyword, String poiType, final DPoint point, float aroundRadius, final int size,
                            final String customId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<GeoFence> fences = new ArrayList<>();
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(point.getLatitude(), point.getLongitude(), size);
                        if (found != null) {
                            for (Address a : found) {
                                String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                                fences.add(new GeoFence(customId, new PoiItem(a.getFeatureName(), line,
                                        a.hasLatitude() ? a.getLatitude() : point.getLatitude(),
                                        a.hasLongitude() ? a.getLongitude() : point.getLongitude())));
                            }
                        }
                    } catch (Exception e) {
                        // no places: reported as no valid fence below
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGeoFenceCreateFinished(fences,
                                    fences.isEmpty() ? GeoFence.ERROR_NO_VALIDFENCE : GeoFence.ADDGEOFENCE_SUCCESS, customId);
                        }
                    }
                });
            }
        }).start();
    }
}
