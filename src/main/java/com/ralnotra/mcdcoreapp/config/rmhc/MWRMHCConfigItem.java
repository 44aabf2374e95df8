/*
 * Gson-mapped settings of one button: its product id, its kind, its ordering position and an
 * on/off flag, with plain getters and setters. Serializable lets it be passed between screens.
 */
package com.ralnotra.mcdcoreapp.config.rmhc;

import com.google.gson.annotations.SerializedName;

/**
 * A donation button of the donation campaign config: the product it adds, its kind and place.
 */
public class MWRMHCConfigItem implements java.io.Serializable {

    /**
     * When a key is missing from the JSON, Gson leaves the primitive fields at 0 or false. An
     * absent enabled key therefore reads as off, and an absent displayOrder reads as 0.
     */
    @SerializedName("itemId")
    private int mItemId;
    @SerializedName("type")
    private String mType;
    @SerializedName("displayOrder")
    private int mDisplayOrder;
    @SerializedName("enabled")
    private boolean mEnabled;

    public int getItemId() {
        return mItemId;
    }

    public void setItemId(int itemId) {
        mItemId = itemId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        mDisplayOrder = displayOrder;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
