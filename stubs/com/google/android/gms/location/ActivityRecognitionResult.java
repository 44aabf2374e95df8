// Stand-in for the play-services location API (its service runs in the vendor's app, which this
// host lacks; the decompiled creators in location.internal were written for a version whose
// internal names no served artifact has): the activities recognised at one moment.
package com.google.android.gms.location;

import android.os.Bundle;

import java.util.List;

/**
 * Public fields only, without the real class's accessors or its static hasResult and extractResult
 * intent helpers.
 */
public class ActivityRecognitionResult {
    public final List<DetectedActivity> probableActivities;
    public final long time;
    public final long elapsedRealtimeMillis;
    public final int detectorInfoId;
    public final Bundle extras;

    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time, long elapsedRealtimeMillis,
                                     int detectorInfoId, Bundle extras) {
        this.probableActivities = probableActivities;
        this.time = time;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
        this.detectorInfoId = detectorInfoId;
        this.extras = extras;
    }
}
