/*
 * Request descriptor for the SDK's SimpleJsonRequestProvider. It returns the URL given at
 * construction and asks for the response to be parsed as a raw, untyped Map.
 */
package com.ralnotra.mcdcoreapp.order.model;

import com.ralnotra.sdk.services.network.SimpleJsonRequestProvider;

import java.util.Map;

public class CategoryMapJsonRequest extends SimpleJsonRequestProvider<Map> {
    private String mUrl;

    public CategoryMapJsonRequest(String url) {
        mUrl = url;
    }

    @Override
    public String getURLString() {
        return mUrl;
    }

    @Override
    public Class<Map> getResponseClass() {
        return Map.class;
    }
}
