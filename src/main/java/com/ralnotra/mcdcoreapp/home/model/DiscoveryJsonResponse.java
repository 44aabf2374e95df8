/*
 * Top-level discovery payload parsed by Gson: promo tabs, home banners, campaign banners, a
 * registration text, and separate pickup and delivery promo lists. Each getter returns its list as
 * parsed, and that list is null when the key is absent.
 */
package com.ralnotra.mcdcoreapp.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiscoveryJsonResponse implements Serializable {

    @SerializedName("promos")
    private List<DiscoveryItem> mPromos;

    @SerializedName("home")
    private List<HomeBannerItem> mHomeItems;

    @SerializedName("campaignBanner")
    private List<CampaignBanner> mCampaignBanner;

    @SerializedName("registrationText")
    private String registration;

    @SerializedName("pickupPromos")
    private List<Promos> pickupPromos;

    @SerializedName("deliveryPromos")
    private List<Promos> deliveryPromos;

    /**
     * Returns the "promos" list of DiscoveryItem tabs.
     */
    public List<DiscoveryItem> getBanner() {
        return mPromos;
    }

    /**
     * Sets only the promo tabs; every other field stays null.
     */
    public DiscoveryJsonResponse(List<DiscoveryItem> banners) {
        mPromos = banners;
    }

    public List<HomeBannerItem> getHomeItems() {
        return mHomeItems;
    }

    public String getRegistration() {
        return registration;
    }

    public List<CampaignBanner> getCampaignBanner() {
        return mCampaignBanner;
    }

    public List<Promos> getPickupPromos() {
        return pickupPromos;
    }

    public List<Promos> getDeliveryPromos() {
        return deliveryPromos;
    }

    /**
     * Summarises by promo count only. For example, three tabs give "PromoResponse { promos = 3 }",
     * an empty list gives 0, and a null list gives "PromoResponse { empty }".
     */
    @Override
    public String toString() {
        return mPromos != null ? String.format("PromoResponse { promos = %d }", mPromos.size()) : "PromoResponse { empty }";
    }

}
