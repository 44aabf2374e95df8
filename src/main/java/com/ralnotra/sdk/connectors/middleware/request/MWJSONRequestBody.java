/*
 * Builds the request body as an ordered map whose insertion order becomes the JSON key order, so
 * the same values always give the same text for hashing. Callers add their values with put, may
 * call generateHash after the last one, and toJson gives the text.
 */
package com.ralnotra.sdk.connectors.middleware.request;

import com.google.gson.Gson;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.network.CacheUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The JSON body of a middleware request: the market, application, language and version of the
 * configuration ("connectors.Middleware"), then the request's own values in the order they are
 * put.
 */
public class MWJSONRequestBody extends LinkedHashMap<String, Object> {

    private static final String CONFIG = "connectors.Middleware.";

    /**
     * The shared configuration is read at construction, so these five entries always come first,
     * in this order.
     */
    public MWJSONRequestBody() {
        Configuration configuration = Configuration.getSharedInstance();
        put("marketId", configuration.getStringForKey(CONFIG + "marketId"));
        put("application", configuration.getStringForKey(CONFIG + "application"));
        put("languageName", configuration.getStringForKey(CONFIG + "languageName"));
        put("platform", "android");
        put("versionId", configuration.getStringForKey(CONFIG + "versionId"));
    }

    /**
     * Typed overloads for text and list values; putting a key again replaces its value but keeps
     * its first position, as LinkedHashMap does.
     */
    public void put(String key, String value) {
        super.put(key, value);
    }

    public void put(String key, List<String> values) {
        super.put(key, values);
    }

    /**
     * Adds "hash", the MD5 of the body as it is at this point, so the backend can tell the body
     * arrived unchanged.
     */
    public void generateHash() {
        // Removing first keeps an earlier hash out of the hashed text and moves the new one to the
        // end, e.g. the five configuration keys plus userName and password are hashed as seven
        // entries, then hash becomes the eighth.
        remove("hash");
        super.put("hash", CacheUtils.md5(toJson()));
    }

    public String toJson() {
        // A new Gson with default settings on each call.
        return new Gson().toJson(this);
    }
}
