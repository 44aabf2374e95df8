/*
 * Carries two lists side by side, the address element types and their validation rules, and checks
 * no link between them. Both stay null until set. The getters hand back the held lists themselves,
 * so edits made through them change this result.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;
import java.util.List;

/**
 * The parts an address of the market has, and how each is checked.
 */
public class GetAddressElementsResult extends AppModel {

    private List<AddressElementType> mAddressElementTypes;
    private List<AddressElementValidationRule> mAddressElementValidationRules;

    public List<AddressElementType> getAddressElementTypes() {
        return mAddressElementTypes;
    }

    public void setAddressElementTypes(List<AddressElementType> addressElementTypes) {
        mAddressElementTypes = addressElementTypes;
    }

    public List<AddressElementValidationRule> getAddressElementValidationRules() {
        return mAddressElementValidationRules;
    }

    public void setAddressElementValidationRules(List<AddressElementValidationRule> addressElementValidationRules) {
        mAddressElementValidationRules = addressElementValidationRules;
    }
}
