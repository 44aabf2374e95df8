/*
 * Serializable holder for push extras, mapped by Gson annotations from the deepLinkingID and
 * offerID keys; both are boxed, so a missing key leaves null.
 */
package com.ralnotra.mcdcoreapp.push;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtendedData implements Serializable{

    @SerializedName("deepLinkingID")
    private Integer mDeepLinkingID;
    @SerializedName("offerID")
    private Integer mOfferID;


    public Integer getDeepLinkingID() {
        return mDeepLinkingID;
    }

    public Integer getOfferID() {
        return mOfferID;
    }

    /**
     * Names the possible link targets; the shown code does not map the ids to them.
     */
    public enum DeepLinkingType {
        DEAL_LANDING_PAGE,
        OFFER_DETAILS,
        HOME_PAGE
    }
}
