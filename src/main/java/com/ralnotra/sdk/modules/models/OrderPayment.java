/*
 * Describes how an order is paid and is built by one of three factories: from a saved card (method
 * plus the customer's card id), from a plain method, or from a cash method id. Only the method id
 * and the card id are set by the factories, so a payment without a card shows a null customer
 * payment method id. The CVV, point of distribution, provider payment id and open id are set
 * afterwards through setters. The whole object travels as a Parcelable through the AppModel field
 * helpers.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.modules.AppModel;

/**
 * How an order is paid: the payment method, the card when one is used, the CVV and the point of distribution it is paid at.
 */
public class OrderPayment extends AppModel implements Parcelable {

    /**
     * 0 means no method was given; both setPaymentMethodId overloads write here, and the Integer
     * one maps null to 0.
     */
    private int mPaymentMethodId;
    /**
     * Boxed so that payments without a saved card keep it null.
     */
    private Integer mCustomerPaymentMethodId;
    /**
     * Set only through setCVV; none of the factories fill it.
     */
    private String mCVV;
    private PointOfDistribution mPOD;
    /**
     * Primitive, so it reads false until setIsClientSupportUPS is called.
     */
    private boolean mIsClientSupportUPS;
    /**
     * The payment provider's id of this payment, once the backend has made one.
     */
    private String mOrderPaymentId;
    /**
     * The customer's id at the messaging app whose pay service pays.
     */
    private String mOpenId;

    /**
     * Accepts a boxed id for sources that may have none; null becomes 0 instead of failing on
     * unboxing.
     */
    public void setPaymentMethodId(Integer paymentMethodId) {
        mPaymentMethodId = paymentMethodId == null ? 0 : paymentMethodId;
    }

    /**
     * Paying with the card: its payment method and the card itself.
     */
    public static OrderPayment fromPaymentCard(PaymentCard card) {
        OrderPayment payment = new OrderPayment();
        // A null card gives a payment with method id 0 and no card id, not an exception.
        if (card != null) {
            payment.setPaymentMethodId(card.getPaymentMethodId());
            payment.setCustomerPaymentMethodId(card.getIdentifier());
        }
        return payment;
    }

    /**
     * Paying with the method, no card.
     */
    public static OrderPayment fromPaymentMethod(PaymentMethod method) {
        OrderPayment payment = new OrderPayment();
        // A null method likewise leaves the method id at 0.
        if (method != null) {
            payment.setPaymentMethodId(method.getID());
        }
        return payment;
    }

    /**
     * Paying cash with the cash payment method.
     */
    public static OrderPayment fromCashPayment(int paymentMethodId) {
        OrderPayment payment = new OrderPayment();
        // Calls the int overload, so the id is stored exactly as given.
        payment.setPaymentMethodId(paymentMethodId);
        return payment;
    }

    public void setOrderPaymentId(String orderPaymentId) {
        mOrderPaymentId = orderPaymentId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public OrderPayment() {
    }

    /**
     * Reads back what writeToParcel writes, both through the AppModel helpers keyed on this class.
     */
    protected OrderPayment(Parcel in) {
        readFields(in, OrderPayment.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, OrderPayment.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android recreate payments and arrays of them from a Parcel.
     */
    public static final Creator<OrderPayment> CREATOR = new Creator<OrderPayment>() {
        @Override
        public OrderPayment createFromParcel(Parcel source) {
            return new OrderPayment(source);
        }

        @Override
        public OrderPayment[] newArray(int size) {
            return new OrderPayment[size];
        }
    };

    public int getPaymentMethodId() {
        return mPaymentMethodId;
    }

    /**
     * The primitive overload stores the id as given, including 0 or negatives.
     */
    public void setPaymentMethodId(int paymentMethodId) {
        mPaymentMethodId = paymentMethodId;
    }

    public Integer getCustomerPaymentMethodId() {
        return mCustomerPaymentMethodId;
    }

    public void setCustomerPaymentMethodId(Integer customerPaymentMethodId) {
        mCustomerPaymentMethodId = customerPaymentMethodId;
    }

    public String getCVV() {
        return mCVV;
    }

    public void setCVV(String cVV) {
        mCVV = cVV;
    }

    public PointOfDistribution getPOD() {
        return mPOD;
    }

    public void setPOD(PointOfDistribution pOD) {
        mPOD = pOD;
    }

    public boolean isClientSupportUPS() {
        return mIsClientSupportUPS;
    }

    public void setIsClientSupportUPS(boolean isClientSupportUPS) {
        mIsClientSupportUPS = isClientSupportUPS;
    }
}
