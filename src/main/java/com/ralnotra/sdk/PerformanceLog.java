/*
 * Logs debug lines with the milliseconds since a start time, only while the public switch is on;
 * both fields are public and can be set from outside.
 */
package com.ralnotra.sdk;

import android.util.Log;

/**
 * Start-up timing prints: each print shows the milliseconds since the launch time, when enabled.
 */
public class PerformanceLog {

    private static final String TAG = "PerformanceLog";

    public static boolean IS_PERFORMANCE_LOG_ENABLED = false;
    /**
     * Set when the class is first loaded; callers may overwrite it with the real launch time.
     */
    public static long APP_LAUNCH_TIME = System.currentTimeMillis();

    public static void print(String message) {
        if (IS_PERFORMANCE_LOG_ENABLED) {
            Log.d(TAG, message + " +" + (System.currentTimeMillis() - APP_LAUNCH_TIME) + "ms");
        }
    }
}
