/*
 * Wraps a supplied analytics implementation and starts it at once with the SDK's global context.
 * initialize is the entry point: it builds a helper, calls init, and does not keep the helper
 * afterwards.
 */
package com.ralnotra.mcdcoreapp.performanalytics;

import android.content.Context;

import com.ralnotra.sdk.McDonalds;

public class PerformanceAnalyticsHelper {

    private IPAnalytics mPAnalyticsImpl;

    private PerformanceAnalyticsHelper(IPAnalytics analytics) {
        mPAnalyticsImpl = analytics;
    }

    public static void initialize(IPAnalytics analytics) {
        // A null implementation is ignored, so no helper is created.
        if (analytics != null) {
            PerformanceAnalyticsHelper helper = new PerformanceAnalyticsHelper(analytics);
            helper.init(McDonalds.getContext());
        }
    }


    public void init(Context context) {
            // The guard only matters for direct calls to init.
            if(mPAnalyticsImpl != null)
                mPAnalyticsImpl.init(context);
    }
}
