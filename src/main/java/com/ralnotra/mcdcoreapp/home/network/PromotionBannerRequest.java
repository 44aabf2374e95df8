/*
 * Request description for SimpleJsonRequestProvider: returns the URL passed to the constructor and
 * names PromotionBanner as the class the response is read into.
 */
package com.ralnotra.mcdcoreapp.home.network;

import com.ralnotra.mcdcoreapp.home.model.PromotionBanner;
import com.ralnotra.sdk.services.network.SimpleJsonRequestProvider;

public class PromotionBannerRequest extends SimpleJsonRequestProvider<PromotionBanner> {

    /**
     * Kept exactly as passed in; a null or empty URL is not checked here.
     */
    private String mUrl;

    public PromotionBannerRequest(String url) {
        mUrl = url;
    }

    @Override
    public String getURLString() {
        return mUrl;
    }

    @Override
    public Class<PromotionBanner> getResponseClass() {
        return PromotionBanner.class;
    }
}
