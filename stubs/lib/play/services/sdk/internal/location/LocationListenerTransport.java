// Stand-in for play-services client internals (the location service runs in the vendor's app, which
// this host lacks), under the names the decompiled location.internal classes use: the app's LocationListener as
// the binder the location service calls back.
package lib.play.services.sdk.internal.location;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

import location.internal.LocationListenerStub;

public class LocationListenerTransport extends LocationListenerStub {
    private final LocationListener listener;

    public LocationListenerTransport(LocationListener listener) {
        this.listener = listener;
    }

    public void onLocationChanged(Location location) {
        // Calls the listener at once on the calling thread, where play-services posts it to the
        // listener's looper.
        listener.onLocationChanged(location);
    }
}
