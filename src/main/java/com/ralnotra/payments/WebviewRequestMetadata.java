/*
 * Holds the web-view request for a payment page (HTTP method, URL and optional POST body) and
 * makes it Parcelable so it can travel between components. The body is not part of the constructor
 * and is set later through setPostBody.
 */
package com.ralnotra.payments;

import android.os.Parcel;
import android.os.Parcelable;

public class WebviewRequestMetadata implements Parcelable {

    private PaymentHelper.PaymentMethodType mPaymentMethod;
    private String mURL;
    private String mPostBody;


    public WebviewRequestMetadata(PaymentHelper.PaymentMethodType paymentMethod, String URL) {
        mPaymentMethod = paymentMethod;
        mURL = URL;
    }

    /**
     * Fields are read in the same order writeToParcel writes them (URL, body, method name).
     * Changing either order breaks restoring the object.
     */
    protected WebviewRequestMetadata(Parcel in) {
        mURL = in.readString();
        mPostBody = in.readString();
        // The method was written by enum name, so valueOf needs that name to still exist in
        // PaymentMethodType.
        mPaymentMethod = PaymentHelper.PaymentMethodType.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mURL);
        dest.writeString(mPostBody);
        // Writing name() requires a non-null payment method.
        dest.writeString(mPaymentMethod.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PaymentHelper.PaymentMethodType getPaymentMethod() { return this.mPaymentMethod; }

    public String getURL() { return this.mURL; }

    public String getPostBody() { return mPostBody; }

    public void setPostBody(String body) { this.mPostBody = body; }

    public static final Parcelable.Creator<WebviewRequestMetadata> CREATOR = new Parcelable.Creator<WebviewRequestMetadata>() {
        @Override
        public WebviewRequestMetadata createFromParcel(Parcel in) {
            return new WebviewRequestMetadata(in);
        }

        @Override
        public WebviewRequestMetadata[] newArray(int size) {
            return new WebviewRequestMetadata[size];
        }
    };
}
