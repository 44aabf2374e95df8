/*
 * Holds one store attribute, read from the JSON key type.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

public class MWStoreLocatorAttribute {

    @SerializedName("type")
    public String type;
}
