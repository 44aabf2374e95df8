// Stand-in for play-services client internals (the location service runs in the vendor's app, which
// this host lacks), under the names the decompiled location.internal classes use: the app's LocationCallback as
// the binder the location service calls back.
package lib.play.services.sdk.internal.location;

import android.os.Looper;

import com.google.android.gms.location.LocationCallback;

import location.internal.LocationCallbackStub;

public class LocationCallbackTransport extends LocationCallbackStub {
    public final ListenerHolder<LocationCallback> listenerHolder;

    public LocationCallbackTransport(LocationCallback callback, Looper looper) {
        listenerHolder = new ListenerHolder<>(callback, looper);
    }
}
