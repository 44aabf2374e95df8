/*
 * Decodes a zzae from a SafeParcel holding up to three string fields, ids 1, 2 and 5, and builds
 * it once the object's end offset is reached.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.zzae;

public final class ClientIdentityCreator implements Parcelable.Creator<zzae> {
    
    @Override
    public final zzae createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // All three strings start from the same literal, so any field the parcel lacks keeps that
        // starting value.
        String packageName = "";
        String tag = packageName;
        String attributionTag = tag;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            int fieldId = 65535 & readInt;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 5) {
                        SafeParcelReader.skipUnknownField(parcel, readInt);
                    } else {
                        packageName = SafeParcelReader.createString(parcel, readInt);
                    }
                } else {
                    attributionTag = SafeParcelReader.createString(parcel, readInt);
                }
            } else {
                tag = SafeParcelReader.createString(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // The argument order differs from the id order: field 5 goes first, then field 1, then
        // field 2; for example, ids 1="a", 2="b" and 5="c" yield zzae("c", "a", "b").
        return new zzae(packageName, tag, attributionTag);
    }
    
    @Override
    public final zzae[] newArray(int size) {
        return new zzae[size];
    }
}
