/*
 * Rebuilds a StringToIntConverter from a Parcel by reading a version code (id 1) and a typed list
 * of StringToIntConverter.zaa entries (id 2), each entry decoded in turn by that nested class's
 * CREATOR. Fields absent from the parcel leave the version at 0 and the list null, and the
 * constructor receives those values.
 */
package app.common.converter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.StringToIntConverter;

import java.util.ArrayList;

public final class StringToIntConverterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int versionCode = 0;
        ArrayList entries = null;
        int size = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < size) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    entries = SafeParcelReader.createTypedList(parcel, readInt, StringToIntConverter.zaa.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, size);
        return new StringToIntConverter(versionCode, entries);
    }

    /**
     * Gives Parcel an array of this type with length i and every slot null, for reading typed
     * arrays.
     */
    @Override
    public final Object[] newArray(int i) {
        return new StringToIntConverter[i];
    }
}
