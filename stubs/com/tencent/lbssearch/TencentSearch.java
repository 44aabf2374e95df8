// Stand-in for the map vendor's search SDK. Reverse geocoding, place search and route planning are
// answered by the vendor's web service, which can't be had (a search engine, not rebuilt): every
// request fails, reported on the main thread like the SDK's answers, so the app takes its
// "no result" path.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.RoutePlanningParam;
import com.tencent.lbssearch.object.param.SearchParam;

public class TencentSearch {

    public TencentSearch(Context context) {
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        unavailable(listener);
    }

    public void search(SearchParam param, HttpResponseListener listener) {
        unavailable(listener);
    }

    public void getRoutePlan(RoutePlanningParam param, HttpResponseListener listener) {
        unavailable(listener);
    }

    private static void unavailable(final HttpResponseListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(-1, "map search service not available", null);
            }
        });
    }
}
