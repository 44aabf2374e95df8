/*
 * Extends a customer order with a favorite's id, its kind and a default PLU, and carries all of it
 * across an Android Parcel. Parceling runs in two layers: the parent's part first, then this
 * class's own fields, in the same order on write and on read.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item or order the customer saved as a favorite.
 */
public class FavoriteItem extends CustomerOrder implements Parcelable {

    private String mFavoriteId;
    /**
     * Null until set; nothing here derives it from the order's contents.
     */
    private FavoriteProductType mType;
    private String mDefaultProductPLU;

    /**
     * Whether a favorite is one item or a whole order.
     */
    public enum FavoriteProductType {
        FAVORITE_PRODUCT_TYPE_ITEM, FAVORITE_PRODUCT_TYPE_ORDER
    }

    public FavoriteItem() {
    }

    /**
     * The super call must come before readFields, because a Parcel is read in the order it was
     * written and writeToParcel writes the parent's data first.
     */
    protected FavoriteItem(Parcel in) {
        super(in);
        readFields(in, FavoriteItem.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeFields(dest, FavoriteItem.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild a FavoriteItem from a Parcel,
     * so it must stay public, static and named CREATOR.
     */
    public static final Creator<FavoriteItem> CREATOR = new Creator<FavoriteItem>() {
        @Override
        public FavoriteItem createFromParcel(Parcel source) {
            return new FavoriteItem(source);
        }

        @Override
        public FavoriteItem[] newArray(int size) {
            return new FavoriteItem[size];
        }
    };

    public String getFavoriteId() {
        return mFavoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        mFavoriteId = favoriteId;
    }

    public FavoriteProductType getType() {
        return mType;
    }

    public void setType(FavoriteProductType type) {
        mType = type;
    }

    public String getDefaultProductPLU() {
        return mDefaultProductPLU;
    }

    public void setDefaultProductPLU(String defaultProductPLU) {
        mDefaultProductPLU = defaultProductPLU;
    }
}
