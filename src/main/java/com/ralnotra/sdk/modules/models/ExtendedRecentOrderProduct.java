/*
 * Holds one product line of a recent order and moves it through an Android Parcel: its name, code,
 * quantities, unit price, ids, accumulated total, child names, promos and a prepaid flag.
 * writeToParcel writes the fields in one fixed order, starting with the three ints rather than the
 * name. The private Parcel constructor, reached through CREATOR, reads them back in that same
 * order. ExtendedRecentOrderData parcels its product list one element at a time through this
 * class.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnotra.sdk.modules.AppModel;

import java.util.ArrayList;
import java.util.List;

public class ExtendedRecentOrderProduct extends AppModel implements Parcelable {
    // Private Variables
    private String mProductName;
    private int mProductCode;
    private int mQuantity;
    private int mPromoQuantity;
    private double mUnitPrice;
    private int mId;
    private int mParentId;
    private double mAccumulatedTotal;
    private List<String> mChildrenNames;
    private List<ExtendedDataPromoInfo> mPromos;
    private boolean mIsPrepaid;

    /**
     * Only the child names list is created here. mPromos stays null until setPromos is called or
     * the object is read from a Parcel, where both lists are created fresh.
     */
    public ExtendedRecentOrderProduct() {
        this.mChildrenNames = new ArrayList<>();
    }

    public boolean isPrepaid() {
        return mIsPrepaid;
    }

    /**
     * Pairs with isPrepaid; the flag is written to the Parcel last, as 1 or 0.
     */
    public void setmIsPrepaid(boolean mIsPrepaid) {
        this.mIsPrepaid = mIsPrepaid;
    }

    public void setProductName(String paramProductName) {
        this.mProductName = paramProductName;
    }


    public String getProductName() {
        return this.mProductName;
    }


    public void setProductCode(int paramProductCode) {
        this.mProductCode = paramProductCode;
    }


    public int getProductCode() {
        return this.mProductCode;
    }


    public void setQuantity(int paramQuantity) {
        this.mQuantity = paramQuantity;
    }


    public int getQuantity() {
        return this.mQuantity;
    }


    public void setPromoQuantity(int paramPromoQuantity) {
        this.mPromoQuantity = paramPromoQuantity;
    }


    public int getPromoQuantity() {
        return this.mPromoQuantity;
    }


    public void setUnitPrice(double paramUnitPrice) {
        this.mUnitPrice = paramUnitPrice;
    }


    public double getUnitPrice() {
        return this.mUnitPrice;
    }


    public void setId(int paramProductId) {
        this.mId = paramProductId;
    }


    public int getId() {
        return this.mId;
    }


    public void setParentId(int paramParentId) {
        this.mParentId = paramParentId;
    }


    public int getParentId() {
        return this.mParentId;
    }


    public void setAccumulatedTotal(double paramAccumulatedTotal) {
        this.mAccumulatedTotal = paramAccumulatedTotal;
    }


    public double getAccumulatedTotal() {
        return this.mAccumulatedTotal;
    }


    public void setChildrenNames(List<String> paramChildrenNames) {
        this.mChildrenNames = paramChildrenNames;
    }


    public List<String> getChildrenNames() {
        return this.mChildrenNames;
    }


    public void setPromos(List<ExtendedDataPromoInfo> paramPromos) {
        this.mPromos = paramPromos;
    }


    public List<ExtendedDataPromoInfo> getPromos() {
        return this.mPromos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, codes and quantities first and then the name, must match the reads in
        // the Parcel constructor exactly, since a Parcel stores no field names.
        dest.writeInt(this.mProductCode);
        dest.writeInt(this.mQuantity);
        dest.writeInt(this.mPromoQuantity);
        dest.writeString(this.mProductName);
        dest.writeDouble(this.mUnitPrice);
        dest.writeInt(this.mId);
        dest.writeInt(this.mParentId);
        dest.writeDouble(this.mAccumulatedTotal);
        // writeStringList writes the child names as plain strings, while the promos go through
        // writeList so that each promo is written by its own Parcelable code.
        dest.writeStringList(this.mChildrenNames);
        dest.writeList(this.mPromos);
        dest.writeInt(this.mIsPrepaid ? 1 : 0);
    }

    private ExtendedRecentOrderProduct(Parcel in) {
        this.mProductCode = in.readInt();
        this.mQuantity = in.readInt();
        this.mPromoQuantity = in.readInt();
        this.mProductName = in.readString();
        this.mUnitPrice = in.readDouble();
        this.mId = in.readInt();
        this.mParentId = in.readInt();
        this.mAccumulatedTotal = in.readDouble();
        // Read in the same order as writeToParcel
        this.mChildrenNames = new ArrayList<>();
        // readStringList fills the list just created, so mChildrenNames is non-null after
        // unparcelling.
        in.readStringList(this.mChildrenNames);
        this.mPromos = new ArrayList<>();
        in.readList(this.mPromos, ExtendedDataPromoInfo.class.getClassLoader());
        // Only a stored 1 reads back as true. For example, a product written with mIsPrepaid true
        // stores 1 and is prepaid again on the receiving side.
        this.mIsPrepaid = in.readInt() == 1;
    }

    /**
     * createFromParcel passes the Parcel to the private constructor, and newArray returns an array
     * of the requested size with every slot null.
     */
    public static final Creator<ExtendedRecentOrderProduct> CREATOR = new Creator<ExtendedRecentOrderProduct>() {
        @Override
        public ExtendedRecentOrderProduct createFromParcel(Parcel source) {
            return new ExtendedRecentOrderProduct(source);
        }

        @Override
        public ExtendedRecentOrderProduct[] newArray(int size) {
            return new ExtendedRecentOrderProduct[size];
        }
    };
}
