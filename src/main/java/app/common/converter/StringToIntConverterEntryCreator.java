/*
 * Decodes one StringToIntConverter.zaa entry made of a version code (id 1), a string (id 2) and an
 * int (id 3). StringToIntConverterCreator reaches this kind of entry through the entry class's
 * CREATOR when it reads its typed list.
 */
package app.common.converter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.StringToIntConverter;

public final class StringToIntConverterEntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int versionCode = 0;
        String string = null;
        int value = 0;
        int size = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < size) {
            // Each header packs an id and a length; e.g. 0x00040003 has id 3 and a 4-byte length,
            // which readInt expects before it reads the value.
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    string = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    value = SafeParcelReader.readInt(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, size);
        return new StringToIntConverter.zaa(versionCode, string, value);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StringToIntConverter.zaa[i];
    }
}
