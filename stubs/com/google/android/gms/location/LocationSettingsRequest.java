/*
 * Stand-in for the Play services location API (the device service is not rebuilt): the requests whose
 * settings are checked, built by gen b or read from a parcel by the in-tree creator. Only the members
 * the app calls.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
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

    public List<LocationRequest> getLocationRequests() {
        return requests;
    }

    public static class Builder {
        private final List<LocationRequest> mRequests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            mRequests.add(request);
            return this;
        }

        /**
         * alwaysShow and needBle are always false here, because this builder lacks the real one's
         * setAlwaysShow and setNeedBle.
         */
        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(mRequests, false, false, null);
        }
    }
}
