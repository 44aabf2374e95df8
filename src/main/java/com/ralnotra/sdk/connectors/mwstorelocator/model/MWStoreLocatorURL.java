/*
 * A typed link; the first entry whose type is STORE, ignoring case, becomes the store URL.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

/**
 * Representation of URL object
 */
public class MWStoreLocatorURL {

    @SerializedName("urlType")
    public String urlType;

    @SerializedName("url")
    public String url;

}
