/*
 * Holds one product code that a deal's product set may be filled with, and carries it across
 * Android parcels. Both parcel directions hand the field work to AppModel under this same class,
 * so writing and reading stay in step.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.modules.AppModel;

/**
 * One recipe that a deal's product set can be filled with, by product code.
 */
public class OfferProductOption extends AppModel implements Parcelable {

    /**
     * The code that OrderOffer looks up in the catalog when a product set offers only this one
     * option.
     */
    private String mProductCode;

    public OfferProductOption() {
    }

    /**
     * Must read the parcel the same way writeToParcel writes it. Both go through AppModel with
     * OfferProductOption.class.
     */
    protected OfferProductOption(Parcel in) {
        readFields(in, OfferProductOption.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, OfferProductOption.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OfferProductOption> CREATOR = new Creator<OfferProductOption>() {
        @Override
        public OfferProductOption createFromParcel(Parcel source) {
            return new OfferProductOption(source);
        }

        @Override
        public OfferProductOption[] newArray(int size) {
            return new OfferProductOption[size];
        }
    };

    public String getProductCode() {
        return mProductCode;
    }

    public void setProductCode(String productCode) {
        mProductCode = productCode;
    }
}
