// Stand-in for the AR engine's logging helper (part of the AR engine, which can't be had):
// writes to the platform log.
package com.vuforia.ar.pl;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {
    }

    public static void LOGE(String module, String message) {
        Log.e(module, message);
    }
}
