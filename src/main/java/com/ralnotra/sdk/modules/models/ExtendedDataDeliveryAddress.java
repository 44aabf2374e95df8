/*
 * Wraps a String-to-String map of address elements so that it can cross a Parcel boundary. The
 * whole map travels as one Serializable value instead of entry by entry, and the private Parcel
 * constructor casts it back to the same map type.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnotra.sdk.modules.AppModel;

import java.util.HashMap;

public class ExtendedDataDeliveryAddress extends AppModel implements Parcelable {
    /**
     * The setter stores this reference as given and the getter hands it back, so callers share one
     * map instance.
     */
    private HashMap<String, String> mMap;

    public ExtendedDataDeliveryAddress() {

    }

    public void setAddressElementsMap(HashMap<String, String> map) {
        mMap = map;
    }

    public HashMap<String, String> getAddressElementsMap() {
        return mMap;
    }


    public int describeContents() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The map goes through Java serialization inside the Parcel, so its keys and values must
        // stay Strings for the cast on the reading side to hold.
        dest.writeSerializable(mMap);
    }

    private ExtendedDataDeliveryAddress(Parcel parcel) {
        mMap = (HashMap<String, String>)parcel.readSerializable();
    }

    /**
     * createFromParcel and newArray pass straight through to readFromParcel and createArray.
     */
    public static final Creator<ExtendedDataDeliveryAddress> CREATOR =
            new Creator<ExtendedDataDeliveryAddress>() {
                public ExtendedDataDeliveryAddress readFromParcel(Parcel source) {
                    return new ExtendedDataDeliveryAddress(source);
                }

                @Override
                public ExtendedDataDeliveryAddress createFromParcel(Parcel source) {
                    return readFromParcel(source);
                }

                @Override
                public ExtendedDataDeliveryAddress[] newArray(int size) {
                    return createArray(size);
                }

                public ExtendedDataDeliveryAddress[] createArray(int size) {
                    return new ExtendedDataDeliveryAddress[size];
                }
            };
}
