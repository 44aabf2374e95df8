package com.ralnotra.mcdcoreapp.push.module;

import android.content.Context;

import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.storelocator.Store;

/**
 * this class is single entry for other class
 */

public class CloudPushHelper {

    private static CloudPushHelper mCloudPushHelper;
    /**
     * Static so every call reaches the last implementation given to initialize; the constructor
     * overwrites it each time.
     */
    private static ICloudPush mCloudPushImpl;

    /**
     * To initialize the Cloud Push
     * @param iCloudPush Implementation for Cloud Push
     */
    public static void initialize(final ICloudPush iCloudPush) {
        if (null != iCloudPush) {
            // A null implementation is ignored, so a helper built earlier stays in place and
            // getCloudPushHelper keeps returning it.
            mCloudPushHelper = new CloudPushHelper(iCloudPush);
            mCloudPushHelper.init(McDonalds.getContext());
        }
    }

    /**
     * to get the current class instance
     * @return current class instance
     */
    public static CloudPushHelper getCloudPushHelper() {
        if (null != mCloudPushHelper) {
            return mCloudPushHelper;
        } else {
            // Fails fast when initialize was never called or was only called with null.
            throw new UnsupportedOperationException("Class not initialized. Please initialize before using it");
        }
    }

    /**
     * method to initialize the Cloud Push
     * @param applicationContext context
     */
    public void init(final Context applicationContext) {
        if (null != mCloudPushImpl) {
            mCloudPushImpl.init(applicationContext);
        }
    }

    /**
     * This will be called when loggedin user change
     */
    public void performSignIn(final ICloudCallBack iCloudCallBack) {
        if(HomeHelper.isDigitalOfferSupported() && null != mCloudPushImpl) {
            // The frequently visited store wins; the nearby store is only a fallback when no
            // frequent store is set.
            Store store = null;
            final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            if (AccountHelper.isFrequentlyVisitStoreAvailable()) {
                store = AccountHelper.getFrequentlyVisitStore();
            } else if (null != customerModule) {
                store = customerModule.getNearByStore();
            }
            // Sign-in is skipped silently, with no callback fired, when the user is logged out or
            // no store was found.
            if (null != customerModule && customerModule.isLoggedIn() && HomeHelper.isDigitalOfferSupported()) {
                if( null != store){
                    // Store ids are sent as strings, so a numeric id of 123 goes out as "123".
                    mCloudPushImpl.performSignIn(customerModule.getCurrentProfile(),
                            String.valueOf(store.getStoreId()), iCloudCallBack);
                }
            }

        }
    }

    /**
     * to log click message to server
     * @param messageId message id
     */
    public void logMessageIDClickToServer(final int messageId) {
        if (null != mCloudPushImpl) {
            mCloudPushImpl.logMessageIDClickToServer(messageId);
        }
    }

    /**
     * This will be called when loggedin user change
     */
    public void updateCurrentLocale() {

        if (null != mCloudPushImpl) {
            final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            // A logged-in user with no current profile is skipped, so getUserName is never called
            // on null.
            if (null != customerModule && customerModule.isLoggedIn()
                    && null != customerModule.getCurrentProfile()) {
                mCloudPushImpl.updateCurrentLocale(customerModule.getCurrentProfile().getUserName());
            }
        }
    }

    /**
     * This will be called when loggedin user change the frequent visit store
     */
    public void updateProfile() {
        if (null != mCloudPushImpl) {
            final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            if (null != customerModule && customerModule.isLoggedIn() && HomeHelper.isDigitalOfferSupported()) {
                // Only a frequently visited store is used here, never the nearby store, so a
                // profile with none is not updated.
                if (AccountHelper.isFrequentlyVisitStoreAvailable()) {
                    mCloudPushImpl.updateProfile(customerModule.getCurrentProfile(),
                            String.valueOf(AccountHelper.getFrequentlyVisitStore().getStoreId()));
                }
            }
        }
    }

    /**
     * To Sign Out from Cloud Push
     * @param iCloudCallBack callback
     */
    public void signOut(final ICloudCallBack iCloudCallBack) {
        if (null != mCloudPushImpl) {
            mCloudPushImpl.signOut(iCloudCallBack);
        }
    }

    /**
     * Class constructor
     * @param iCloudPush Implementation for Cloud Push
     */
    private CloudPushHelper(final ICloudPush iCloudPush) {
        mCloudPushImpl = iCloudPush;
    }
}
