package com.ralnotra.mcdcoreapp.order.util;

import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.storelocator.Store;

import java.util.Date;

/**
 * Holds the delivery details of an order and whether they have been validated.
 *
 */
public class OrderDeliveryDetail {
    private Date mDeliveryRequestTime;
    private Store mDeliveryStore;
    private CustomerAddress mCustomerAddress;
    private boolean mValidated = false;

    public CustomerAddress getCustomerAddress() {
        return mCustomerAddress;
    }

    public void setCustomerAddress(CustomerAddress customerAddress) {
        // Only a change of address by reference counts; a new address drops the delivery store and
        // the validated state, because both depended on the old address.
        if(mCustomerAddress != customerAddress){
            mCustomerAddress = customerAddress;
            setDeliveryStore(null);
            setValidated(false);
        }
    }

    public Store getDeliveryStore(){
        return mDeliveryStore;
    }

    public void setDeliveryStore(Store deliveryStore){
        mDeliveryStore = deliveryStore;
    }

    public Date getDeliveryTime() {
        return mDeliveryRequestTime;
    }

    public void setDeliveryTime(Date deliveryRequestTime) {
        mDeliveryRequestTime = deliveryRequestTime;
    }

    /**
     * Indicates that the fields have been checked and can go to checkout.
     * */
    public boolean isValidated() {
        return mValidated;
    }

    /**
     * Goes to true when the fields are correct.
     * */
    public void setValidated(boolean validated) {
        mValidated = validated;
    }
}
