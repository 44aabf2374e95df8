/*
 * Contract for a pluggable analytics backend, started with an Android context.
 */
package com.ralnotra.mcdcoreapp.performanalytics;

import android.content.Context;

public interface IPAnalytics {

    void init(Context context);
}
