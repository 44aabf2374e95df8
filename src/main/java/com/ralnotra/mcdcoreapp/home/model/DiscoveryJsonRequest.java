/*
 * Network request description whose URL is fixed at construction and whose response body the base
 * provider is told to map to DiscoveryJsonResponse.
 */
package com.ralnotra.mcdcoreapp.home.model;

import com.ralnotra.sdk.services.network.SimpleJsonRequestProvider;

import java.util.Map;

public class DiscoveryJsonRequest extends SimpleJsonRequestProvider<DiscoveryJsonResponse> {


    private String mUrl;


    public DiscoveryJsonRequest(String url){
        mUrl = url;
    }
    @Override
    public String getURLString() {
        return mUrl;
    }

    /**
     * Adds no headers of its own and returns exactly what the base provider builds.
     */
    @Override
    public Map<String, String> getHeaders() {
        return super.getHeaders();
    }

    @Override
    public Class<DiscoveryJsonResponse> getResponseClass() {
        return DiscoveryJsonResponse.class;
    }
}
