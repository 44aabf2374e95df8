/*
 * Rebuilds a Barcode.UrlBookmark from a SafeParcelable-encoded Parcel, reading field 2 as the
 * title and field 3 as the URL until the object's end.
 */
package barcode.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

public final class UrlBookmarkCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int n) {
        return new Barcode.UrlBookmark[n];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String title = null;
        // Both values stay null if their field is missing from the parcel.
        String url = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xFFFF & header) {
                case 2: {
                    title = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 3: {
                    url = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                default: {
                    // Skips fields with other ids by their encoded size so the next header is read
                    // correctly.
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // The title comes before the URL; both are Strings, so swapping them would compile
        // silently.
        return new Barcode.UrlBookmark(title, url);
    }
}
