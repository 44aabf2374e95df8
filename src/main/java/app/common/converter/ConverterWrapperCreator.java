/*
 * Rebuilds a zaa from a SafeParcelable-formatted Parcel that holds a version code (id 1) and a
 * nested StringToIntConverter (id 2). The nested converter is read through
 * StringToIntConverter.CREATOR, so its own header and fields are consumed before this loop
 * continues.
 */
package app.common.converter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.zaa;

public final class ConverterWrapperCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int versionCode = 0;
        StringToIntConverter converter = null;
        int size = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < size) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    converter = SafeParcelReader.createParcelable(parcel, readInt, StringToIntConverter.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // ensureAtEnd throws unless reading stopped exactly on the end offset, which catches a
        // field whose length ran past the object.
        SafeParcelReader.ensureAtEnd(parcel, size);
        return new zaa(versionCode, converter);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zaa[i];
    }
}
