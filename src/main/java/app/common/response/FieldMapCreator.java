/*
 * Rebuilds a zal from a Parcel holding a version code (id 1), a string key (id 2) and a typed list
 * of zam entries (id 3), each entry decoded by zam.CREATOR. Here the string comes before the list,
 * the reverse of FieldListCreator, and the constructor takes them in that same id order.
 */
package app.common.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.response.zal;
import com.google.android.gms.common.server.response.zam;

import java.util.ArrayList;

public final class FieldMapCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int versionCode = 0;
        ArrayList entries = null;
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
                    key = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    // The whole list is read inside this one field, so the outer loop resumes
                    // after its last element.
                    entries = SafeParcelReader.createTypedList(parcel, readInt, zam.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, size);
        return new zal(versionCode, key, entries);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zal[i];
    }
}
