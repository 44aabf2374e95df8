/*
 * Provides one shared ConfigHelper instance, created on first request and given the application
 * context before being handed out.
 */
package com.ralnotra.mcdcoreapp.config;

import com.ralnotra.mcdcoreapp.common.ApplicationContext;

public class UserInterfaceConfig extends ConfigHelper {

    private static UserInterfaceConfig mSharedInstance = null;

    private UserInterfaceConfig() {
        super();
    }

    /**
     * Synchronized so that only one instance is ever built, even when the first calls race.
     */
    public static synchronized UserInterfaceConfig getSharedInstance() {
        if (mSharedInstance == null) {
            mSharedInstance = new UserInterfaceConfig();

            mSharedInstance.setContext(ApplicationContext.getAppContext());
        }

        return mSharedInstance;
    }


}
