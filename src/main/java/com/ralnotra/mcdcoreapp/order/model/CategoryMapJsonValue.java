/*
 * Read-only Gson target for one category entry: an icon string, a list of hidden menu names, a
 * campaign string and three boolean flags, each bound to its JSON key. There are no setters, so
 * values arrive only through deserialization. When a key is missing, Gson leaves the boolean
 * fields false and the reference fields null.
 */
package com.ralnotra.mcdcoreapp.order.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryMapJsonValue implements Serializable {

    @SerializedName("icon")
    private String icon;

    @SerializedName("hiddenMenus")
    private List<String> hiddenMenus;

    /**
     * The Java name campaign differs from the JSON key BACampaign; only this annotation links the
     * two.
     */
    @SerializedName("BACampaign")
    private String campaign;

    @SerializedName("showDimensionInProductDetails")
    private boolean showDimensionInProductDetails;

    @SerializedName("newPlacement")
    private boolean newPlacement;

    @SerializedName("isMcCafe")
    private boolean isMcCafe;

    public String getIcon() {
        return icon;
    }

    public List<String> getHiddenMenus() {
        return hiddenMenus;
    }

    public String getCampaign() {
        return campaign;
    }

    public boolean getShowDimensionInProductDetails() {
        return showDimensionInProductDetails;
    }

    public boolean getNewPlacement() {
        return newPlacement;
    }

    public boolean isMcCafe() {
        return isMcCafe;
    }
}
