/*
 * Carries a promotion's texts, type, validity dates and the lines tied to it, and is passed
 * between Android components as a Parcelable. As in ProductView, the Parcel constructor and
 * writeToParcel both delegate to the inherited AppModel helpers with this class, and CREATOR
 * rebuilds instances for the platform. Its product set holds ProductView objects, which can point
 * back at a Promotion, so the two types can reference each other.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.modules.AppModel;
import java.util.Date;
import java.util.List;

/**
 * A promotion of the ordering backend: its texts, validity, and the lines it applies to.
 */
public class Promotion extends AppModel implements Parcelable {

    /**
     * Boxed fields stay null until set, so callers must check them before unboxing. mWOTDProduct
     * is a primitive and instead starts as false.
     */
    private Integer mId;
    private String mName;
    private String mShortDescription;
    private String mLongDescription;
    private Integer mType;
    private Integer mValidationErrorCode;
    /**
     * The getters return the stored Date object itself, so a caller that mutates it changes this
     * promotion too.
     */
    private Date mLocalValidFrom;
    private Date mLocalValidThrough;
    /**
     * Two views of what the promotion covers: priced lines as ProductView, and
     * PromotionOrderProduct entries. Both stay null until set.
     */
    private List<ProductView> mProductSet;
    private List<PromotionOrderProduct> mPromotionOrderProducts;
    private boolean mWOTDProduct;

    public Promotion() {
    }

    protected Promotion(Parcel in) {
        readFields(in, Promotion.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, Promotion.class);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable. It rebuilds a Promotion through the protected Parcel constructor,
     * and newArray gives a typed array of the requested size.
     */
    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel source) {
            return new Promotion(source);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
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

    public Date getLocalValidFrom() {
        return mLocalValidFrom;
    }

    public void setLocalValidFrom(Date localValidFrom) {
        mLocalValidFrom = localValidFrom;
    }

    public Date getLocalValidThrough() {
        return mLocalValidThrough;
    }

    public void setLocalValidThrough(Date localValidThrough) {
        mLocalValidThrough = localValidThrough;
    }

    public List<ProductView> getProductSet() {
        return mProductSet;
    }

    public void setProductSet(List<ProductView> productSet) {
        mProductSet = productSet;
    }

    public List<PromotionOrderProduct> getPromotionOrderProducts() {
        return mPromotionOrderProducts;
    }

    public void setPromotionOrderProducts(List<PromotionOrderProduct> promotionOrderProducts) {
        mPromotionOrderProducts = promotionOrderProducts;
    }

    public boolean isWOTDProduct() {
        return mWOTDProduct;
    }

    public void setWOTDProduct(boolean wOTDProduct) {
        mWOTDProduct = wOTDProduct;
    }
}
