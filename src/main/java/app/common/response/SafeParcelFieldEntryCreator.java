/*
 * Rebuilds a zam that pairs a string key (id 2) with a FastJsonResponse.Field (id 3), plus a
 * version code (id 1). The Field is decoded by Field.CREATOR, which parses a nested object inside
 * this field's bytes. FieldMapCreator reads its id 3 list with zam.CREATOR, the type built here,
 * so map, entry and field nest in that order.
 */
package app.common.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.response.FastJsonResponse;
import com.google.android.gms.common.server.response.zam;

public final class SafeParcelFieldEntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int versionCode = 0;
        String key = null;
        FastJsonResponse.Field value = null;
        int size = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < size) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    key = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    // A missing id 3 leaves value null, and zam receives that null.
                    value = SafeParcelReader.createParcelable(parcel, readInt, FastJsonResponse.Field.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, size);
        return new zam(versionCode, key, value);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zam[i];
    }
}
