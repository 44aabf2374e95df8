/*
 * Models one offer action that Gson reads from the Type, DiscountType, DiscountLimit, Value and
 * PriceFromCode keys, and lets it pass between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel are a pair and must handle the same five fields in the same order.
 */
package com.ralnotra.sdk.sso.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.models.OfferRedemptionType;

public class Action extends AppModel implements Parcelable {
    @SerializedName("Type")
    private int type;
    @SerializedName("DiscountType")
    private int discountType;
    @SerializedName("DiscountLimit")
    private double discountLimit;
    @SerializedName("Value")
    private double value;
    @SerializedName("PriceFromCode")
    private String priceFromCode;

    public OfferRedemptionType getOfferRedemptionType() {
        // Uses type as an index into the OfferRedemptionType constants, so type 0 gives the first
        // constant. A negative type, or one not below the number of constants, throws
        // ArrayIndexOutOfBoundsException.
        return OfferRedemptionType.values()[type];
    }

    public double getDiscountLimit() {
        return discountLimit;
    }

    public int getDiscountType() {
        return discountType;
    }

    public int getType() {
        return type;
    }

    /**
     * Boxes the primitive field, so the result is never null and is 0.0 when Value was zero or
     * left unset.
     */
    public Double getValue() {
        return value;
    }

    public String getPriceFromCode() {
        return priceFromCode;
    }

    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Reads discountLimit, discountType, type, value and then priceFromCode. This differs from the
     * declaration order but matches writeToParcel, which is what a round trip needs.
     */
    public Action(Parcel parcel) {
        discountLimit = parcel.readDouble();
        discountType = parcel.readInt();
        type = parcel.readInt();
        value = parcel.readDouble();
        priceFromCode = parcel.readString();
    }

    public void writeToParcel(Parcel pcl, int flags) {
        pcl.writeDouble(discountLimit);
        pcl.writeInt(discountType);
        pcl.writeInt(type);
        pcl.writeDouble(value);
        pcl.writeString(priceFromCode);
    }
}
