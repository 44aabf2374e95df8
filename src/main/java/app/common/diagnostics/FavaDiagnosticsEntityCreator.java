package app.common.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import lib.play.services.sdk.common.internal.safeparcel.SysUtil;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

/**
 * Fields missing from the parcel keep their defaults: zero for ints, null for the package name.
 */
public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int versionCode = 0;
        String packageName = null;
        int timestamp = 0;
        // Marks where this object ends, so the loop reads only its own fields.
        int size = SysUtil.a(parcel);
        while (parcel.dataPosition() < size) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    versionCode = SysUtil.p(parcel, readInt);
                    break;
                case 2:
                    packageName = SysUtil.h(parcel, readInt);
                    break;
                case 3:
                    timestamp = SysUtil.p(parcel, readInt);
                    break;
                // Skips an unknown field so newer writers with extra ids still parse.
                default:
                    SysUtil.t(parcel, readInt);
                    break;
            }
        }
        // Done after the loop, once every field up to the end position is read.
        SysUtil.k(parcel, size);
        return new FavaDiagnosticsEntity(versionCode, packageName, timestamp);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FavaDiagnosticsEntity[i];
    }
}
