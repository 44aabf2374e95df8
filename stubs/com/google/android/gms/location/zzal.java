// Stand-in for the play-services location API (its service runs in the vendor's app, which this
// host lacks; the decompiled creators in location.internal were written for a version whose
// internal names no served artifact has): a geofence removal (by ids or
// by the intent they were added with).
package com.google.android.gms.location;

import android.app.PendingIntent;

import java.util.List;

public class zzal {
    public final List<String> geofenceIds;
    public final PendingIntent pendingIntent;
    public final String tag;

    public zzal(List<String> geofenceIds, PendingIntent pendingIntent, String tag) {
        this.geofenceIds = geofenceIds;
        this.pendingIntent = pendingIntent;
        this.tag = tag;
    }
}
