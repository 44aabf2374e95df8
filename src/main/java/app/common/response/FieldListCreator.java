/*
 * Rebuilds a zak from a Parcel in which id 1 is a version code, id 2 a typed list of zal elements
 * each decoded by zal.CREATOR, and id 3 a string. It uses the same id-dispatch loop as the other
 * creators: values are kept in locals, unknown ids are skipped by their encoded length, and the
 * object is built only after checking that reading ended at the object's end offset.
 */
package app.common.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.response.zak;
import com.google.android.gms.common.server.response.zal;

import java.util.ArrayList;

public final class FieldListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int versionCode = 0;
        ArrayList value = null;
        String key = null;
        int size = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < size) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    value = SafeParcelReader.createTypedList(parcel, readInt, zal.CREATOR);
                    break;
                case 3:
                    key = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, size);
        // An absent id 2 gives a null list, not an empty one.
        return new zak(versionCode, value, key);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zak[i];
    }
}
