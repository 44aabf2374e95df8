/*
 * Pairs an address part type with its values, one per writing, through plain accessors.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;
import java.util.List;

/**
 * A part of an address (street, city, ...) with its values.
 */
public class AddressElement extends AppModel {

    private AddressElementType mAddressElementType;
    /**
     * The order matters: CustomerAddress.getAddressElementValue returns the alias of the first
     * entry only.
     */
    private List<AddressAliasValue> mValue;

    public AddressElementType getAddressElementType() {
        return mAddressElementType;
    }

    public void setAddressElementType(AddressElementType addressElementType) {
        mAddressElementType = addressElementType;
    }

    public List<AddressAliasValue> getValue() {
        return mValue;
    }

    public void setValue(List<AddressAliasValue> value) {
        mValue = value;
    }
}
