/*
 * Reads the sign-in envelope; CustomerModule.authenticate checks getError first, then takes the
 * token and the profile from the data object.
 */
package com.ralnotra.sdk.connectors.middleware.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.connectors.middleware.MWException;
import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.modules.customer.CustomerProfile;

/**
 * The middleware's answer to a sign-in: the customer's API token and profile.
 */
public class MWSignInResponse {

    private int resultCode;
    private String message;
    private JsonObject data;

    /**
     * The error of the answer, or null when the sign-in succeeded.
     */
    public AsyncException getError() {
        return resultCode == 1 ? null : MWException.fromResult(resultCode, message);
    }

    public String getAccessToken() {
        // Null when the data, the accessToken key or its value is absent or JSON null; a present
        // value is read as text.
        JsonElement token = data == null ? null : data.get("accessToken");
        return token == null || token.isJsonNull() ? null : token.getAsString();
    }

    public CustomerProfile getProfile() {
        // A missing profile key also gives null, because Gson returns null for a null element.
        return data == null ? null : MiddlewareConnector.getGson().fromJson(data.get("profile"), CustomerProfile.class);
    }
}
