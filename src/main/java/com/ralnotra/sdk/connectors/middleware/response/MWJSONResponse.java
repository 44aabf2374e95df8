/*
 * A generic envelope for calls whose data type is not fixed: the data stays an unparsed JSON
 * element, and each caller parses it into its own type.
 */
package com.ralnotra.sdk.connectors.middleware.response;

import com.google.gson.JsonElement;

/**
 * The envelope of every middleware answer: the result code (1 for success, negative for an error),
 * the backend's message and the data.
 */
public class MWJSONResponse {

    private int resultCode;
    private String message;
    private JsonElement data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getRawData() {
        return data;
    }
}
