/*
 * Rebuilds a Barcode.DriverLicense from a SafeParcelable-encoded Parcel, serving as its
 * Parcelable.Creator. createFromParcel reads the object header to find where the object ends. It
 * walks the field headers up to that point, mapping field ids 2 through 15 onto fourteen string
 * values and skipping unknown ids. Any field not present stays null.
 */
package barcode.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

public final class DriverLicenseCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int n) {
        // The array element type must match the object createFromParcel builds, because Parcel
        // relies on it when reading arrays.
        return new Barcode.DriverLicense[n];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end bounds the loop, so fields belonging to whatever follows in the parcel are not
        // consumed.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String documentType = null;
        String firstName = null;
        String middleName = null;
        String lastName = null;
        String gender = null;
        String addressStreet = null;
        String addressCity = null;
        String addressState = null;
        String addressZip = null;
        String licenseNumber = null;
        String issueDate = null;
        String expiryDate = null;
        String birthDate = null;
        String issuingCountry = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits select the field; the rest of the header carries the size that
            // createString and skipUnknownField use to advance.
            switch (0xFFFF & header) {
                // Unknown ids are skipped by their encoded size, which keeps the next readInt
                // aligned on a field header.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 2: {
                    documentType = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 3: {
                    firstName = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 4: {
                    middleName = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 5: {
                    lastName = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 6: {
                    gender = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 7: {
                    addressStreet = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 8: {
                    addressCity = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 9: {
                    addressState = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 10: {
                    addressZip = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 11: {
                    licenseNumber = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 12: {
                    issueDate = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 13: {
                    expiryDate = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 14: {
                    birthDate = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                // Id 15 falls out of the switch to the assignment below, which is the only path to
                // issuingCountry.
                case 15:
            }
            issuingCountry = SafeParcelReader.createString(parcel, header);
        }

        // Verifies that the reader finished exactly at end, so an overrun field makes parsing fail
        // instead of returning partial data.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow ascending field-id order from 2 to 15; since every one is a String,
        // reordering them would still compile but swap values silently.
        return new Barcode.DriverLicense(documentType, firstName, middleName, lastName, gender, addressStreet, addressCity, addressState, addressZip, licenseNumber, issueDate, expiryDate, birthDate, issuingCountry);
    }
}
