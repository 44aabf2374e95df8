/*
 * Decodes an ActivityTransitionEvent from a SafeParcel. Ints from fields 1 and 2 and a long from
 * field 3, each 0 when absent, are handed to the constructor once the object's end offset is
 * reached.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.ActivityTransitionEvent;

public final class ActivityTransitionEventCreator implements Parcelable.Creator<ActivityTransitionEvent> {
    
    @Override
    public final ActivityTransitionEvent createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        int firstInt = 0;
        long longValue = 0;
        int secondInt = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            int fieldId = 65535 & readInt;
            if (fieldId == 1) {
                firstInt = SafeParcelReader.readInt(parcel, readInt);
            } else if (fieldId != 2) {
                // Field 3 is read as a long, while fields 1 and 2 are read as ints, and any other
                // id is skipped by its length.
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                } else {
                    longValue = SafeParcelReader.readLong(parcel, readInt);
                }
            } else {
                secondInt = SafeParcelReader.readInt(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Constructor order follows the ids: fields 1=7, 2=0 and 3=1000 give
        // ActivityTransitionEvent(7, 0, 1000).
        return new ActivityTransitionEvent(firstInt, secondInt, longValue);
    }
    
    @Override
    public final ActivityTransitionEvent[] newArray(int size) {
        return new ActivityTransitionEvent[size];
    }
}
