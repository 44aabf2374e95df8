/*
 * Binds the general status text; any value other than Open, ignoring case, marks the store not
 * open.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

public class MWStoreGeneralStatus {

    @SerializedName("status")
    public String status;

}
