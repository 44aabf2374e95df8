/*
 * Holds one payment method and its list of schemas, filled by Gson from the PaymentMethodID and
 * PaymentSchemas keys, and passed between Android components as a Parcelable. The Parcel
 * constructor must read the fields in the same order writeToParcel writes them, id then list,
 * because a Parcel is read back sequentially.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PaymentMethodType implements Parcelable {

    @SerializedName("PaymentMethodID")

    public int paymentMethodID;
    @SerializedName("PaymentSchemas")

    public ArrayList<PaymentSchemas> paymentSchemas = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public PaymentMethodType() {
    }

    /**
     * Rebuilds an instance from a Parcel, passing the PaymentSchemas class loader so that elements
     * of that type in the list can be resolved.
     */
    public PaymentMethodType(Parcel in) {
        paymentMethodID = in.readInt();
        paymentSchemas = in.readArrayList(PaymentSchemas.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(paymentMethodID);
        dest.writeList(paymentSchemas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PaymentMethodType> CREATOR = new Parcelable.Creator<PaymentMethodType>() {
        @Override
        public PaymentMethodType createFromParcel(Parcel in) {
            return new PaymentMethodType(in);
        }

        @Override
        public PaymentMethodType[] newArray(int size) {
            return new PaymentMethodType[size];
        }
    };
}
