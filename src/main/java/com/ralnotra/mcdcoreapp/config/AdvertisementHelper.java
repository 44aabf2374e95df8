/*
 * Provides one shared ConfigHelper instance, created on the first request and given the
 * application context before any caller receives it.
 */
package com.ralnotra.mcdcoreapp.config;

import com.ralnotra.mcdcoreapp.common.ApplicationContext;

public class AdvertisementHelper extends ConfigHelper {

    private static AdvertisementHelper mSharedInstance = null;

    private AdvertisementHelper() {
        super();

    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context is set
     * only at creation time.
     */
    public static synchronized AdvertisementHelper getSharedInstance() {
        if (mSharedInstance == null) {
            mSharedInstance = new AdvertisementHelper();
            mSharedInstance.setContext(ApplicationContext.getAppContext());
        }
        return mSharedInstance;
    }

}
