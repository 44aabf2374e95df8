/*
 * Pairs an offer type code with its offer count, both read by Gson as ints and exposed by getters.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;

public class OfferCountData {
    @SerializedName("offer_type")
    private int offerType;
    @SerializedName("offer_count")
    private int offerCount;

    public int getOfferCount() {
        return offerCount;
    }

    public int getOfferType() {
        return offerType;
    }
}
