/*
 * Decodes a LocationSettingsResult from a SafeParcel holding a Status in field 1 and a
 * LocationSettingsStates in field 2, each rebuilt through its own CREATOR. The result is built
 * once the object's end offset is reached.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;

public final class LocationSettingsResultCreator implements Parcelable.Creator<LocationSettingsResult> {
    
    @Override
    public final LocationSettingsResult createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Either value stays null if its field is absent, and that null is passed straight to the
        // constructor.
        LocationSettingsStates locationSettingsStates = null;
        Status status = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            int fieldId = 65535 & readInt;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                } else {
                    // LocationSettingsStates.CREATOR decodes the nested object, so its fields are
                    // read there, not in this loop.
                    locationSettingsStates = SafeParcelReader.createParcelable(parcel, readInt, LocationSettingsStates.CREATOR);
                }
            } else {
                status = SafeParcelReader.createParcelable(parcel, readInt, Status.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // The Status comes first in the constructor call even though both ids may arrive in either
        // order in the parcel.
        return new LocationSettingsResult(status, locationSettingsStates);
    }
    
    @Override
    public final LocationSettingsResult[] newArray(int size) {
        return new LocationSettingsResult[size];
    }
}
