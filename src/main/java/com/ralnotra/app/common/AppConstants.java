/*
 * Holds the shared string keys and names used across the app, plus one mutable static that holds
 * the currently selected app configuration. The keys cover the app's private SharedPreferences
 * file, the default API, server and build configuration file names, the last-used configuration
 * entries, and names for the combinations of mobile offers, ordering, pickup and delivery. The
 * selected configuration is kept only in memory. LocaleChangeReceiver reads it when it reapplies
 * the environment configuration.
 */
package com.ralnotra.app.common;

public class AppConstants {

    /**
     * The private constructor stops instantiation. Every member is static.
     */
    private AppConstants() {}

    /**
     * The value is null until setSelectedAppConfig runs and is lost when the process ends, because
     * it is never written to preferences here.
     */
    private static String mSelectedAppConfig;

    public static final String APP_SHARED_PREFERENCES = "com.elrotia";
    /**
     * LocaleChangeReceiver removes this prefix plus an underscore from the stored last-config
     * value to get the locale part, e.g. "gma_api_config_en_us" becomes "en_us".
     */
    public static final String PREF_DEFAULT_CONFIG_FILE = "gma_api_config";
    public static final String PREF_DEFAULT_CONFIG_FILE_SERVER = "gma_server_config";
    public static final String PREF_DEFAULT_CONFIG_FILE_BUILD = "gma_build_config";
    /**
     * This key holds the last chosen API configuration name in the APP_SHARED_PREFERENCES file.
     * LocaleChangeReceiver reads it with a string-resource default.
     */
    public static final String PREF_LAST_CONFIG_KEY = "PREF_LAST_CONFIG_KEY";
    public static final String PREF_LAST_CONFIG_KEY_SERVER = "PREF_LAST_CONFIG_KEY_SERVER";
    public static final String PREF_LAST_CONFIG_KEY_BUILD = "PREF_LAST_CONFIG_KEY_BUILD";
    public static final String PREF_LAST_CONFIG_CNY_KEY = "PREF_LAST_CONFIG_CNY_KEY";
    public static final String NATIVE = "native";
    public static final String APP_CONFIG_MOBILE_OFFERS_ORDERS_PICKUP_DELIVERY = "offers_orders_pickup_delivery";
    public static final String APP_CONFIG_MOBILE_OFFERS_ORDERS_DELIVERY = "offers_orders_delivery";
    public static final String APP_CONFIG_MOBILE_OFFERS_ORDERS_PICKUP = "offers_orders_pickup";
    public static final String APP_CONFIG_MOBILE_ORDERS_PICKUP_DELIVERY = "orders_pickup_delivery";
    public static final String APP_CONFIG_MOBILE_ORDERS_PICKUP = "orders_pickup";
    public static final String APP_CONFIG_MOBILE_ORDERS_DELIVERY = "orders_delivery";
    public static final String APP_CONFIG_MOBILE_OFFERS_ONLY = "offers_only";
    public static final String NEW_RELIC_CONFIG_PATH = "newRelic.appId";
    public static final String SELECTED_CONFIG = "SELECTED_CONFIG";
    public static final String SELECTED_CONFIG_NAME = "SELECTED_CONFIG_NAME";
    public static final String PREF_GMA4_CACHE_CLEARED = "PREF_GMA4_CACHE_CLEARED";

    public static String getSelectedAppConfig() {
        return mSelectedAppConfig;
    }

    public static void setSelectedAppConfig(String selectedAppConfig) {
        mSelectedAppConfig = selectedAppConfig;
    }
}
