/*
 * Fetches the app's middleware settings with GET calls that carry no customer token, and hands the
 * parsed result to the caller's listener; the module keeps no state.
 */
package com.ralnotra.sdk.modules;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.modules.models.GeoFencingConfiguration;
import com.ralnotra.sdk.services.network.RequestProvider.MethodType;

import java.util.Map;

/**
 * The settings that the middleware holds for the app: the server configuration (merged into the
 * app's server config) and the geofencing of check-in.
 */
public class ConfigurationModule extends BaseModule {

    public static final String NAME = "Configuration";

    /**
     * Looked up on each call by the middleware connector's own name, not through the module's
     * configured connector.
     */
    private static MiddlewareConnector connector() {
        return (MiddlewareConnector) ConnectorManager.getConnector(MiddlewareConnector.NAME);
    }

    public void getServerConfiguration(AsyncListener<Map<String, Object>> listener) {
        // A TypeToken keeps the map's generic type at run time, so Gson builds a String-to-Object
        // map; the query, body and token are all null.
        connector().send(MethodType.GET, "/configuration/server", null, null, null,
                new TypeToken<Map<String, Object>>() {
                }.getType(), listener);
    }

    public void getGeoFencingConfiguration(AsyncListener<GeoFencingConfiguration> listener) {
        connector().send(MethodType.GET, "/configuration/geofencing", null, null, null, GeoFencingConfiguration.class, listener);
    }
}
