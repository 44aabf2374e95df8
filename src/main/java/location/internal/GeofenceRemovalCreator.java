/*
 * Decodes a zzal from a SafeParcel holding a string list in field 1, a PendingIntent in field 2
 * and a string in field 3, then builds it with the values in that id order.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.zzal;

import java.util.ArrayList;

public final class GeofenceRemovalCreator implements Parcelable.Creator<zzal> {
    
    @Override
    public final zzal createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String str = "";
        // The list and the PendingIntent stay null when their fields are absent, while the string
        // keeps its starting literal.
        ArrayList arrayList = null;
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            int fieldId = 65535 & readInt;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, readInt);
                    } else {
                        str = SafeParcelReader.createString(parcel, readInt);
                    }
                } else {
                    // The PendingIntent is rebuilt through its own CREATOR from data nested inside
                    // this object's bytes.
                    pendingIntent = SafeParcelReader.createParcelable(parcel, readInt, PendingIntent.CREATOR);
                }
            } else {
                arrayList = SafeParcelReader.createStringList(parcel, readInt);
            }
        }
        // Throws if the nested reads left the position anywhere but the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new zzal(arrayList, pendingIntent, str);
    }
    
    @Override
    public final zzal[] newArray(int size) {
        return new zzal[size];
    }
}
