/*
 * Describes a request for a TermsVersionResponse: the URL string is fixed at construction and the
 * response type is handed to the SimpleJsonRequestProvider base class.
 */
package com.ralnotra.mcdcoreapp.home.model;

import com.ralnotra.sdk.services.network.SimpleJsonRequestProvider;
import com.ralnotra.sdk.sso.model.TermsVersionResponse;

import java.util.Map;

public class TermsJsonRequest extends SimpleJsonRequestProvider<TermsVersionResponse> {
    private String mUrl;

    public TermsJsonRequest(String url) {
        mUrl = url;
    }

    @Override
    public String getURLString() {
        return mUrl;
    }

    /**
     * Only defers to the base class, so the headers are whatever SimpleJsonRequestProvider
     * supplies.
     */
    @Override
    public Map<String, String> getHeaders() {
        return super.getHeaders();
    }

    @Override
    public Class<TermsVersionResponse> getResponseClass() {
        return TermsVersionResponse.class;
    }
}
