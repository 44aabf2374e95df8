// Stand-in for the vision library's usage logger (play-services-vision is not served; its log
// upload service can't be had): an event is written to the platform log.
package com.google.android.gms.vision.clearcut;

import android.util.Log;

import vision.logging.LogEvent;

public class DynamiteClearcutLogger {

    /** The logger that writes the events of this one. */
    public static DynamiteClearcutLogger zza(DynamiteClearcutLogger logger) {
        return logger;
    }

    public void zzb(int eventCode, LogEvent event) {
        Log.i("VisionLogger", eventCode + " " + event);
    }
}
