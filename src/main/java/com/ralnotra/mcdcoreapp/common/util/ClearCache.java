/*
 * Clears stored user and app data while keeping chosen values. With isRemoveAll, it copies some
 * cached objects with their remaining lifetimes, the moments config version and the mock location
 * into static fields. It then runs the full reset and writes the saved values back, together with
 * the discovery response. Without isRemoveAll, it wipes the database tables and SDK state, keeping
 * the saved login credentials only when the stored locale differs from the device's. Both paths
 * then clear in-memory order and account state, empty the static snapshot and clear the
 * "FoodPrefs" preference file. The static fields are unsynchronized and hold the snapshot only
 * between the save and restore steps of one call.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.location.Location;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.common.model.Cacher;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.model.DiscoveryJsonResponse;
import com.ralnotra.mcdcoreapp.home.model.Moments;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.restaurant.util.MLocation;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClearCache extends CacheHandler {

    private static final String TAG = "ClearCache";

    // Saved login credentials, kept across a locale change
    private static String mPassword, mUserName, mSocialToken, mSocialId;
    private static int mSocialNetworkID;

    /**
     * Entries captured by addToCache and written back by addGenericData. resetGenericData empties
     * the list so the next call starts clean.
     */
    private static final List<Cacher> mFastCacher = new ArrayList<>();

    /**
     * Read before the full reset and written back after it. resetGenericData does not reset it.
     */
    private static int mMomentVersionNumber;

    private static Location mMockLocation;

    private ClearCache() {

    }

    /**
     * Takes the path that keeps catalog and generic cache handling out and only clears account
     * data.
     */
    @Deprecated
    public static void removeUserData() {
        removeUserData(false);
    }

    public static void removeUserData(boolean isRemoveAll) {
        cacheAppData();

        // The locales are compared by display name. If no locale is stored, the null value never
        // equals the device name, so this counts as a locale change and credentials are kept.
        final boolean isLocaleChanged = !TextUtils.equals(LocalDataManager.getSharedInstance().getString("CURRENT_LOCALE", null), Locale.getDefault().getDisplayName());
        if (isRemoveAll) {
            // The discovery response is read before resetAll clears the cache. It is re-added with
            // expiry -1, the same value addToCache records when no expiry is stored.
            String discoveryUrl = ServerConfig.getSharedInstance().getLocalizedUrl("urls.discovery_url");
            DiscoveryJsonResponse discoveryObject = LocalDataManager.getSharedInstance().getObjectFromCache(discoveryUrl, DiscoveryJsonResponse.class);
            cacheGenericData();
            resetAll();
            if (null != discoveryObject) {
                LocalDataManager.getSharedInstance().addObjectToCache(discoveryUrl, discoveryObject, -1L);
            }
            addGenericData();
        } else {
            // Credentials are copied out before clearOnDeleteAccount wipes SDK state, and written
            // back after it.
            if (isLocaleChanged) {
                retainUserCredentials();
            }
            clearOnDeleteAccount();
            if (isLocaleChanged) {
                addUserCredentials();
            }
        }

        removeInMemoryCache();

        addAppData();
        // Empties the static snapshot again, including any credentials copied in the locale-change
        // path, so they do not stay in memory.
        resetGenericData();
        clearSharedPreferences();
    }

    private static void addUserCredentials() {
        LocalDataManager.getSharedInstance().setPrefSavedLogin(mUserName);
        LocalDataManager.getSharedInstance().setPrefSavedLoginPass(mPassword);
        LocalDataManager.getSharedInstance().setPrefSavedSocialNetworkId(mSocialNetworkID);
        LocalDataManager.getSharedInstance().set("SOCIAL_USER_ID", mSocialId);
        LocalDataManager.getSharedInstance().set("SOCIAL_AUTH_TOKEN", mSocialToken);
    }

    private static void retainUserCredentials() {
        mUserName = LocalDataManager.getSharedInstance().getPrefSavedLogin();
        mPassword = LocalDataManager.getSharedInstance().getPrefSavedLoginPass();
        mSocialNetworkID = LocalDataManager.getSharedInstance().getPrefSavedSocialNetworkId();
        mSocialId = LocalDataManager.getSharedInstance().getString("SOCIAL_USER_ID", null);
        mSocialToken = LocalDataManager.getSharedInstance().getString("SOCIAL_AUTH_TOKEN", null);
    }

    private static void cacheAppData() {

    }

    private static void addAppData() {

    }

    /**
     * Each key is captured only if its object is currently cached. The store-list Type is shared
     * by the two list-valued keys.
     */
    private static void cacheGenericData() {
        Type storeListType = new TypeToken<List<Store>>() {
        }.getType();
        addToCache("CACHE_KEY_NEAREST_STORE", Store.class);
        addToCache("caching_expiry.restaurants.distance_from_last_search_exceeds", LatLng.class);
        addToCache("caching_expiry.device_location.time_since_last_retrieval_exceeds", MLocation.class);
        addToCache("caching_expiry.restaurants.time_since_last_search_exceeds", storeListType);
        addToCache("MOMENTS_CONFIG_JSON", Moments.class);
        addToCache("SAVED_STORES", storeListType);

        //MomentsConfig version
        mMomentVersionNumber = AppCoreUtils.getIntegerFromSharedPreference("MOMENTS_CONFIG_VERSION");

        // Mocked location
        mMockLocation = LocationUtil.getMockLocation();
    }

    /**
     * Captures an object with its remaining lifetime in milliseconds, computed as the stored
     * expiry minus now. The lifetime is -1 when no expiry is stored or reading it throws. Objects
     * whose computed lifetime is below -1 are not kept. Example: an expiry 60000 ms ahead is kept
     * with 60000, and one 5000 ms past gives -5000 and is dropped.
     */
    private static void addToCache(@NonNull String fileName, @NonNull Type type) {
        LocalDataManager localDataManager = LocalDataManager.getSharedInstance();
        Object data = localDataManager.getObjectFromCache(fileName, type);
        if (null != data) {
            long expiryTime = -1;
            try {
                Long temp = localDataManager.getExpiryTime(fileName);
                expiryTime = temp == null ? -1 : temp - System.currentTimeMillis();
            } catch (IOException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }
            if (expiryTime >= -1) {
                mFastCacher.add(new Cacher(fileName, data, expiryTime));
            }
        }
    }

    /**
     * Runs after resetAll. It re-adds each captured object with its saved lifetime, clears the
     * snapshot, and writes the moments version back to shared preferences.
     */
    private static void addGenericData() {
        LocalDataManager localDataManager = LocalDataManager.getSharedInstance();
        for (Cacher cacher : mFastCacher) {
            localDataManager.addObjectToCache(cacher.getKey(), cacher.getObject(), cacher.getExpiryTime());
        }
        resetGenericData();
        if (mMockLocation != null) {
            ModuleManager.setMockLocation(mMockLocation.getLatitude(), mMockLocation.getLongitude());
        }

        AppCoreUtils.putIntegerInSharedPreference("MOMENTS_CONFIG_VERSION", mMomentVersionNumber);
    }

    /**
     * Clears every static snapshot field except the moments version number.
     */
    private static void resetGenericData() {
        mFastCacher.clear();
        mMockLocation = null;
        mUserName = null;
        mPassword = null;
        mSocialToken = null;
        mSocialId = null;
        mSocialNetworkID = 0;
    }

    /**
     * Only delegates to OrderHelper and touches no cached data.
     */
    public static void resetInMemoryVariables() {

        OrderHelper.resetVariables();
    }

    private static void clearSharedPreferences() {
        // Clears the "FoodPrefs" preference file through the local data source helper.
        DataSourceHelperModel.getLocalDataManagerDataSource().clearPreferenceFile("FoodPrefs");
    }
}
