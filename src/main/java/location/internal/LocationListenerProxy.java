/*
 * Wraps a remote IBinder as a LocationListener under the same descriptor string that
 * LocationListenerStub registers.
 */
package location.internal;

import android.os.IBinder;

import lib.play.services.sdk.internal.location.BaseProxy;

public final class LocationListenerProxy extends BaseProxy implements LocationListener {
    
    public LocationListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.ILocationListener");
    }
}
