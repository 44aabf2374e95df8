/*
 * Holds one pairing of a payment method id with a tender type. Gson fills the pair from the JSON
 * keys named in the annotations, and Android Parcel transport carries it as two ints in a fixed
 * order.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExpectedTenderType implements Parcelable {
    @SerializedName("paymentMethodId")
    public int paymentMethodId;

    @SerializedName("tenderType")
    public int tenderType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // paymentMethodId goes first and tenderType second. The Parcel constructor reads them in
        // that same order, so changing one side alone would swap the two values on arrival.
        parcel.writeInt(paymentMethodId);
        parcel.writeInt(tenderType);
    }

    public static final Parcelable.Creator<ExpectedTenderType> CREATOR = new Parcelable.Creator<ExpectedTenderType>() {

        public ExpectedTenderType readFromParcel(Parcel source) {
            return new ExpectedTenderType(source);
        }

        @Override
        public ExpectedTenderType createFromParcel(Parcel source) {
            // Delegates to readFromParcel, which calls the protected Parcel constructor.
            return readFromParcel(source);
        }

        @Override
        public ExpectedTenderType[] newArray(int size) {
            return createArray(size);
        }

        public ExpectedTenderType[] createArray(int size) {
            return new ExpectedTenderType[size];
        }

    };

    /**
     * Both ints start at 0 here, and they stay 0 when the JSON carries no value for them.
     */
    public ExpectedTenderType() {
        super();
    }

    protected ExpectedTenderType(Parcel parcel) {
        paymentMethodId = parcel.readInt();
        tenderType = parcel.readInt();
    }
}
