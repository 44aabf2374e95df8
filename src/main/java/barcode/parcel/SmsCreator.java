/*
 * Rebuilds a Barcode.Sms from a SafeParcelable-encoded Parcel, reading field 2 as the message and
 * field 3 as the phone number until the object's end.
 */
package barcode.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

public final class SmsCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int n) {
        return new Barcode.Sms[n];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String message = null;
        String phoneNumber = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xFFFF & header) {
                case 2: {
                    // Field 2 is the message text, not the number.
                    message = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 3: {
                    phoneNumber = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                default: {
                    // Unknown ids are skipped by size so the loop stays aligned on headers.
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // The message comes before the phone number; both are Strings, so swapping them would not
        // be caught at compile time.
        return new Barcode.Sms(message, phoneNumber);
    }
}
