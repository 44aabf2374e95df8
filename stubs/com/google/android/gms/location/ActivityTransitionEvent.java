// Stand-in for the play-services location API (its service runs in the vendor's app, which this
// host lacks; the decompiled creators in location.internal were written for a version whose
// internal names no served artifact has): a transition that happened.
package com.google.android.gms.location;

/**
 * Public fields only, without the real class's getters.
 */
public class ActivityTransitionEvent {
    public final int activityType;
    public final int transitionType;
    public final long elapsedRealtimeNanos;

    public ActivityTransitionEvent(int activityType, int transitionType, long elapsedRealtimeNanos) {
        this.activityType = activityType;
        this.transitionType = transitionType;
        this.elapsedRealtimeNanos = elapsedRealtimeNanos;
    }
}
