/*
 * Gson fills the two lists from the OrProducts and AndProducts JSON keys through SerializedName;
 * with no setters, the lists come only from deserialization.
 */
package com.ralnotra.sdk.modules.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The product conditions of a promotion: any of the "or" products, all of the "and" products.
 */
public class CMAProductConditions implements java.io.Serializable {

    @SerializedName("OrProducts")
    private List<String> mOrProducts;
    @SerializedName("AndProducts")
    private List<String> mAndProducts;

    public List<String> getOrProducts() {
        // Null when the answer had no such key.
        return mOrProducts;
    }

    public List<String> getAndProducts() {
        return mAndProducts;
    }
}
