/*
 * Holds the list of HomeBanner entries from the "promos" key; the constructor sets it directly and
 * getBanner returns it as is.
 */
package com.ralnotra.mcdcoreapp.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Json response for home banner total payload plain json
 *
 */
public class HomeBannerJsonResponse implements Serializable {

    @SerializedName("promos")
    private List<HomeBanner> mPromos;

    public List<HomeBanner> getBanner() {
        return mPromos;
    }

    public HomeBannerJsonResponse(List<HomeBanner> banners) {
        mPromos = banners;
    }

    /**
     * Prints the entry count, or "empty" when the list is null.
     */
    @Override
    public String toString() {
        return mPromos != null ? String.format("PromoResponse { promos = %d }", mPromos.size()) : "PromoResponse { empty }";
    }

}
