// Stand-in for the play-services location API (its service runs in the vendor's app, which this
// host lacks; the decompiled creators in location.internal were written for a version whose
// internal names no served artifact has): an activity type and its
// transition (entering or leaving it), read back through the real accessors getActivityType()
// and getTransitionType().
package com.google.android.gms.location;

public class ActivityTransition {
    private final int activityType;
    private final int transitionType;

    /**
     * Built directly from two ints with no checks, whereas the real class is made through its
     * Builder, which requires both the activity type and the transition type to be set.
     */
    public ActivityTransition(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getTransitionType() {
        return transitionType;
    }
}
