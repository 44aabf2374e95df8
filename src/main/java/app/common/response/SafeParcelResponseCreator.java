/*
 * Rebuilds a SafeParcelResponse from a Parcel holding a version code (id 1), an embedded Parcel
 * (id 2) read by createParcel, and a zak (id 3) decoded by zak.CREATOR. The embedded Parcel is not
 * parsed here; it goes to the constructor together with the zak, which is the type
 * FieldListCreator produces.
 */
package app.common.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.common.server.response.zak;

public final class SafeParcelResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int versionCode = 0;
        Parcel parcel2 = null;
        zak descriptor = null;
        int size = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < size) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    // createParcel returns the field's bytes as a separate Parcel and moves this
                    // parcel's position past them, so the loop continues with id 3 or any later
                    // field.
                    parcel2 = SafeParcelReader.createParcel(parcel, readInt);
                    break;
                case 3:
                    descriptor = SafeParcelReader.createParcelable(parcel, readInt, zak.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, size);
        return new SafeParcelResponse(versionCode, parcel2, descriptor);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SafeParcelResponse[i];
    }
}
