/*
 * Rebuilds an ActivityRecognitionResult from a SafeParcel-encoded Parcel by reading tagged fields
 * until the object's end offset, then calling the constructor once with everything collected.
 * Fields may arrive in any order because each is matched by its id, and a repeated id overwrites
 * the earlier value.
 */
package location.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

public final class ActivityRecognitionResultCreator implements Parcelable.Creator<ActivityRecognitionResult> {
    
    @Override
    public final ActivityRecognitionResult createFromParcel(Parcel parcel) {
        // The returned value is the position where this object's data ends, so the loop below
        // stops there rather than at the end of the whole parcel.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        long elapsedRealtimeMillis = 0;
        long timeMillis = 0;
        ArrayList probableActivities = null;
        int intValue = 0;
        Bundle bundle = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // Each case passes the full header int on, not just the id, so the reader can find the
            // field's length.
            switch (65535 & readInt) {
                case 1:
                    probableActivities = SafeParcelReader.createTypedList(parcel, readInt, DetectedActivity.CREATOR);
                    break;
                case 2:
                    timeMillis = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 3:
                    elapsedRealtimeMillis = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 4:
                    intValue = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 5:
                    bundle = SafeParcelReader.createBundle(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Absent fields keep their starting values: null for the list and the Bundle, 0 for the
        // two longs and the int.
        return new ActivityRecognitionResult(probableActivities, timeMillis, elapsedRealtimeMillis, intValue, bundle);
    }
    
    @Override
    public final ActivityRecognitionResult[] newArray(int size) {
        return new ActivityRecognitionResult[size];
    }
}
