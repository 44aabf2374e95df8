/*
 * Keeps one static Context that init sets and getAppContext returns; getAppContext gives null
 * until init runs, and each init call replaces the previous value.
 */
package com.ralnotra.mcdcoreapp.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

public class ApplicationContext {
    private static Context sContext;

    private static final String TAG = "ApplicationContext";

    private ApplicationContext() {
        Log.d(TAG, "Un-used Method");
    }

    public static void init(@NonNull Context context) {
        sContext = context;
    }

    public static Context getAppContext() {
        return sContext;
    }
}
