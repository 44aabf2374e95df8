/*
 * Lazily creates one shared configuration bound to the application context and reads single build
 * settings from it through static getters. The getters load nothing themselves: they return
 * whatever JSON has been loaded into the shared instance through the inherited load methods, so
 * that load must happen before their answers can be relied on. Every key is a dotted path under
 * user_interface_build.
 */
package com.ralnotra.mcdcoreapp.config;

import com.ralnotra.mcdcoreapp.common.ApplicationContext;

/**
 * The build configuration of the app (the gma_build_config_... document in assets): features,
 * caching times, the classes to use, login and validation rules.
 */
public class BuildAppConfig extends ConfigHelper {

    private static final String KEY_DEFAULT_STORE = "user_interface_build.defaultStore";
    private static final String KEY_NAME_VALIDATION_ENABLED = "user_interface_build.nameValidation.enabled";
    private static final String KEY_NAME_VALIDATION_RULES = "user_interface_build.nameValidation.rules";
    private static final String KEY_MOBILE_EMAIL_LOGIN = "user_interface_build.mobileEmailLoginAllowed";
    private static final String KEY_AUTOLOGIN_ON_PASSWORD_RESET = "user_interface_build.autologinOnPasswordReset";

    /**
     * Created by the first getSharedInstance call. The lock on that method keeps two threads from
     * each creating an instance.
     */
    private static BuildAppConfig sSharedInstance;

    private BuildAppConfig() {
        super();
    }

    public static synchronized BuildAppConfig getSharedInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new BuildAppConfig();
            // The application context is stored rather than an activity, so this long-lived
            // singleton does not hold on to a screen.
            sSharedInstance.setContext(ApplicationContext.getAppContext());
        }
        return sSharedInstance;
    }

    /**
     * The store an order starts with when the customer chose none.
     */
    public static String getDefaultStore() {
        return getSharedInstance().getStringForKey(KEY_DEFAULT_STORE);
    }

    public static boolean isNameValidationEnabled() {
        return getSharedInstance().getBooleanForKey(KEY_NAME_VALIDATION_ENABLED);
    }

    /**
     * The pattern of the characters a name must not hold.
     */
    public static String getNameValidationRules() {
        return getSharedInstance().getStringForKey(KEY_NAME_VALIDATION_RULES);
    }

    /**
     * Whether the user name can be a mobile number as well as an e-mail address.
     */
    public static boolean isMobileEmailLoginAllowed() {
        return getSharedInstance().getBooleanForKey(KEY_MOBILE_EMAIL_LOGIN);
    }

    public static boolean isAutologinOnPasswordResetRequired() {
        return getSharedInstance().getBooleanForKey(KEY_AUTOLOGIN_ON_PASSWORD_RESET);
    }
}
