/*
 * One typed store identifier; toStore compares identifierType with the configured id type and
 * parses identifierValue as an int store id.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

public class MWStoreLocatorStoreIdentifier {

    @SerializedName("identifierType")
    public String identifierType;

    @SerializedName("identifierValue")
    public String identifierValue;

    public String getIdentifierType() {
        return identifierType;
    }

    public String getIdentifierValue() {
        return identifierValue;
    }
}
