/*
 * Wraps a remote IBinder as a LocationCallback under the same interface descriptor string that
 * LocationCallbackStub registers.
 */
package location.internal;

import android.os.IBinder;

import lib.play.services.sdk.internal.location.BaseProxy;

public final class LocationCallbackProxy extends BaseProxy implements LocationCallback {
    
    public LocationCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.ILocationCallback");
    }
}
