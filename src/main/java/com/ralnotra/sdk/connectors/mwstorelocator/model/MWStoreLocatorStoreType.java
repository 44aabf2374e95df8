/*
 * Store type code, copied to the Store only when non-empty.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

public class MWStoreLocatorStoreType {

    @SerializedName("storeTypeCode")
    public String storeTypeCode;
}
