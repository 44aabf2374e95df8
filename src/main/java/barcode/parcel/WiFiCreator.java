package barcode.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Rebuilds Barcode.WiFi; missing strings stay null and a missing encryption type stays 0.
 */
public final class WiFiCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int n) {
        return new Barcode.WiFi[n];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.a(parcel);
        String ssid = null;
        String password = null;
        int encryptionType = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header select the field. Ids 2 and 3 are strings and id 4 is
            // an int.
            switch (0xFFFF & header) {
                case 2: {
                    ssid = SafeParcelReader.h(parcel, header);
                    continue;
                }
                case 3: {
                    password = SafeParcelReader.h(parcel, header);
                    continue;
                }
                case 4: {
                    encryptionType = SafeParcelReader.p(parcel, header);
                    continue;
                }
                default: {
                    SafeParcelReader.t(parcel, header);
                }
            }
        }

        SafeParcelReader.k(parcel, end);
        // The constructor takes ssid, then password, then type, which is the id order rather than
        // the declaration order above.
        return new Barcode.WiFi(ssid, password, encryptionType);
    }
}
