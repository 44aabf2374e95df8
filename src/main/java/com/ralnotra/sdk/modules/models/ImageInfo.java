/*
 * Wraps a single image address as a String, null until set, with no parsing or checking.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

/**
 * An image of the catalog: its address.
 */
public class ImageInfo extends AppModel {

    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
