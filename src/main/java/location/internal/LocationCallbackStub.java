/*
 * Receiving side of the LocationCallback binder interface. asInterface turns an IBinder into a
 * LocationCallback, and dispatchTransaction reads incoming results or availability updates and
 * hands them to the transport's listener holder. Subclasses must be LocationCallbackTransport
 * instances, because dispatch casts this to that type to reach listenerHolder.
 */
package location.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import lib.play.services.sdk.internal.location.BaseStub;
import lib.play.services.sdk.internal.location.LocationAvailabilityNotifier;
import lib.play.services.sdk.internal.location.LocationCallbackTransport;
import lib.play.services.sdk.internal.location.LocationResultNotifier;
import lib.play.services.sdk.internal.location.ParcelReader;

public abstract class LocationCallbackStub extends BaseStub implements LocationCallback {
    
    public LocationCallbackStub() {
        super("com.google.android.gms.location.ILocationCallback");
    }
    
    /**
     * A same-process binder answers queryLocalInterface with the object itself, so it is returned
     * without a proxy. A remote binder is wrapped in a LocationCallbackProxy, and a null binder
     * gives null.
     */
    public static LocationCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.location.ILocationCallback");
        if (queryLocalInterface instanceof LocationCallback) {
            return (LocationCallback) queryLocalInterface;
        }
        return new LocationCallbackProxy(binder);
    }
    
    // Code 1 carries a LocationResult, code 2 a LocationAvailability.
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            LocationResult locationResult = ParcelReader.readParcelable(data, LocationResult.CREATOR);
            ((LocationCallbackTransport) this).listenerHolder.notifyListener(new LocationResultNotifier(locationResult));
            return true;
        } else if (code != 2) {
            // Any code other than 1 or 2 returns false without reading data.
            return false;
        } else {
            LocationAvailability locationAvailability = ParcelReader.readParcelable(data, LocationAvailability.CREATOR);
            LocationCallbackTransport transport = (LocationCallbackTransport) this;
            transport.listenerHolder.notifyListener(new LocationAvailabilityNotifier(locationAvailability));
            return true;
        }
    }
}
