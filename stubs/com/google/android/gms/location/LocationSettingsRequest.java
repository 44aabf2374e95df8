/*
 * Stand-in for the Play services SDK (the device service is not rebuilt): only the members the older
 * generation calls. The host has no Play services, so the availability check answers
 * SERVICE_MISSING and the app takes its platform location path; the client and location APIs work on
 * the platform LocationManager.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class LocationSettingsRequest {
    private final List<LocationRequest> mRequests;

    LocationSettingsRequest(List<LocationRequest> requests) {
        mRequests = requests;
    }

    public List<LocationRequest> getLocationRequests() {
        return mRequests;
    }

    public static class Builder {
        private final List<LocationRequest> mRequests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            mRequests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(mRequests);
        }
    }
}
