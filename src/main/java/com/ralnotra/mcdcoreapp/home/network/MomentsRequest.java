/*
 * Request description for SimpleJsonRequestProvider that supplies the constructor's URL unchanged
 * and Moments as the response class; no other base method is overridden here.
 */
package com.ralnotra.mcdcoreapp.home.network;

import com.ralnotra.mcdcoreapp.home.model.Moments;
import com.ralnotra.sdk.services.network.SimpleJsonRequestProvider;

public class MomentsRequest extends SimpleJsonRequestProvider<Moments> {
    private String mUrl;

    public MomentsRequest(String url) {
        mUrl = url;
    }

    @Override
    public String getURLString() {
        return mUrl;
    }

    @Override
    public Class<Moments> getResponseClass() {
        return Moments.class;
    }

}
