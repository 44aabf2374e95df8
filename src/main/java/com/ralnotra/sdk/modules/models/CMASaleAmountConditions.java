/*
 * Sale-amount limits for a promotion as Gson reads them: exclusion codes, four nullable Boolean
 * flags and an array of minimum amounts.
 */
package com.ralnotra.sdk.modules.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CMASaleAmountConditions implements Serializable {
    @SerializedName("excludeCodes")
    private String excludeCodes;

    /**
     * These are boxed Booleans, so a missing key gives null rather than false. Unboxing a getter's
     * result into a boolean then throws NullPointerException.
     */
    @SerializedName("excludeOffersWithProducts")
    private Boolean excludeOffersWithProducts;

    @SerializedName("excludeOffersForDeliveryFee")
    private Boolean excludeOffersForDeliveryFee;

    @SerializedName("excludeOffersForOrderDiscounts")
    private Boolean excludeOffersForOrderDiscounts;

    @SerializedName("includeNonProduct")
    private Boolean includeNonProduct;

    @SerializedName("minimum")
    private double[] minimum;

    public double[] getMinimum() {
        return minimum;
    }

    public String getExcludeCodes() {
        return excludeCodes;
    }

    public Boolean getIncludeNonProduct() {
        return includeNonProduct;
    }

    public Boolean excludeOffersWithProducts() {
        return excludeOffersWithProducts;
    }

    public Boolean excludeOffersForDeliveryFee() {
        return excludeOffersForDeliveryFee;
    }

    public Boolean excludeOffersForOrderDiscounts() {
        return excludeOffersForOrderDiscounts;
    }
}
