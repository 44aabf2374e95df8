/*
 * Request description that returns the URL given at construction and has the base provider parse
 * the body into HomeBannerJsonResponse; its headers come unchanged from the base class.
 */
package com.ralnotra.mcdcoreapp.home.model;

import com.ralnotra.sdk.services.network.SimpleJsonRequestProvider;

public class HomeBannerJsonRequest extends SimpleJsonRequestProvider<HomeBannerJsonResponse> {

    private String mUrl;

    public HomeBannerJsonRequest(String url){
        mUrl = url;
    }
    @Override
    public String getURLString() {
        return mUrl;
    }

    @Override
    public Class<HomeBannerJsonResponse> getResponseClass() {
        return HomeBannerJsonResponse.class;
    }
}
