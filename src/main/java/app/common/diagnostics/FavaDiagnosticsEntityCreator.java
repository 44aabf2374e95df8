/*
 * Rebuilds a FavaDiagnosticsEntity from a Parcel holding a version code (id 1), a string (id 2)
 * and an int (id 3), in whatever order they were written. Each field header is read, dispatched on
 * its id, and its value kept in a local until the object's end offset is reached. The entity is
 * built only after the end check passes.
 */
package app.common.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int versionCode = 0;
        String packageName = null;
        int timestamp = 0;
        int size = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < size) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    packageName = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    timestamp = SafeParcelReader.readInt(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, size);
        // A field missing from the parcel reaches the constructor as null or 0.
        return new FavaDiagnosticsEntity(versionCode, packageName, timestamp);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FavaDiagnosticsEntity[i];
    }
}
