/*
 * Holds one customer card, or one card that paid part of an order, and moves it between Android
 * components as a Parcelable. The parcel constructor and writeToParcel both hand PaymentCard.class
 * to the base model's field helpers, and CREATOR lets Android rebuild instances. The other members
 * only set and return values, with no checks.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.modules.AppModel;

/**
 * A payment card of the customer (or a card used for part of an order).
 */
public class PaymentCard extends AppModel implements Parcelable {

    /**
     * Boxed, so null until set; compare these ids with equals rather than ==, which fails for
     * equal values outside the small Integer cache.
     */
    private Integer mIdentifier;
    private Integer mPaymentMethodId;
    private String mAlias;
    private String mNickName;
    private String mHolderName;
    /**
     * Both flags are primitives and read false until set.
     */
    private boolean mIsPreferred;
    private boolean mIsValid;
    /**
     * Null when no amount was set; unboxing it then throws NullPointerException.
     */
    private Double mTransactionAmount;
    /**
     * The payment provider's id of the transaction that paid an order with this card.
     */
    private String mTransactionExternalId;

    public PaymentCard() {
    }

    public String getTransactionExternalId() {
        return mTransactionExternalId;
    }

    protected PaymentCard(Parcel in) {
        // Must name the same class as writeToParcel so the parcel reads back the fields that were
        // written.
        readFields(in, PaymentCard.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, PaymentCard.class);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    public static final Creator<PaymentCard> CREATOR = new Creator<PaymentCard>() {
        @Override
        public PaymentCard createFromParcel(Parcel source) {
            return new PaymentCard(source);
        }

        @Override
        public PaymentCard[] newArray(int size) {
            return new PaymentCard[size];
        }
    };

    public Integer getIdentifier() {
        return mIdentifier;
    }

    public void setIdentifier(Integer identifier) {
        mIdentifier = identifier;
    }

    public Integer getPaymentMethodId() {
        return mPaymentMethodId;
    }

    public void setPaymentMethodId(Integer paymentMethodId) {
        mPaymentMethodId = paymentMethodId;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getHolderName() {
        return mHolderName;
    }

    public void setHolderName(String holderName) {
        mHolderName = holderName;
    }

    public boolean isPreferred() {
        return mIsPreferred;
    }

    public void setIsPreferred(boolean isPreferred) {
        mIsPreferred = isPreferred;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public void setIsValid(boolean isValid) {
        mIsValid = isValid;
    }

    public Double getTransactionAmount() {
        return mTransactionAmount;
    }

    public void setTransactionAmount(Double transactionAmount) {
        mTransactionAmount = transactionAmount;
    }
}
