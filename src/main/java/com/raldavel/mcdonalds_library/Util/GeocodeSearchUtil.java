/*
 * Turns an address within a city into latitude and longitude using the AMap geocoder.
 * geocodeSearch creates a fresh GeocodeSearch on each call, registers a listener on it, and then
 * issues an asynchronous query. The answer arrives in onGeocodeSearched, which reports either the
 * first match's coordinates or a failure code to the caller's listener.
 */
package com.raldavel.mcdonalds_library.Util;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

public class GeocodeSearchUtil {
    public static void geocodeSearch(Context context, String address, String city, final GeocodeSearchListener geocodeSearchListener) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        // The listener is attached before the query is sent, so the asynchronous result always has
        // a handler to land in.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // Only result code 1000 is treated as success. Any other code is passed on to the
                // listener unchanged.
                if (i == 1000) {
                    // When several addresses match, only the first one's point is reported and the
                    // rest are dropped.
                    if (geocodeResult.getGeocodeAddressList() != null && !geocodeResult.getGeocodeAddressList().isEmpty()) {
                        LatLonPoint latLonPoint = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint();
                        geocodeSearchListener.onGeocodeSearchSuccess(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                    } else {
                        // A successful search that returns no addresses is reported as code 999,
                        // separate from the codes the geocoder itself returns.
                        geocodeSearchListener.onGeocodeSearchFailure(999);
                    }
                } else {
                    geocodeSearchListener.onGeocodeSearchFailure(i);
                }
            }
        });

        GeocodeQuery geocodeQuery = new GeocodeQuery(address, city);

        geocodeSearch.getFromLocationNameAsyn(geocodeQuery);

    }

    public interface GeocodeSearchListener {
        /**
         *
         * @param latitude 纬度
         * @param longitude 经度
         */
        void onGeocodeSearchSuccess(double latitude, double longitude);

        void onGeocodeSearchFailure(int i);
    }
}
