/*
 * Rebuilds a Barcode.PersonName from a SafeParcelable-encoded Parcel, serving as its
 * Parcelable.Creator. createFromParcel reads the object header to find the end position. It then
 * reads field ids 2 to 8 into seven strings and skips any other id. Fields missing from the parcel
 * stay null.
 */
package barcode.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

public final class PersonNameCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new Barcode.PersonName[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Every name part defaults to null, so a partial parcel still yields a PersonName.
        String nameFormatted = null;
        String nameFirst = null;
        String nameLast = null;
        String nameMiddle = null;
        String nameSuffix = null;
        String namePrefix = null;
        String nameRaw = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Ids 4 and 5 hold the last and middle name in that order, not middle before last.
            switch (0xFFFF & header) {
                case 2: {
                    nameFormatted = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 3: {
                    nameFirst = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 4: {
                    nameLast = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 5: {
                    nameMiddle = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 6: {
                    nameSuffix = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 7: {
                    namePrefix = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 8: {
                    nameRaw = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                // Unknown fields are skipped by their size, so newer fields do not break this
                // reader.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }

        // Checks that reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order matches the field ids: formatted, first, last, middle, suffix,
        // prefix, raw. All are Strings, so a swap would compile but mislabel the parts.
        return new Barcode.PersonName(nameFormatted, nameFirst, nameLast, nameMiddle, nameSuffix, namePrefix, nameRaw);
    }
}
