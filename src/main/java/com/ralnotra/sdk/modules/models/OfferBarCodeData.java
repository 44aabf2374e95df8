/*
 * Holds the bar code content and a random code as two independent Strings, null until set. Nothing
 * here generates, encodes or checks either of them.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

/**
 * The code that identifies a customer's deal at the counter.
 */
public class OfferBarCodeData extends AppModel {

    private String mBarCodeContent;
    private String mRandomCode;

    public String getBarCodeContent() {
        return mBarCodeContent;
    }

    public void setBarCodeContent(String barCodeContent) {
        mBarCodeContent = barCodeContent;
    }

    public String getRandomCode() {
        return mRandomCode;
    }

    public void setRandomCode(String randomCode) {
        mRandomCode = randomCode;
    }
}
