/*
 * Holds one barcode entry: a random code, the barcode content and an expiry time. DealCacheManager
 * compares the expiry with System.currentTimeMillis(), so it is in epoch milliseconds. All three
 * fields are set only in the constructor.
 */
package com.ralnotra.mcdcoreapp.offer.model;

import com.ralnotra.sdk.modules.AppModel;

public class OfferBarCodeDataWithExpiry extends AppModel {

    private String mRandomCode;
    private String mBarCodeContent;
    private long mExpiryTime;

    public OfferBarCodeDataWithExpiry(String pRandomCode, String pBarCodeContent, long pExpiryTime) {
        this.mRandomCode = pRandomCode;
        this.mBarCodeContent = pBarCodeContent;
        this.mExpiryTime = pExpiryTime;
    }

    public String getRandomCode() {
        return mRandomCode;
    }

    public String getBarCodeContent() {
        return mBarCodeContent;
    }

    public long getExpiryTime() {
        return mExpiryTime;
    }
}
