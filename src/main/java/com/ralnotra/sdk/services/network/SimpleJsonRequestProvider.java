/*
 * Fills every RequestProvider part except the URL and the response class with fixed values: GET,
 * JSON, an Accept header, and no body or adapters.
 */
package com.ralnotra.sdk.services.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain JSON GET of a whole URL; subclasses give the URL and the response class.
 */
public abstract class SimpleJsonRequestProvider<T> implements RequestProvider<T, Void> {

    @Override
    public MethodType getMethodType() {
        return MethodType.GET;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.JSON;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map on each call, so a caller may add to it without changing later requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    @Override
    public String getBody() {
        return null;
    }

    /**
     * Ignored, since a Void body has nothing to set.
     */
    @Override
    public void setBody(Void body) {
    }

    @Override
    public List<? extends CustomTypeAdapter> getCustomTypeAdapters() {
        return null;
    }
}
