/*
 * Rebuilds a Barcode.Phone from a SafeParcelable-encoded Parcel, reading an int type from field 2
 * and the number string from field 3 until the object's end.
 */
package barcode.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

public final class PhoneCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int n) {
        return new Barcode.Phone[n];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // type is 0 and number is null when the corresponding field is absent.
        int type = 0;
        String number = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header give the field id.
            switch (0xFFFF & header) {
                case 2: {
                    type = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 3: {
                    number = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                default: {
                    // Skips fields with any other id by their encoded size, so the next header
                    // read stays aligned.
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Barcode.Phone(type, number);
    }
}
