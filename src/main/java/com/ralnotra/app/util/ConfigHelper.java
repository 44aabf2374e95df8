/*
 * Switches the SDK, the build configuration and the server configuration to one locale. It builds
 * each name from the locale, returns with no change when there is no context or no API
 * configuration for that name, and otherwise loads each configuration that was found. All
 * preference writes are collected in one editor and applied before the app is cleaned.
 */
package com.ralnotra.app.util;

import android.content.Context;
import android.content.Intent;

import com.ralnotra.app.AutoLoadedConfigurations;
import com.ralnotra.app.common.AppConstants;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.sdk.McDonalds;

/**
 * Switches the app's environment to the configurations of a locale (e.g. "cn_3.3_sie_aws_prod"): the API
 * configuration gma_api_config_&lt;locale&gt; (of AutoLoadedConfigurations) and, where the app has them, the
 * build and server configuration files gma_build_config_&lt;locale&gt;.json and gma_server_config_&lt;locale&gt;.json.
 * Each is kept as the one the Application loads at the next start and is loaded now.
 */
public final class ConfigHelper {

    private ConfigHelper() {
    }

    /**
     * @param appParameter the app parameter set to select (SELECTED_CONFIG), or null to keep it
     * @param reloadIntent started afterwards when given (the app restarting)
     */
    public static void changeAppEnvironmentConfig(String configLocale, String appParameter, Intent reloadIntent) {
        Context context = McDonalds.getContext();
        String apiKey = AppConstants.PREF_DEFAULT_CONFIG_FILE + "_" + configLocale;
        String apiConfiguration = AutoLoadedConfigurations.getSharedInstance().get(apiKey);
        // The check comes before any write, so an unknown locale leaves both the preferences and
        // the running configuration untouched.
        if (context == null || apiConfiguration == null) {
            return;
        }
        // For the locale "cn_x", the names end in "_cn_x.json"; the API key has the same ending
        // without ".json".
        String buildFile = AppConstants.PREF_DEFAULT_CONFIG_FILE_BUILD + "_" + configLocale + ".json";
        String serverFile = AppConstants.PREF_DEFAULT_CONFIG_FILE_SERVER + "_" + configLocale + ".json";
        String build = AppCoreUtils.readJsonFromFile(buildFile);
        String server = AppCoreUtils.readJsonFromFile(serverFile);

        android.content.SharedPreferences.Editor preferences = context
                .getSharedPreferences(AppConstants.APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(AppConstants.PREF_LAST_CONFIG_KEY, apiKey);
        // The SDK is started with the new API configuration before the build and server
        // configurations are loaded.
        McDonalds.initialize(context, reloadIntent, apiConfiguration, false);
        // A null read skips both the preference and the load, so the previous build configuration
        // stays in effect and stays saved.
        if (build != null) {
            preferences.putString(AppConstants.PREF_LAST_CONFIG_KEY_BUILD, buildFile);
            BuildAppConfig.getSharedInstance().loadConfigurationWithJsonString(build);
        }
        if (server != null) {
            preferences.putString(AppConstants.PREF_LAST_CONFIG_KEY_SERVER, serverFile);
            ServerConfig.getSharedInstance().loadConfigurationWithJsonString(server);
        }
        if (appParameter != null) {
            preferences.putString("SELECTED_CONFIG", appParameter);
            AppConstants.setSelectedAppConfig(appParameter);
            HomeHelper.setAppParameter(appParameter);
        }
        // apply writes asynchronously, but the new values are already in the in-memory preferences
        // that the next read returns.
        preferences.apply();
        // reloadIntent may be null here; clean receives it unchanged.
        McDonalds.clean(context, reloadIntent, null, null);
    }
}
