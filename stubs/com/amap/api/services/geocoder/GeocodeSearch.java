/* Stand-in for the map vendor's location/search SDK (not served by a registry; a device and map
 * service are not rebuilt). It hands on to the platform's LocationManager and Geocoder. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Geocodes "city address" with the platform geocoder; code 1000 is success, 1804 a failed lookup. */
public class GeocodeSearch {
    static final int CODE_SUCCESS = 1000;
    static final int CODE_LOOKUP_FAILED = 1804;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<GeocodeAddress> addresses = new ArrayList<>();
                int code = CODE_SUCCESS;
                try {
                    // The city is only put in front of the name here, so the platform geocoder may
                    // still answer with places in other cities; the vendor SDK uses the query's
                    // city to limit the search to that city.
                    String name = query.city == null ? query.locationName : query.city + " " + query.locationName;
                    List<Address> found = Geocoder.isPresent()
                            ? new Geocoder(context, Locale.getDefault()).getFromLocationName(name, 5) : null;
                    if (found != null) {
                        for (Address a : found) {
                            if (a.hasLatitude() && a.hasLongitude()) {
                                addresses.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude())));
                            }
                        }
                    }
                } catch (IOException e) {
                    code = CODE_LOOKUP_FAILED;
                }
                final int resultCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGeocodeSearched(new GeocodeResult(addresses), resultCode);
                        }
                    }
                });
            }
        }).start();
    }
}
