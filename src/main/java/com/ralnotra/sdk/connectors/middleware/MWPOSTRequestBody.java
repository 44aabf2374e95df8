/*
 * Request body map that keeps entries in insertion order; the constructor prepares a GsonBuilder
 * that also writes null values when serializeNulls is true.
 */
package com.ralnotra.sdk.connectors.middleware;

import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;

public class MWPOSTRequestBody extends LinkedHashMap<String, Object> {

    private final String mConfigBasePath = "connectors.Middleware";

    private GsonBuilder mGsonBuilder;

    public MWPOSTRequestBody(boolean serializeNulls) {
        this.mGsonBuilder = new GsonBuilder();

        if (serializeNulls) {
            this.mGsonBuilder = this.mGsonBuilder.serializeNulls();
        }

        this.putDefaults();
    }

    private void putDefaults() {

    }

}
