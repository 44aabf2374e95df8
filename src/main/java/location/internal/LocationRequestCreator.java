package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import lib.play.services.sdk.common.internal.safeparcel.SysUtil;
import com.google.android.gms.location.zzaj;

/**
 * Rebuilds a zzaj. Missing int fields default to 1 and missing long fields to -1.
 */
public final class LocationRequestCreator implements Parcelable.Creator<zzaj> {
    
    @Override
    public final zzaj createFromParcel(Parcel parcel) {
        int validateObjectHeader = SysUtil.a(parcel);
        long secondLong = -1;
        int firstInt = 1;
        long firstLong = -1;
        int secondInt = 1;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // Field 1 and 2 are ints, fields 3 and 4 are longs; any other id goes to SysUtil.t.
            int fieldId = 65535 & readInt;
            if (fieldId == 1) {
                firstInt = SysUtil.p(parcel, readInt);
            } else if (fieldId != 2) {
                if (fieldId == 3) {
                    firstLong = SysUtil.r(parcel, readInt);
                } else if (fieldId != 4) {
                    SysUtil.t(parcel, readInt);
                } else {
                    secondLong = SysUtil.r(parcel, readInt);
                }
            } else {
                secondInt = SysUtil.p(parcel, readInt);
            }
        }
        SysUtil.k(parcel, validateObjectHeader);
        // The longs are passed in field order (3, then 4), not in the order they were declared.
        return new zzaj(firstInt, secondInt, firstLong, secondLong);
    }
    
    @Override
    public final zzaj[] newArray(int size) {
        return new zzaj[size];
    }
}
