// Stand-in for play-services client internals (the location service runs in the vendor's app, which
// this host lacks), under the names the decompiled location.internal classes use: delivers a change of location
// availability.
package lib.play.services.sdk.internal.location;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;

public class LocationAvailabilityNotifier implements ListenerHolder.Notifier<LocationCallback> {
    private final LocationAvailability availability;

    public LocationAvailabilityNotifier(LocationAvailability availability) {
        this.availability = availability;
    }

    @Override
    public void notifyListener(LocationCallback callback) {
        callback.onLocationAvailability(availability);
    }
}
