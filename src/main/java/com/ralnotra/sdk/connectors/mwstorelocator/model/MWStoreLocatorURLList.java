/*
 * Binds the url JSON array, which setData scans in order for a STORE link.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Representation of URL list
 */
public class MWStoreLocatorURLList {

    @SerializedName("url")
    public List<MWStoreLocatorURL> urlList;
}
