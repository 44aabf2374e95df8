/*
 * Carries the result of one payment transaction step: an error message, a refund amount, a
 * transaction date kept as plain text, and two transaction identifiers. ExtendedDataOrderPayments
 * nests two of these objects, one for revert details and one for settlement details, and writes
 * them with writeParcelable. Each field is written to the Parcel in a fixed sequence, and the
 * private Parcel constructor reads that same sequence back.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnotra.sdk.modules.AppModel;

public class ExtendedDataOrderPaymentDetails extends AppModel implements Parcelable {
    private String mErrorMessage;

    /**
     * Stays 0.0 until setRefundAmount is called.
     */
    private double mRefundAmount;

    /**
     * Kept as a String with no parsing, so whatever text was set is passed on unchanged.
     */
    private String mTransactionDate;

    private String mTransactionExternalId;

    private String mTransactionId;

    public ExtendedDataOrderPaymentDetails() {

    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setRefundAmount(double refundAmount) {
        mRefundAmount = refundAmount;
    }

    public double getRefundAmount() {
        return mRefundAmount;
    }

    public void setTransactionDate(String transactionDate) {
        mTransactionDate = transactionDate;
    }

    public String getTransactionDate() {
        return mTransactionDate;
    }

    public void setTransactionExternalId(String transactionExternalId) {
        mTransactionExternalId = transactionExternalId;
    }

    public String getTransactionExternalId() {
        return mTransactionExternalId;
    }

    public void setTransactionId(String transactionId) {
        mTransactionId = transactionId;
    }

    public String getTransactionId() {
        return mTransactionId;
    }


    public int describeContents() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is error message, refund amount, date, external id, id. The Parcel
        // constructor must read in exactly this order, because a Parcel has no field names and a
        // mismatch would shift the strings into the wrong fields.
        dest.writeString(mErrorMessage);
        // The double sits between strings, so inserting or removing a field before it would make
        // the reads that follow misalign.
        dest.writeDouble(mRefundAmount);
        dest.writeString(mTransactionDate);
        dest.writeString(mTransactionExternalId);
        dest.writeString(mTransactionId);
    }

    /**
     * Mirrors writeToParcel field by field. It is private, so the only way in is through CREATOR.
     */
    private ExtendedDataOrderPaymentDetails(Parcel parcel) {
        mErrorMessage = parcel.readString();
        mRefundAmount = parcel.readDouble();
        mTransactionDate = parcel.readString();
        mTransactionExternalId = parcel.readString();
        mTransactionId = parcel.readString();
    }

    /**
     * createFromParcel goes through readFromParcel to the private constructor, and newArray goes
     * through createArray.
     */
    public static final Creator<ExtendedDataOrderPaymentDetails> CREATOR =
            new Creator<ExtendedDataOrderPaymentDetails>() {
                public ExtendedDataOrderPaymentDetails readFromParcel(Parcel source) {
                    return new ExtendedDataOrderPaymentDetails(source);
                }

                @Override
                public ExtendedDataOrderPaymentDetails createFromParcel(Parcel source) {
                    return readFromParcel(source);
                }

                @Override
                public ExtendedDataOrderPaymentDetails[] newArray(int size) {
                    return createArray(size);
                }

                public ExtendedDataOrderPaymentDetails[] createArray(int size) {
                    return new ExtendedDataOrderPaymentDetails[size];
                }
            };
}
