/*
 * Carries the sale amount rules of a promotion: a double minimum, a raw exclude-codes string and
 * four int flags. Gson fills it from camelCase keys, and it can travel both as an Android
 * Parcelable and through Java serialization. The Parcel constructor and writeToParcel must list
 * the fields in the same order.
 */
package com.ralnotra.sdk.sso.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

import java.io.Serializable;

public class SaleAmountConditions extends AppModel implements Parcelable, Serializable
{
    /**
     * Kept as a double, so the minimum can hold fractions. When the key is absent from the JSON it
     * reads 0.0.
     */
    @SerializedName("minimum")
    private double minimum;

    @SerializedName("excludeCodes")
    private String excludeCodes;

    @SerializedName("includeEligible")
    private int includeEligible;

    @SerializedName("includeGiftCoupons")
    private int includeGiftCoupons;

    @SerializedName("includeNonProduct")
    private int includeNonProduct;

    @SerializedName("preTaxValidation")
    private int preTaxValidation;

    public double getMinimum()
    {
        return minimum;
    }

    public String getExcludeCodes()
    {
        return excludeCodes;
    }

    public int getIncludeEligible()
    {
        return includeEligible;
    }

    public int getIncludeGiftCoupons()
    {
        return includeGiftCoupons;
    }

    public int getIncludeNonProduct()
    {
        return includeNonProduct;
    }

    public int getPreTaxValidation()
    {
        return preTaxValidation;
    }

    /**
     * This is the only constructor declared here, and its reads mirror writeToParcel exactly. A
     * null excludeCodes round-trips as null through readString.
     */
    public SaleAmountConditions(Parcel in)
    {
        minimum = in.readDouble();
        excludeCodes = in.readString();
        includeEligible = in.readInt();
        includeGiftCoupons = in.readInt();
        includeNonProduct = in.readInt();
        preTaxValidation = in.readInt();
    }

    public static final Creator<SaleAmountConditions> CREATOR = new Creator<SaleAmountConditions>()
    {
        @Override
        public SaleAmountConditions createFromParcel(Parcel in)
        {
            return new SaleAmountConditions(in);
        }

        @Override
        public SaleAmountConditions[] newArray(int size)
        {
            return new SaleAmountConditions[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order is minimum, excludeCodes, then the four flags. Changing it without
        // changing the constructor to match misreads every later field.
        dest.writeDouble(this.minimum);
        dest.writeString(this.excludeCodes);
        dest.writeInt(this.includeEligible);
        dest.writeInt(this.includeGiftCoupons);
        dest.writeInt(this.includeNonProduct);
        dest.writeInt(this.preTaxValidation);
    }
}
