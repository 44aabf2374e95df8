/*
 * Decodes a LocationSettingsStates from a SafeParcel holding six boolean fields with ids 1 to 6.
 * It reads them in whatever order they arrive and passes them to the constructor in id order.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationSettingsStates;

public final class LocationSettingsStatesCreator implements Parcelable.Creator<LocationSettingsStates> {
    
    @Override
    public final LocationSettingsStates createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Each state starts false, so an absent field reads as false; for example, a parcel
        // holding only field 3 set to true yields LocationSettingsStates(false, false, true,
        // false, false, false).
        boolean firstState = false;
        boolean secondState = false;
        boolean thirdState = false;
        boolean fourthState = false;
        boolean fifthState = false;
        boolean sixthState = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // A repeated id overwrites the earlier value, so the last occurrence in the parcel
            // wins.
            switch (65535 & readInt) {
                case 1:
                    firstState = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 2:
                    secondState = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 3:
                    thirdState = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 4:
                    fourthState = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 5:
                    fifthState = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 6:
                    sixthState = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                // Ids outside 1 to 6 go to SafeParcelReader.skipUnknownField and the loop continues.
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the object's end offset, so a field whose
        // length ran past it is caught here before the constructor is called.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new LocationSettingsStates(firstState, secondState, thirdState, fourthState, fifthState, sixthState);
    }
    
    @Override
    public final LocationSettingsStates[] newArray(int size) {
        return new LocationSettingsStates[size];
    }
}
