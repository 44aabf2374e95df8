/*
 * Receiving side of the LocationListener binder interface. asInterface resolves an IBinder to a
 * local LocationListener or a LocationListenerProxy, and dispatchTransaction reads a Location and
 * calls onLocationChanged on the transport. Subclasses must be LocationListenerTransport
 * instances, since dispatch casts this to that type.
 */
package location.internal;

import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import lib.play.services.sdk.internal.location.BaseStub;
import lib.play.services.sdk.internal.location.LocationListenerTransport;
import lib.play.services.sdk.internal.location.ParcelReader;

public abstract class LocationListenerStub extends BaseStub implements LocationListener {
    
    public LocationListenerStub() {
        super("com.google.android.gms.location.ILocationListener");
    }
    
    /**
     * A null binder gives null, and a same-process binder returns its own LocationListener from
     * queryLocalInterface. Any other binder is wrapped in a proxy.
     */
    public static LocationListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.location.ILocationListener");
        if (queryLocalInterface instanceof LocationListener) {
            return (LocationListener) queryLocalInterface;
        }
        return new LocationListenerProxy(binder);
    }
    
    // Only code 1, carrying a Location, is handled.
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            // Unhandled codes return false before anything is read from data.
            return false;
        }
        Location location = ParcelReader.readParcelable(data, Location.CREATOR);
        LocationListenerTransport transport = (LocationListenerTransport) this;
        transport.onLocationChanged(location);
        return true;
    }
}
