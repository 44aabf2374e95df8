// Stand-in for the play-services location API (its service runs in the vendor's app, which this
// host lacks; the decompiled creators in location.internal were written for a version whose
// internal names no served artifact has): the requests whose settings
// are to be checked.
package com.google.android.gms.location;

import java.util.List;

public class LocationSettingsRequest {
    public final List<LocationRequest> requests;
    public final boolean alwaysShow;
    public final boolean needBle;
    public final zzae clientIdentity;

    public LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, zzae clientIdentity) {
        this.requests = requests;
        this.alwaysShow = alwaysShow;
        this.needBle = needBle;
        this.clientIdentity = clientIdentity;
    }
}
