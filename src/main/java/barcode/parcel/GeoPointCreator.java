/*
 * Rebuilds a Barcode.GeoPoint from a SafeParcelable-encoded Parcel by reading doubles from field
 * ids 2 and 3, up to the object's end.
 */
package barcode.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

public final class GeoPointCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int n) {
        return new Barcode.GeoPoint[n];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A missing field leaves 0.0, so an absent coordinate cannot be told apart from a real
        // zero.
        double lat = 0.0;
        double lon = 0.0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xFFFF & header) {
                case 2: {
                    lat = SafeParcelReader.readDouble(parcel, header);
                    continue;
                }
                case 3: {
                    lon = SafeParcelReader.readDouble(parcel, header);
                    continue;
                }
                default: {
                    // Skips unknown fields by their encoded size, keeping later headers aligned.
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // Latitude comes first; both are doubles, so swapping the arguments would go unnoticed by
        // the compiler.
        return new Barcode.GeoPoint(lat, lon);
    }
}
