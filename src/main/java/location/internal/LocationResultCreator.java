/*
 * Decodes a LocationResult from a SafeParcel whose only known field, id 1, is a typed list of
 * android Location objects, and passes that list to the LocationResult constructor.
 */
package location.internal;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationResult;

import java.util.List;

public final class LocationResultCreator implements Parcelable.Creator<LocationResult> {
    
    @Override
    public final LocationResult createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // If field 1 never appears, the list given to the constructor is the static
        // LocationResult.e_4 rather than a freshly read one.
        List<Location> locations = LocationResult.e_4;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // The field id is the low 16 bits of the int just read; any id other than 1 goes to
            // SafeParcelReader.skipUnknownField.
            if ((65535 & readInt) != 1) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                // Each element is rebuilt through Location.CREATOR; a repeated field 1 replaces
                // the earlier list instead of adding to it.
                locations = SafeParcelReader.createTypedList(parcel, readInt, Location.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new LocationResult(locations);
    }
    
    @Override
    public final LocationResult[] newArray(int size) {
        return new LocationResult[size];
    }
}
