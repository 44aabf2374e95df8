/*
 * Decodes an ActivityTransition from a SafeParcel, reading int fields 1 and 2 in whatever order
 * they arrive and passing them to the constructor in id order.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.ActivityTransition;

public final class ActivityTransitionCreator implements Parcelable.Creator<ActivityTransition> {
    
    @Override
    public final ActivityTransition createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // A field missing from the parcel leaves its value at 0; for example, a parcel holding
        // only field 2 with value 3 yields ActivityTransition(0, 3).
        int firstInt = 0;
        int secondInt = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // Ids other than 1 and 2 go to SafeParcelReader.skipUnknownField, so unknown fields do not stop the loop.
            int fieldId = 65535 & readInt;
            if (fieldId == 1) {
                firstInt = SafeParcelReader.readInt(parcel, readInt);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                secondInt = SafeParcelReader.readInt(parcel, readInt);
            }
        }
        // Throws if reading did not stop exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new ActivityTransition(firstInt, secondInt);
    }
    
    @Override
    public final ActivityTransition[] newArray(int size) {
        return new ActivityTransition[size];
    }
}
