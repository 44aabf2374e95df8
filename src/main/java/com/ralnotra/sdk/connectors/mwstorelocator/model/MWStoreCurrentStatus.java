/*
 * Binds the store's current status text, which is copied unchanged to the Store.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

public class MWStoreCurrentStatus {

    @SerializedName("status")
    public String status;

}
