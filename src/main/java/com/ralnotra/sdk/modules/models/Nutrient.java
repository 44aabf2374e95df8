/*
 * Holds one nutrient's id, name, amount and unit. The amount is kept as a String, so nothing here
 * parses it or does arithmetic with it. The id is an int that reads 0 until set.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

/**
 * A nutrient of a recipe with its amount.
 */
public class Nutrient extends AppModel {

    private int mId;
    private String mName;
    private String mValue;
    private String mUnit;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }
}
