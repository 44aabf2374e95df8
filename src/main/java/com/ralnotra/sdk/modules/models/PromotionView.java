/*
 * Holds a promotion as applied to an order. It has the same texts, type, error code and lines as
 * Promotion, but is keyed by mPromotionId and has no validity dates or order products. It crosses
 * Android components as a Parcelable: the Parcel constructor and writeToParcel both delegate to
 * the inherited AppModel helpers with this class, and CREATOR rebuilds instances.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.modules.AppModel;
import java.util.List;

/**
 * A promotion applied to an order, as the backend reports it.
 */
public class PromotionView extends AppModel implements Parcelable {

    private Integer mPromotionId;
    private String mName;
    private String mShortDescription;
    private String mLongDescription;
    private Integer mType;
    /**
     * Null until set. As a boxed Integer it must be checked before unboxing to int.
     */
    private Integer mValidationErrorCode;
    /**
     * Each ProductView here can hold its own Promotion, which is a Promotion object and not a
     * PromotionView.
     */
    private List<ProductView> mProductSet;
    private boolean mWOTDProduct;

    public PromotionView() {
    }

    /**
     * Must pass the same class that writeToParcel passes, so both sides name one type.
     */
    protected PromotionView(Parcel in) {
        readFields(in, PromotionView.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, PromotionView.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Platform hook for Parcelable. newArray returns an array of nulls of the given size.
     */
    public static final Creator<PromotionView> CREATOR = new Creator<PromotionView>() {
        @Override
        public PromotionView createFromParcel(Parcel source) {
            return new PromotionView(source);
        }

        @Override
        public PromotionView[] newArray(int size) {
            return new PromotionView[size];
        }
    };

    public Integer getPromotionId() {
        return mPromotionId;
    }

    public void setPromotionId(Integer promotionId) {
        mPromotionId = promotionId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        mShortDescription = shortDescription;
    }

    public String getLongDescription() {
        return mLongDescription;
    }

    public void setLongDescription(String longDescription) {
        mLongDescription = longDescription;
    }

    public Integer getType() {
        return mType;
    }

    public void setType(Integer type) {
        mType = type;
    }

    public Integer getValidationErrorCode() {
        return mValidationErrorCode;
    }

    public void setValidationErrorCode(Integer validationErrorCode) {
        mValidationErrorCode = validationErrorCode;
    }

    public List<ProductView> getProductSet() {
        return mProductSet;
    }

    public void setProductSet(List<ProductView> productSet) {
        mProductSet = productSet;
    }

    public boolean isWOTDProduct() {
        return mWOTDProduct;
    }

    public void setWOTDProduct(boolean wOTDProduct) {
        mWOTDProduct = wOTDProduct;
    }
}
