/*
 * Builds the header map that every middleware call carries; the token constructor adds at most one
 * entry to the base set.
 */
package com.ralnotra.sdk.connectors.middleware.request;

import com.ralnotra.sdk.services.configuration.Configuration;

import java.util.HashMap;

/**
 * The headers of a middleware request: the API key and market of the configuration
 * ("connectors.Middleware"), and the customer's API token when the request is made for one.
 */
public class MWRequestHeaders extends HashMap<String, String> {

    private static final String CONFIG = "connectors.Middleware.";

    public MWRequestHeaders() {
        Configuration configuration = Configuration.getSharedInstance();
        put("Content-Type", "application/json");
        // String.valueOf turns a missing configuration value into the text "null", so both headers
        // are always present.
        put("mcd_apikey", String.valueOf(configuration.getStringForKey(CONFIG + "mcd_apikey")));
        put("MarketId", String.valueOf(configuration.getStringForKey(CONFIG + "headerMarketId")));
    }

    public MWRequestHeaders(String apiToken) {
        this();
        // A null token leaves the headers the same as the no-argument constructor's.
        if (apiToken != null) {
            put("Token", apiToken);
        }
    }
}
