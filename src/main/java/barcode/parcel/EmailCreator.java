/*
 * Rebuilds a Barcode.Email from a SafeParcelable-encoded Parcel. It reads the object's end
 * position and then fills an int type and three strings from field ids 2 to 5, skipping other ids,
 * until that end is reached.
 */
package barcode.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

public final class EmailCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new Barcode.Email[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // When field 2 is absent, type stays 0; the strings stay null.
        int type = 0;
        String address = null;
        String subject = null;
        String body = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id.
            switch (0xFFFF & header) {
                case 2: {
                    type = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 3: {
                    address = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 4: {
                    subject = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 5: {
                    body = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                // Skipping by the size in the header keeps the next readInt on a field header;
                // without it, field data would be misread as headers.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }

        // Confirms the loop ended exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Barcode.Email(type, address, subject, body);
    }
}
