/*
 * Rebuilds a Barcode.CalendarEvent from a SafeParcelable-encoded Parcel, serving as its
 * Parcelable.Creator. createFromParcel reads the object header to learn where the encoded object
 * ends. It then loops over field headers, dispatching on the field id to fill five strings and two
 * CalendarDateTime values, and skips any id it does not know. Fields absent from the parcel stay
 * null in the built event.
 */
package barcode.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

public final class CalendarEventCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int n) {
        return new Barcode.CalendarEvent[n];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the data position just past this object, and the loop below stops there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String summary = null;
        String description = null;
        String location = null;
        String organizer = null;
        String status = null;
        Barcode.CalendarDateTime start = null;
        Barcode.CalendarDateTime finish = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id; the full header is passed on so
            // each reader can find the field's size.
            switch (0xFFFF & header) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 2: {
                    summary = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 3: {
                    description = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 4: {
                    location = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 5: {
                    organizer = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 6: {
                    status = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 7: {
                    start = SafeParcelReader.createParcelable(parcel, header, Barcode.CalendarDateTime.CREATOR);
                    continue;
                }
                // Id 8 drops out of the switch to the statement after it, so it is the only id
                // that reaches the finish assignment.
                case 8:
            }
            finish = SafeParcelReader.createParcelable(parcel, header, Barcode.CalendarDateTime.CREATOR);
        }

        // Checks that the loop stopped exactly at end, so a field that ran past the object's
        // bounds is rejected.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Barcode.CalendarEvent(summary, description, location, organizer, status, start, finish);
    }
}
