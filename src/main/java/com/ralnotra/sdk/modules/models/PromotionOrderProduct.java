/*
 * Wraps a copied order product with a promotion, alias, action code and stored total, and carries
 * them across Android parcels. The parcel constructor reads in the same order that writeToParcel
 * writes, after the superclass fields. getTotalValue(type) chooses between the stored total and
 * the computed price according to the action.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product class that is also a promotion.
 */
public class PromotionOrderProduct extends OrderProduct implements Parcelable {

    private Promotion mPromotion;
    private String mAlias;
    private int mAction;

    public PromotionOrderProduct(OrderProduct product) {
        // Only the order product fields are copied; promotion, alias and total stay null and
        // action stays 0 until their setters are called.
        super(product);
    }

    public Promotion getPromotion() {
        return mPromotion;
    }

    public void setPromotion(Promotion promotion) {
        mPromotion = promotion;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    public void setAction(int action) {
        this.mAction = action;
    }

    public int getAction() {
        return mAction;
    }

    /**
     * Fields must be read in the order writeToParcel writes them: superclass, alias, action,
     * promotion, total. Changing one side alone shifts every later read.
     */
    protected PromotionOrderProduct(Parcel in) {
        super(in);
        mAlias = in.readString();
        // The action is written as a boxed int, so the cast back and unboxing succeed for parcels
        // written by this class.
        mAction = (Integer)in.readValue(Integer.class.getClassLoader());
        mPromotion = in.readParcelable(Promotion.class.getClassLoader());
        mTotalValue = (Double)in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAlias);
        dest.writeValue(mAction);
        dest.writeParcelable(mPromotion, flags);
        // writeValue accepts null, so an unset total round-trips as null.
        dest.writeValue(mTotalValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PromotionOrderProduct> CREATOR = new Creator<PromotionOrderProduct>() {

        @Override
        public PromotionOrderProduct createFromParcel(Parcel source) {
            return new PromotionOrderProduct(source);
        }

        @Override
        public PromotionOrderProduct[] newArray(int size) {
            return new PromotionOrderProduct[size];
        }
    };

    private Double mTotalValue;

    /**
     * get the total prices of the promotion
     *
     */
    public Double getTotalValue() {
        return mTotalValue;
    }

    public void setTotalValue(Double value) {
        mTotalValue = value;
    }

    /**
     * Only action 1 returns the stored total, e.g. a stored 5.0 is returned whatever the type; any
     * other action, including the default 0, falls back to getTotalPrice(type).
     */
    public Double getTotalValue(Order.PriceType type) {
        if(mAction == 1) {
            return getTotalValue();
        } else {
            return getTotalPrice(type);
        }
    }
}
