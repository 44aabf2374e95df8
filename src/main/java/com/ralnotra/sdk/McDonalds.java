/*
 * Static entry point of the SDK. initialize stores the application context, turns the debug log on
 * or off, loads the JSON configuration, reloads the app parameters and then empties the connector
 * and module caches, so both are made again from the new configuration on their next use. It must
 * run before getContext is used, since that returns null until then; clean empties the same caches
 * and can restart the app.
 */
package com.ralnotra.sdk;

import android.content.Context;
import android.content.Intent;

import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.log.MCDLog;

/**
 * Entry of the SDK: initialized once by the application with its context, the intent that
 * restarts the app, and the API configuration (JSON) that names the modules, connectors and
 * backend addresses.
 */
public final class McDonalds {

    private static Context sContext;

    private McDonalds() {
    }

    /**
     * @param reloadIntent the intent that restarts the app (handed to {@link #clean} by callers
     *                     that restart)
     * @param debug        whether the SDK logs its debug lines
     */
    public static void initialize(Context context, Intent reloadIntent, String apiConfiguration, boolean debug) {
        // The application context is kept instead of an Activity, so the static field does not
        // hold a screen; it falls back to the given context when that is null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MCDLog.setDebug(debug);
        // The configuration is loaded before the caches are emptied, so a connector or module made
        // right after sees the new settings.
        Configuration.getSharedInstance().loadConfigurationWithJsonString(apiConfiguration);
        AppParameters.reload();
        ConnectorManager.getSharedInstance().clearConnectors();
        ModuleManager.getSharedInstance().clearModules();
    }

    public static Context getContext() {
        return sContext;
    }

    public static ModuleManager getService() {
        return ModuleManager.getSharedInstance();
    }

    /**
     * Drops the connectors and modules (they are made again from the configuration on next use)
     * and, when an intent is given, starts it as a new task; with a null intent nothing is started.
     */
    public static void clean(Context context, Intent reloadIntent, ConnectorManager connectorManager, ModuleManager moduleManager) {
        if (connectorManager != null) {
            connectorManager.clearConnectors();
        }
        if (moduleManager != null) {
            moduleManager.clearModules();
        }
        // With no context or no intent only the caches are cleared.
        if (reloadIntent != null && context != null) {
            // NEW_TASK with CLEAR_TASK starts the intent as the only task, closing the screens
            // that were open before.
            reloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(reloadIntent);
        }
    }
}
