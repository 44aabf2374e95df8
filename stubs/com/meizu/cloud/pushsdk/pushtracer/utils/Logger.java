/* Stand-in for a vendor push SDK's logger (not served by a registry): writes to the platform log. */
package com.meizu.cloud.pushsdk.pushtracer.utils;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
