/*
 * Reports the outcome of checking an address as a validity flag plus the rules of the parts that
 * failed, both plain fields.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;
import java.util.List;

/**
 * Whether an address is valid, and the parts that are not.
 */
public class AddressValidationResult extends AppModel {

    /**
     * A primitive, so an unset result reads as false, that is, not valid.
     */
    private boolean mAddressValid;
    /**
     * Stays null until set, so readers must allow for no list.
     */
    private List<AddressElementValidationRule> mInvalidAddressElements;

    public boolean isAddressValid() {
        return mAddressValid;
    }

    public void setAddressValid(boolean addressValid) {
        mAddressValid = addressValid;
    }

    public List<AddressElementValidationRule> getInvalidAddressElements() {
        return mInvalidAddressElements;
    }

    public void setInvalidAddressElements(List<AddressElementValidationRule> invalidAddressElements) {
        mInvalidAddressElements = invalidAddressElements;
    }
}
