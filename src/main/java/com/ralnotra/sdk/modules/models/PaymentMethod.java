/*
 * Pairs a backend payment method id with a PaymentMode. populateFromJson fills both from one id by
 * matching it against ids in the shared Configuration. The setters set either value directly
 * without that lookup. The parcel methods carry both fields through the base model's helpers.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.services.configuration.Configuration;

/**
 * A way to pay that the market supports, by the backend's payment method id.
 */
public class PaymentMethod extends AppModel implements Parcelable {

    private int mID;
    private PaymentMode mPaymentMode;

    /**
     * The kind of payment.
     */
    public enum PaymentMode {
        /**
         * populateFromJson yields only Cash, ThirdPart, WeChat, WeBank or Credit; any other mode
         * comes only from setPaymentMode.
         */
        Cash, Credit, ThirdPart, Alipay, WeChat, WeBank
    }

    /**
     * Takes the id, and the kind of payment that the configuration gives that id
     * ("supportedPaymentMethods.&lt;kind&gt;.expectedPaymentMethodID"); an id it does not name is
     * a card.
     */
    public void populateFromJson(int paymentMethodId) {
        // The id is kept whichever mode is chosen.
        mID = paymentMethodId;
        Configuration configuration = Configuration.getSharedInstance();
        // Keys are tried in this order and the first match wins: if cash and thirdParty were both
        // configured as 3, an id of 3 gives Cash. With webank configured as 5 and no earlier key
        // equal to 5, an id of 5 gives WeBank, while 7 matches nothing and becomes Credit.
        if (configuration.getIntForKey("supportedPaymentMethods.cash.expectedPaymentMethodID") == paymentMethodId) {
            mPaymentMode = PaymentMode.Cash;
        } else if (configuration.getIntForKey("supportedPaymentMethods.thirdParty.expectedPaymentMethodID") == paymentMethodId) {
            mPaymentMode = PaymentMode.ThirdPart;
        } else if (configuration.getIntForKey("supportedPaymentMethods.wechatPayment.expectedPaymentMethodID") == paymentMethodId) {
            mPaymentMode = PaymentMode.WeChat;
        } else if (configuration.getIntForKey("supportedPaymentMethods.webank.expectedPaymentMethodID") == paymentMethodId) {
            mPaymentMode = PaymentMode.WeBank;
        } else {
            mPaymentMode = PaymentMode.Credit;
        }
    }

    public PaymentMethod() {
    }

    protected PaymentMethod(Parcel in) {
        // Reads back the id and mode written by writeToParcel; both name PaymentMethod.class.
        readFields(in, PaymentMethod.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, PaymentMethod.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };

    public int getID() {
        return mID;
    }

    public void setID(int iD) {
        mID = iD;
    }

    public PaymentMode getPaymentMode() {
        return mPaymentMode;
    }

    public void setPaymentMode(PaymentMode paymentMode) {
        mPaymentMode = paymentMode;
    }
}
