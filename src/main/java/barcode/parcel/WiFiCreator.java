/*
 * Rebuilds a Barcode.WiFi from a SafeParcelable-encoded Parcel, reading strings from fields 2 and
 * 3 and an int from field 4 until the object's end, while skipping other ids.
 */
package barcode.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

public final class WiFiCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int n) {
        return new Barcode.WiFi[n];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String ssid = null;
        String password = null;
        // Stays 0 when field 4 is absent; ssid and password stay null in the same case.
        int encryptionType = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xFFFF & header) {
                case 2: {
                    ssid = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 3: {
                    password = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 4: {
                    // readInt uses the header to check the field's encoded size before reading.
                    encryptionType = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                default: {
                    // Skipping by the encoded size keeps the next readInt on a field header.
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes the int last, even though it is declared after the two strings
        // read from fields 2 and 3.
        return new Barcode.WiFi(ssid, password, encryptionType);
    }
}
