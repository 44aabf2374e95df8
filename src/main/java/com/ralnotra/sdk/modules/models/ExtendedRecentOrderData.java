/*
 * Holds one recent order and moves it through an Android Parcel: its store, totals, delivery
 * flags, products, delivery and store addresses, promos, payments, price type and a remark.
 * writeToParcel writes the fields in one fixed order, and the private Parcel constructor, reached
 * through CREATOR, reads them back in that order. Nested products, promos, payments and addresses
 * are handed to their own Parcelable code. The setters store references as given and the getters
 * return them as they are, so lists passed in or out are shared with the caller rather than
 * copied.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnotra.sdk.modules.AppModel;

import java.util.ArrayList;
import java.util.List;

public class ExtendedRecentOrderData extends AppModel implements Parcelable {
    // Private Variables
    private String mStoreId;
    private double mGrossTotal;
    private boolean mIsImmediateDelivery;
    private boolean mIsLargeOrder;
    private List<ExtendedRecentOrderProduct> mExtendedRecentOrderProducts;
    private ExtendedDataDeliveryAddress mExtendedDataDeliveryAddress;
    private String mTenderType;
    private String mCreationTimeUTC;
    private String mStoreName;
    private double mDeliveryCharge;
    private List<ExtendedDataPromoInfo> mPromos;
    private ExtendedDataStoreAddress mStoreAddress;
    private List<ExtendedDataOrderPayments> mPayments;
    /**
     * Unlike the other numeric fields this is an Integer rather than a primitive, so it is null
     * until setPriceType is called.
     */
    private Integer mPriceType;
    private String mOrderRemark;

    public ExtendedRecentOrderData() {
    }

    public String getmOrderRemark() {
        return mOrderRemark;
    }

    public void setmOrderRemark(String mOrderRemark) {
        this.mOrderRemark = mOrderRemark;
    }

    public void setIsImmediateDelivery(boolean paramIsImmediateDelivery) {
        this.mIsImmediateDelivery = paramIsImmediateDelivery;
    }


    public boolean getIsImmediateDelivery() {
        return this.mIsImmediateDelivery;
    }


    public void setIsLargeOrder(boolean paramIsLargeOrder) {
        this.mIsLargeOrder = paramIsLargeOrder;
    }


    public boolean getIsLargeOrder() {
        return this.mIsLargeOrder;
    }


    public void setGrossTotal(double paramGrossTotal) {
        this.mGrossTotal = paramGrossTotal;
    }


    public double getGrossTotal() {
        return this.mGrossTotal;
    }


    /**
     * The list is stored by reference, so later changes to paramProducts show up in this order and
     * in what writeToParcel sends.
     */
    public void setExtendedRecentOrderProducts(List<ExtendedRecentOrderProduct> paramProducts) {
        this.mExtendedRecentOrderProducts = paramProducts;
    }


    public List<ExtendedRecentOrderProduct> getExtendedRecentOrderProducts() {
        return this.mExtendedRecentOrderProducts;
    }


    public void setStoreId(String paramStoreId) {
        this.mStoreId = paramStoreId;
    }


    public String getStoreId() {
        return this.mStoreId;
    }


    public void setExtendedDataDeliveryAddress(ExtendedDataDeliveryAddress paramDeliveryAddress) {
        this.mExtendedDataDeliveryAddress = paramDeliveryAddress;
    }


    public ExtendedDataDeliveryAddress getExtendedDataDeliveryAddress() {
        return this.mExtendedDataDeliveryAddress;
    }


    public void setTenderType(String paramTenderType) {
        this.mTenderType = paramTenderType;
    }


    public String getTenderType() {
        return this.mTenderType;
    }


    public void setCreationTimeUTC(String paramCreationTimeUTC) {
        this.mCreationTimeUTC = paramCreationTimeUTC;
    }


    public String getCreationTimeUTC() {
        return this.mCreationTimeUTC;
    }


    public void setStoreName(String paramStoreName) {
        this.mStoreName = paramStoreName;
    }


    public String getStoreName() {
        return this.mStoreName;
    }


    public void setDeliveryCharge(double paramDeliveryCharge) {
        this.mDeliveryCharge = paramDeliveryCharge;
    }


    public double getDeliveryCharge() {
        return this.mDeliveryCharge;
    }


    public void setPromos(List<ExtendedDataPromoInfo> paramPromos) {
        this.mPromos = paramPromos;
    }


    public List<ExtendedDataPromoInfo> getPromos() {
        return this.mPromos;
    }


    public void setStoreAddress(ExtendedDataStoreAddress paramStoreAddress) {
        this.mStoreAddress = paramStoreAddress;
    }


    public ExtendedDataStoreAddress getStoreAddress() {
        return this.mStoreAddress;
    }


    public void setPayments(List<ExtendedDataOrderPayments> paramPayments) {
        this.mPayments = paramPayments;
    }


    public List<ExtendedDataOrderPayments> getPayments() {
        return this.mPayments;
    }


    public Integer getPriceType() {
        return this.mPriceType;
    }


    public void setPriceType(Integer priceType) {
        this.mPriceType = priceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mStoreId);
        dest.writeDouble(this.mGrossTotal);
        // Booleans go out as ints, true as 1 and false as 0, and the constructor maps only 1 back
        // to true.
        dest.writeInt(this.mIsImmediateDelivery ? 1 : 0);
        dest.writeInt(this.mIsLargeOrder ? 1 : 0);
        // writeList writes each element through writeValue, so each product is written by its own
        // Parcelable code.
        dest.writeList(this.mExtendedRecentOrderProducts);
        // The flags argument is 0 here and for the store address, so the nested address is written
        // with no extra write flags.
        dest.writeParcelable(this.mExtendedDataDeliveryAddress, 0);
        dest.writeString(this.mTenderType);
        dest.writeString(this.mCreationTimeUTC);
        dest.writeString(this.mStoreName);
        dest.writeDouble(this.mDeliveryCharge);
        dest.writeList(this.mPromos);
        dest.writeParcelable(this.mStoreAddress, 0);
        dest.writeList(this.mPayments);
        // The boxed Integer is written as a value, so a null price type is kept as null.
        dest.writeValue(this.mPriceType);
        dest.writeString(this.mOrderRemark);
    }

    /**
     * Reads every field in exactly the order writeToParcel wrote it. Adding, removing or
     * reordering a field on one side only would shift every later read by one field, so the values
     * that follow would come from the wrong bytes.
     */
    private ExtendedRecentOrderData(Parcel in) {
        this.mStoreId = in.readString();
        this.mGrossTotal = in.readDouble();
        this.mIsImmediateDelivery = in.readInt() == 1;
        this.mIsLargeOrder = in.readInt() == 1;
        // A fresh list is created before readList fills it, so the products, promos and payments
        // lists are never null after unparcelling.
        this.mExtendedRecentOrderProducts = new ArrayList<>();
        // The element class's loader is passed so that readList can find each element's CREATOR.
        in.readList(this.mExtendedRecentOrderProducts, ExtendedRecentOrderProduct.class.getClassLoader());
        // readParcelable returns the nested address built by that class's CREATOR, or null if null
        // was written.
        this.mExtendedDataDeliveryAddress = in.readParcelable(ExtendedDataDeliveryAddress.class.getClassLoader());
        this.mTenderType = in.readString();
        this.mCreationTimeUTC = in.readString();
        this.mStoreName = in.readString();
        this.mDeliveryCharge = in.readDouble();
        this.mPromos = new ArrayList<>();
        in.readList(this.mPromos, ExtendedDataPromoInfo.class.getClassLoader());
        this.mStoreAddress = in.readParcelable(ExtendedDataStoreAddress.class.getClassLoader());
        this.mPayments = new ArrayList<>();
        in.readList(this.mPayments, ExtendedDataOrderPayments.class.getClassLoader());
        // The price type is read back as a value, so it is null if it was null when written.
        this.mPriceType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mOrderRemark = in.readString();
    }

    /**
     * Android finds this static field to create orders from a Parcel. createFromParcel hands the
     * Parcel to the private constructor, and newArray returns an array of the requested size whose
     * slots are all null.
     */
    public static final Creator<ExtendedRecentOrderData> CREATOR = new Creator<ExtendedRecentOrderData>() {
        @Override
        public ExtendedRecentOrderData createFromParcel(Parcel source) {
            return new ExtendedRecentOrderData(source);
        }

        @Override
        public ExtendedRecentOrderData[] newArray(int size) {
            return new ExtendedRecentOrderData[size];
        }
    };


}
