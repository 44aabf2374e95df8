/*
 * Holds one promotion as Gson reads it from JSON. Gson fills each private field from the key named
 * in its @SerializedName annotation. Fields whose keys are absent keep Java defaults: null for
 * references, 0 for the two int fields. The getters return the stored references without copying,
 * so changing a returned list changes the model. The nested conditions object also implements
 * Serializable, so it travels with the promo through Java serialization.
 */
package com.ralnotra.sdk.modules.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CMAPromo implements Serializable{

    @SerializedName("promoName")
    private String name;

    @SerializedName("promoDescription")
    private String description;

    @SerializedName("localValidFrom")
    private String localValidFrom;

    @SerializedName("localValidThru")
    private String localValidThrough;

    /**
     * Each inner list is one group of product strings; either level is null when the JSON lacks
     * it.
     */
    @SerializedName("ProductsToGive")
    private List<List<String>> mProducts;

    @SerializedName("Conditions")
    private CMAPromoConditions mConditions;

    @SerializedName("TextForDisplay")
    private List<String> textForDisplay;

    /**
     * Stays 0 when the key is missing, which looks the same as an explicit 0.
     */
    @SerializedName("localPromoType")
    private int localPromoType;

    @SerializedName("orderSuccessMessage")
    private String orderSuccessMessage;

    @SerializedName("orderBannerUrl")
    private String orderBannerUrl;

    @SerializedName("miniProgrammeUsername")
    private String miniProgrammeUsername;

    @SerializedName("miniProgrammePath")
    private String miniProgrammePath;

    @SerializedName("miniProgrammeType")
    private int miniProgrammeType;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLocalValidFrom() {
        return localValidFrom;
    }

    public String getLocalValidThrough() {
        return localValidThrough;
    }

    public List<List<String>> getProducts() {
        return mProducts;
    }

    public CMAPromoConditions getConditions() {
        return mConditions;
    }

    public List<String> getTextForDisplay() {
        return textForDisplay;
    }

    public int getLocalPromoType() {
        return localPromoType;
    }

    public String getOrderSuccessMessage() {
        return orderSuccessMessage;
    }

    public String getOrderBannerUrl() {
        return orderBannerUrl;
    }

    public String getMiniProgrammeUsername() {
        return miniProgrammeUsername;
    }

    public String getMiniProgrammePath() {
        return miniProgrammePath;
    }

    public int getMiniProgrammeType() {
        return miniProgrammeType;
    }
}
