/*
 * Holds one check for an address part: the part's type, a pattern and a length, set and read
 * through plain accessors; AddressValidationResult lists these for the parts that failed.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

/**
 * How a part of an address is checked: a pattern and a maximum length.
 */
public class AddressElementValidationRule extends AppModel {

    private AddressElementType mAddressElementType;
    private String mValidationRegex;
    /**
     * A primitive int, so an unset length reads as 0.
     */
    private int mValidationLength;

    public AddressElementType getAddressElementType() {
        return mAddressElementType;
    }

    public void setAddressElementType(AddressElementType addressElementType) {
        mAddressElementType = addressElementType;
    }

    public String getValidationRegex() {
        return mValidationRegex;
    }

    public void setValidationRegex(String validationRegex) {
        mValidationRegex = validationRegex;
    }

    public int getValidationLength() {
        return mValidationLength;
    }

    public void setValidationLength(int validationLength) {
        mValidationLength = validationLength;
    }
}
