/*
 * Groups a promotion's conditions, each read by Gson from the capitalised JSON key in its
 * annotation. The getters return the stored lists, array and nested objects without copying, and
 * any condition whose key is absent comes back null.
 */
package com.ralnotra.sdk.modules.models;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.sso.model.DateConditions;

import java.io.Serializable;
import java.util.List;

public class CMAPromoConditions implements Serializable {

    @SerializedName("HourOfDayConditions")
    private List<DateConditions> hourOfDayConditions;

    /**
     * This is a raw array, so callers share the same array and must check it for null before
     * reading its length.
     */
    @SerializedName("DayOfWeekConditions")
    private String[] dayOfWeekConditions;

    @SerializedName("PODConditions")
    private List<String> podConditions;

    @SerializedName("ProductConditions")
    private CMAProductConditions productConditions;

    @SerializedName("StoreConditions")
    private CMAStoreConditions storeConditions;

    @SerializedName("SaleAmountConditions")
    private CMASaleAmountConditions saleAmountConditions;

    public List<DateConditions> getHourOfDayConditions() {
        return hourOfDayConditions;
    }

    public String[] getDayOfWeekConditions() {
        return dayOfWeekConditions;
    }

    public List<String> getPodConditions() {
        return podConditions;
    }

    public CMAProductConditions getProductConditions() {
        return productConditions;
    }

    public CMAStoreConditions getStoreConditions() {
        return storeConditions;
    }

    public CMASaleAmountConditions getSaleAmountConditions() {
        return saleAmountConditions;
    }

}
