/*
 * Wraps android.util.Log behind one static switch: info and temp write only after setDebug(true),
 * while error and fatal always write.
 */
package com.ralnotra.sdk.services.log;

import android.util.Log;

/**
 * The SDK's log: debug lines only when the SDK was initialized with debugging on.
 */
public class MCDLog {

    private static final String TAG = "MCDLog";
    /**
     * Starts false, so debug lines stay silent until setDebug is called.
     */
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void info(String message) {
        if (sDebug) {
            Log.i(TAG, message);
        }
    }

    /**
     * A line kept while a problem is looked into; only with debugging on.
     */
    public static void temp(String message) {
        if (sDebug) {
            Log.d(TAG, message);
        }
    }

    public static void error(String tag, String message) {
        // Uses the caller's tag rather than TAG.
        Log.e(tag, message);
    }

    /**
     * A state the SDK cannot work in; always logged.
     */
    public static void fatal(String message) {
        Log.wtf(TAG, message);
    }
}
