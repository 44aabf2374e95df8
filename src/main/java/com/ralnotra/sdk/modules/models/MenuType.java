/*
 * Holds a menu type's numeric id and its long and short names. The id is a primitive int, so an
 * unset one reads 0, while the names stay null until set.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

/**
 * A menu type (day part) of the catalog, e.g. breakfast.
 */
public class MenuType extends AppModel {

    private int mID;
    private String mLongName;
    private String mShortName;

    public int getID() {
        return mID;
    }

    public void setID(int iD) {
        mID = iD;
    }

    public String getLongName() {
        return mLongName;
    }

    public void setLongName(String longName) {
        mLongName = longName;
    }

    public String getShortName() {
        return mShortName;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }
}
