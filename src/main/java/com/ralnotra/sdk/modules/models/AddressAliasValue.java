/*
 * Holds one text value of an address part together with its writing; AddressElement keeps a list
 * of these, and CustomerAddress reads the alias of the first.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

/**
 * A value of an address element in one writing (alias type).
 */
public class AddressAliasValue extends AppModel {

    private String mAlias;
    private AddressAliasType mAliasType;

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public AddressAliasType getAliasType() {
        return mAliasType;
    }

    public void setAliasType(AddressAliasType aliasType) {
        mAliasType = aliasType;
    }
}
