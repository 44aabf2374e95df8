/*
 * Provides one shared ConfigHelper instance, built lazily on first request and bound to the
 * application context at that moment.
 */
package com.ralnotra.mcdcoreapp.config;

import com.ralnotra.mcdcoreapp.common.ApplicationContext;

public class MarketsConfig extends ConfigHelper {

    private static MarketsConfig mSharedInstance = null;

    private MarketsConfig() {
        super();
    }

    /**
     * Synchronized, so simultaneous first callers still get the same single instance.
     */
    public static synchronized MarketsConfig getSharedInstance() {
        if (mSharedInstance == null) {
            mSharedInstance = new MarketsConfig();
            mSharedInstance.setContext(ApplicationContext.getAppContext());
        }
        return mSharedInstance;
    }
}
