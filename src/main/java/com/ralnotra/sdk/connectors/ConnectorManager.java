/*
 * Lazily built singleton that makes each connector on its first request by name and then hands
 * back the same object until the cache is cleared. Lookups and clears lock the same map, so two
 * threads asking at once get one connector.
 */
package com.ralnotra.sdk.connectors;

import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;

import java.util.HashMap;
import java.util.Map;

/**
 * The connectors (backend clients) by the name the configuration gives them; each is made once.
 */
public class ConnectorManager {

    private static ConnectorManager sSharedInstance;

    private final Map<String, Object> mConnectors = new HashMap<>();

    private ConnectorManager() {
    }

    public static synchronized ConnectorManager getSharedInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new ConnectorManager();
        }
        return sSharedInstance;
    }

    /**
     * The connector of that name, or null for a name no connector answers to.
     */
    public static Object getConnector(String name) {
        ConnectorManager manager = getSharedInstance();
        // The lookup and creation happen under one lock, so no name is ever built twice.
        synchronized (manager.mConnectors) {
            Object connector = manager.mConnectors.get(name);
            if (connector == null) {
                connector = create(name);
                // A name that creates nothing is not cached, so every lookup of it tries again and
                // returns null.
                if (connector != null) {
                    manager.mConnectors.put(name, connector);
                }
            }
            return connector;
        }
    }

    private static Object create(String name) {
        if (MiddlewareConnector.NAME.equals(name)) {
            return new MiddlewareConnector();
        }
        // Only the middleware name makes a connector; every other name gives null.
        return null;
    }

    public void clearConnectors() {
        synchronized (mConnectors) {
            mConnectors.clear();
        }
    }
}
