/*
 * Rebuilds a FastJsonResponse.Field from a Parcel carrying nine tagged fields: ints at ids 1, 2, 4
 * and 7, booleans at 3 and 5, strings at 6 and 8, and a nested zaa at 9 read through zaa.CREATOR.
 * The locals are declared in a different order from the ids, so the constructor call alone fixes
 * which value goes where.
 */
package app.common.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.zaa;
import com.google.android.gms.common.server.response.FastJsonResponse;

public final class FieldCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String outputFieldName = null;
        int typeIn = 0;
        zaa concreteType = null;
        int typeOut = 0;
        boolean concreteTypeArray = false;
        int outputFieldId = 0;
        boolean safeParcelable = false;
        int safeParcelableFieldId = 0;
        String string = null;
        int size = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < size) {
            int readInt = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & readInt) {
                case 1:
                    typeIn = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    typeOut = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    // readBoolean reads the field's int and treats any nonzero value as true; an
                    // absent id leaves the flag false.
                    concreteTypeArray = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 4:
                    outputFieldId = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 5:
                    safeParcelable = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 6:
                    string = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 7:
                    safeParcelableFieldId = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 8:
                    outputFieldName = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 9:
                    // If id 9 is absent, concreteType stays null and is passed on as such.
                    concreteType = SafeParcelReader.createParcelable(parcel, readInt, zaa.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, size);
        // Arguments go in field-id order 1 through 9 (typeIn, typeOut, concreteTypeArray,
        // outputFieldId, safeParcelable, string, safeParcelableFieldId, outputFieldName,
        // concreteType), so reordering a parameter or a case means changing both places together.
        return new FastJsonResponse.Field<>(typeIn, typeOut, concreteTypeArray, outputFieldId, safeParcelable, string, safeParcelableFieldId, outputFieldName, concreteType);
    }

    /**
     * Returns a Field array of length i with null slots, as Parcelable.Creator requires for typed
     * array reads.
     */
    @Override
    public final Object[] newArray(int i) {
        return new FastJsonResponse.Field[i];
    }
}
