/*
 * Decodes a LocationSettingsRequest from a SafeParcel: a typed list of LocationRequest from field
 * 1, booleans from fields 2 and 3, and a zzae from field 5. All four values are handed to the
 * constructor once the object's end offset is reached.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.zzae;

import java.util.ArrayList;

public final class LocationSettingsRequestCreator implements Parcelable.Creator<LocationSettingsRequest> {
    
    @Override
    public final LocationSettingsRequest createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Missing fields leave the list and the zzae null and both booleans false.
        zzae clientIdentity = null;
        ArrayList arrayList = null;
        boolean needBle = false;
        boolean firstFlag = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // The field id is the low 16 bits of the header int; field 4 and any unknown id go to
            // SafeParcelReader.skipUnknownField.
            int fieldId = 65535 & readInt;
            if (fieldId == 1) {
                arrayList = SafeParcelReader.createTypedList(parcel, readInt, LocationRequest.CREATOR);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 5) {
                        SafeParcelReader.skipUnknownField(parcel, readInt);
                    } else {
                        // The zzae is decoded through zzae.CREATOR from data nested inside this
                        // object's bytes.
                        clientIdentity = SafeParcelReader.createParcelable(parcel, readInt, zzae.CREATOR);
                    }
                } else {
                    needBle = SafeParcelReader.readBoolean(parcel, readInt);
                }
            } else {
                firstFlag = SafeParcelReader.readBoolean(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Arguments follow id order: field 1=list, 2=true, 3=false and 5=identity give
        // LocationSettingsRequest(list, true, false, identity).
        return new LocationSettingsRequest(arrayList, firstFlag, needBle, clientIdentity);
    }
    
    @Override
    public final LocationSettingsRequest[] newArray(int size) {
        return new LocationSettingsRequest[size];
    }
}
