/*
 * Groups one payment entry: a key, a transaction id and an external transaction id, plus optional
 * revert and settlement detail objects. Parcelling writes the strings and the two nested
 * ExtendedDataOrderPaymentDetails objects in a set order. The private Parcel constructor reads
 * them back in that order, and rebuilding each nested object relies on its own CREATOR.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnotra.sdk.modules.AppModel;

public class ExtendedDataOrderPayments extends AppModel implements Parcelable {
    private String mTransactionExternalId;

    private String mTransactionId;

    private String mKey;

    /**
     * Revert and settlement share one type, and only their position in the Parcel tells them apart
     * on the reading side.
     */
    private ExtendedDataOrderPaymentDetails mRevertDetails;

    private ExtendedDataOrderPaymentDetails mSettlementDetails;

    public ExtendedDataOrderPayments() {

    }

    public void setTransactionId(String transactionId) {
        mTransactionId = transactionId;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public void setTransactionExternalId(String transactionExternalId) {
        mTransactionExternalId = transactionExternalId;
    }

    public String getTransactionExternalId() {
        return mTransactionExternalId;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public void setRevertDetails(ExtendedDataOrderPaymentDetails revertDetails) {
        mRevertDetails = revertDetails;
    }

    public ExtendedDataOrderPaymentDetails getRevertDetails() {
        return mRevertDetails;
    }

    public void setSettlementDetails(ExtendedDataOrderPaymentDetails settlementDetails) {
        mSettlementDetails = settlementDetails;
    }

    public ExtendedDataOrderPaymentDetails getSettlementDetails() {
        return mSettlementDetails;
    }


    public int describeContents() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is key, revert, settlement, transaction id, transaction external id.
        dest.writeString(mKey);
        // writeParcelable records the nested object's class along with its contents, so the reader
        // can locate ExtendedDataOrderPaymentDetails.CREATOR. The flags are passed as 0 rather
        // than forwarding this method's flags.
        dest.writeParcelable(mRevertDetails, 0);
        // Must stay after revert details, because the constructor assigns the first nested object
        // it reads to mRevertDetails and the second to mSettlementDetails.
        dest.writeParcelable(mSettlementDetails, 0);
        dest.writeString(mTransactionId);
        dest.writeString(mTransactionExternalId);
    }

    private ExtendedDataOrderPayments(Parcel parcel) {
        // The Parcel order differs from the field declaration order, with the key first, so reads
        // follow writeToParcel and not the field list.
        mKey = parcel.readString();
        // The class loader of ExtendedDataOrderPaymentDetails is passed so that readParcelable can
        // resolve the class name stored in the Parcel.
        mRevertDetails = parcel.readParcelable(ExtendedDataOrderPaymentDetails.class.getClassLoader());
        mSettlementDetails = parcel.readParcelable(ExtendedDataOrderPaymentDetails.class.getClassLoader());
        mTransactionId = parcel.readString();
        mTransactionExternalId = parcel.readString();
    }

    /**
     * Both creator methods delegate to helpers, one to the private constructor and one to array
     * allocation.
     */
    public static final Creator<ExtendedDataOrderPayments> CREATOR =
            new Creator<ExtendedDataOrderPayments>() {
                public ExtendedDataOrderPayments readFromParcel(Parcel source) {
                    return new ExtendedDataOrderPayments(source);
                }

                @Override
                public ExtendedDataOrderPayments createFromParcel(Parcel source) {
                    return readFromParcel(source);
                }

                @Override
                public ExtendedDataOrderPayments[] newArray(int size) {
                    return createArray(size);
                }

                public ExtendedDataOrderPayments[] createArray(int size) {
                    return new ExtendedDataOrderPayments[size];
                }
            };
}
