/*
 * Holds the return code, return message and error message of an invoice request, and lets Android
 * pass them between components by writing them to a Parcel and rebuilding them in the same order.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnotra.sdk.modules.AppModel;

public class InvoiceRequestResult extends AppModel implements Parcelable {

    private String mReturnCode;
    private String mReturnMessage;
    private String mErrorMessage;

    public String getReturnCode() {
        return mReturnCode;
    }

    public void setReturnCode(String returnCode) {
        this.mReturnCode = returnCode;
    }

    public String getReturnMessage() {
        return mReturnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.mReturnMessage = returnMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, only the three strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or values land in
        // the wrong fields.
        dest.writeString(this.mReturnCode);
        dest.writeString(this.mReturnMessage);
        dest.writeString(this.mErrorMessage);
    }

    public InvoiceRequestResult() {
    }

    /**
     * Null fields come back as null.
     */
    protected InvoiceRequestResult(Parcel in) {
        this.mReturnCode = in.readString();
        this.mReturnMessage = in.readString();
        this.mErrorMessage = in.readString();
    }

    /**
     * Android finds this creator by its name, CREATOR, to rebuild single objects and arrays.
     */
    public static final Parcelable.Creator<InvoiceRequestResult> CREATOR = new Parcelable.Creator<InvoiceRequestResult>() {
        @Override
        public InvoiceRequestResult createFromParcel(Parcel source) {
            return new InvoiceRequestResult(source);
        }

        @Override
        public InvoiceRequestResult[] newArray(int size) {
            return new InvoiceRequestResult[size];
        }
    };
}
