/*
 * Model of one location of a store: its id and the id list of payment methods it takes. There are
 * no setters, so nothing in this class writes these fields.
 */
package com.ralnotra.sdk.connectors.middleware.model;

import java.util.List;

/**
 * A serving location of a store (e.g. delivery) with the payment methods it takes.
 */
public class MWLocation implements java.io.Serializable {

    private int mLocationID;
    private List<Integer> mPaymentMethods;

    public int getLocationID() {
        return mLocationID;
    }

    public List<Integer> getPaymentMethods() {
        return mPaymentMethods;
    }
}
