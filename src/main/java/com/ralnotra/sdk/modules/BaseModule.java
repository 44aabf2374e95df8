/*
 * Resolves a module's connector from its configured name through ConnectorManager; the result is
 * typed as Object, so each module casts it to the type it needs.
 */
package com.ralnotra.sdk.modules;

import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.services.configuration.Configuration;

/**
 * Base of the SDK's modules; a module's connector is named in the configuration under
 * "modules.&lt;name&gt;.connector".
 */
public abstract class BaseModule {

    /**
     * The connector configured for the named module, or null when none is configured.
     */
    protected static Object getConnectorFor(String moduleName) {
        String name = Configuration.getSharedInstance().getStringForKey("modules." + moduleName + ".connector");
        // When the key is absent, no lookup is made.
        return name == null ? null : ConnectorManager.getConnector(name);
    }
}
