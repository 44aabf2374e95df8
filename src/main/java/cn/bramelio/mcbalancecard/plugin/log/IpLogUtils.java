/*
 * Static log helpers that drop every message unless configAllowLog is true. The flag is checked on
 * each call, so changing it takes effect at once. The one-argument forms use a fixed tag; the
 * two-argument forms take the caller's tag.
 */
package cn.bramelio.mcbalancecard.plugin.log;

import android.util.Log;

/**
 * The plugin's log: writes only while configAllowLog is on (Settings.setDebug).
 */
public class IpLogUtils {

    private static final String TAG = "bramelio";

    /**
     * The flag is public and mutable, and false by default.
     */
    public static boolean configAllowLog = false;

    private IpLogUtils() {
    }

    public static void d(Object msg) {
        if (configAllowLog) {
            // String.valueOf turns a null msg into "null" instead of throwing.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (configAllowLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        if (configAllowLog) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (configAllowLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (configAllowLog) {
            // A Throwable is passed to Log.e as the exception, so its stack trace is logged, with
            // an empty message.
            if (msg instanceof Throwable) {
                Log.e(TAG, "", (Throwable) msg);
            } else {
                Log.e(TAG, String.valueOf(msg));
            }
        }
    }

    public static void e(String tag, String msg) {
        if (configAllowLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
