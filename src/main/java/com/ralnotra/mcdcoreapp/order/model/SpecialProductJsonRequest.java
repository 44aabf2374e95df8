/*
 * Request description for the special-product JSON endpoint: the URL passed to the constructor is
 * returned unchanged, and the body is parsed into SpecialProductJsonResponse.
 */
package com.ralnotra.mcdcoreapp.order.model;

import com.ralnotra.sdk.services.network.SimpleJsonRequestProvider;

import java.util.Map;

public class SpecialProductJsonRequest extends SimpleJsonRequestProvider<SpecialProductJsonResponse> {

    private String mUrl;

    public SpecialProductJsonRequest(String url) {
        mUrl = url;
    }

    @Override
    public Class<SpecialProductJsonResponse> getResponseClass() {
        return SpecialProductJsonResponse.class;
    }

    @Override
    public String getURLString() {
        return mUrl;
    }

    /**
     * Delegates unchanged to the parent's headers.
     */
    @Override
    public Map<String, String> getHeaders() {
        return super.getHeaders();
    }
}
