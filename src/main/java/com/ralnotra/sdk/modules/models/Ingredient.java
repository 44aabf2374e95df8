/*
 * Stores one recipe part with its quantity limits and price settings, and can be saved to a
 * database table and carried in an Android Parcel. getTableName and the FIELDS list declare the
 * database side. The Parcel side goes through readFields and writeFields with this class. Nothing
 * here checks the quantity values against one another.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnotra.sdk.services.data.database.DatabaseModel;
import java.util.Arrays;
import java.util.List;

/**
 * A part of a recipe (an ingredient, extra, comment or menu choice) with its quantity rules and price rules; kept in the "ingredients" table.
 */
public class Ingredient extends DatabaseModel implements Parcelable {

    private Integer mId;
    /**
     * A primitive, so it reads 0 until set. setProduct never touches it, so it is not kept in step
     * with mProduct.
     */
    private int mProductId;
    /**
     * Has no entry in FIELDS, so it has no column in the ingredients mapping.
     */
    private Product mProduct;
    /**
     * Default, min and max are independent nullable values; nothing here keeps min ≤ default ≤
     * max.
     */
    private Integer mDefaultQuantity;
    private Integer mMinQuantity;
    private Integer mMaxQuantity;
    private Integer mChargeThreshold;
    private Integer mRefundThreshold;
    private Boolean mCostInclusive;
    private Integer mReferencePriceProductCode;
    private Integer mDefaultSolution;
    private Boolean mIsCustomerFriendly;
    private Integer mDisplayOrder;

    /**
     * Each entry pairs a column of the ingredients table with a field name written as a string, so
     * renaming a field or column means updating the matching string here. The list comes from
     * Arrays.asList, so it is fixed-size and shared by every instance through getFields.
     */
    private static final List<DatabaseField> FIELDS = Arrays.asList(
            new DatabaseField("id", "mId"),
            new DatabaseField("product_id", "mProductId"),
            new DatabaseField("default_quantity", "mDefaultQuantity"),
            new DatabaseField("min_quantity", "mMinQuantity"),
            new DatabaseField("max_quantity", "mMaxQuantity"),
            new DatabaseField("charge_threshold", "mChargeThreshold"),
            new DatabaseField("refund_threshold", "mRefundThreshold"),
            new DatabaseField("cost_inclusive", "mCostInclusive"),
            new DatabaseField("reference_price_product_code", "mReferencePriceProductCode"),
            new DatabaseField("default_solution", "mDefaultSolution"),
            new DatabaseField("is_customer_friendly", "mIsCustomerFriendly"),
            new DatabaseField("display_order", "mDisplayOrder"));

    @Override
    public String getTableName() {
        return "ingredients";
    }

    @Override
    public List<DatabaseField> getFields() {
        return FIELDS;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product product) {
        mProduct = product;
    }

    public Integer getDefaultQuantity() {
        return mDefaultQuantity;
    }

    public void setDefaultQuantity(Integer defaultQuantity) {
        mDefaultQuantity = defaultQuantity;
    }

    public Integer getMinQuantity() {
        return mMinQuantity;
    }

    public void setMinQuantity(Integer minQuantity) {
        mMinQuantity = minQuantity;
    }

    public Integer getMaxQuantity() {
        return mMaxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        mMaxQuantity = maxQuantity;
    }

    public Integer getChargeThreshold() {
        return mChargeThreshold;
    }

    public void setChargeThreshold(Integer chargeThreshold) {
        mChargeThreshold = chargeThreshold;
    }

    public Integer getRefundThreshold() {
        return mRefundThreshold;
    }

    public void setRefundThreshold(Integer refundThreshold) {
        mRefundThreshold = refundThreshold;
    }

    public Boolean getCostInclusive() {
        return mCostInclusive;
    }

    public void setCostInclusive(Boolean costInclusive) {
        mCostInclusive = costInclusive;
    }

    public Integer getReferencePriceProductCode() {
        return mReferencePriceProductCode;
    }

    public void setReferencePriceProductCode(Integer referencePriceProductCode) {
        mReferencePriceProductCode = referencePriceProductCode;
    }

    /**
     * Stored as an Integer but handed out as text: 3 becomes "3". A null stays null instead of
     * becoming the string "null" that String.valueOf would give.
     */
    public String getDefaultSolution() {
        return mDefaultSolution == null ? null : String.valueOf(mDefaultSolution);
    }

    public void setDefaultSolution(Integer defaultSolution) {
        mDefaultSolution = defaultSolution;
    }

    public Boolean getIsCustomerFriendly() {
        return mIsCustomerFriendly;
    }

    public void setIsCustomerFriendly(Boolean isCustomerFriendly) {
        mIsCustomerFriendly = isCustomerFriendly;
    }

    public Integer getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        mDisplayOrder = displayOrder;
    }

    public Ingredient() {
    }

    /**
     * Reads only through readFields with this class and makes no super call. This matches
     * writeToParcel, which likewise writes only through writeFields, so the two keep the same
     * order.
     */
    protected Ingredient(Parcel in) {
        readFields(in, Ingredient.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, Ingredient.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name to rebuild an Ingredient from a Parcel.
     */
    public static final Creator<Ingredient> CREATOR = new Creator<Ingredient>() {
        @Override
        public Ingredient createFromParcel(Parcel in) {
            return new Ingredient(in);
        }

        @Override
        public Ingredient[] newArray(int size) {
            return new Ingredient[size];
        }
    };
}
