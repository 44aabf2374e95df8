/*
 * Holds what is sent for a check-in without staff: the scanned check-in text, one main
 * OrderPayment with an optional list of further payments, a price type number, the store and a
 * price-changed flag. The methods only store and return values, with no checks; everything except
 * the flag stays null until set.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;
import java.util.List;

/**
 * A check-in without staff: the check-in code read at the store, the payment and the serving.
 */
public class OrderUnAttendedCheckIn extends AppModel {

    private String mCheckInData;
    private OrderPayment mOrderPayment;
    /**
     * Stored as passed, not copied, so later changes the caller makes to this list show here too.
     */
    private List<OrderPayment> mAdditionalPayments;
    /**
     * Boxed, so it reads null until set, unlike mPriceChanged, which defaults to false.
     */
    private Integer mPriceType;
    private String mStoreID;
    /**
     * Whether the price changed since the customer confirmed the order.
     */
    private boolean mPriceChanged;

    public String getCheckInData() {
        return mCheckInData;
    }

    public void setCheckInData(String checkInData) {
        mCheckInData = checkInData;
    }

    public OrderPayment getOrderPayment() {
        return mOrderPayment;
    }

    public void setOrderPayment(OrderPayment orderPayment) {
        mOrderPayment = orderPayment;
    }

    public List<OrderPayment> getAdditionalPayments() {
        return mAdditionalPayments;
    }

    public void setAdditionalPayments(List<OrderPayment> additionalPayments) {
        mAdditionalPayments = additionalPayments;
    }

    public void setStoreID(String storeID) {
        mStoreID = storeID;
    }

    public void setPriceChanged(boolean priceChanged) {
        mPriceChanged = priceChanged;
    }

    public Integer getPriceType() {
        return mPriceType;
    }

    public void setPriceType(Integer priceType) {
        mPriceType = priceType;
    }
}
