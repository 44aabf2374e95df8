/*
 * Decodes a zzaj from a SafeParcel holding two int fields (ids 1 and 2) and two long fields (ids 3
 * and 4). Once the object's end offset is reached, it builds the zzaj with the values in id order.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.zzaj;

public final class LocationRequestCreator implements Parcelable.Creator<zzaj> {
    
    @Override
    public final zzaj createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields keep these starting values, 1 for the ints and -1 for the longs; for
        // example, a parcel holding only field 3 with value 5000 yields zzaj(1, 1, 5000, -1).
        long secondLong = -1;
        int firstInt = 1;
        long firstLong = -1;
        int secondInt = 1;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // Field 1 and 2 are ints, fields 3 and 4 are longs; any other id goes to SafeParcelReader.skipUnknownField.
            int fieldId = 65535 & readInt;
            if (fieldId == 1) {
                firstInt = SafeParcelReader.readInt(parcel, readInt);
            } else if (fieldId != 2) {
                if (fieldId == 3) {
                    firstLong = SafeParcelReader.readLong(parcel, readInt);
                } else if (fieldId != 4) {
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                } else {
                    secondLong = SafeParcelReader.readLong(parcel, readInt);
                }
            } else {
                secondInt = SafeParcelReader.readInt(parcel, readInt);
            }
        }
        // Throws if reading did not stop exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new zzaj(firstInt, secondInt, firstLong, secondLong);
    }
    
    @Override
    public final zzaj[] newArray(int size) {
        return new zzaj[size];
    }
}
