/*
 * Keeps the SDK's local data: text preferences in one private preferences file, and objects cached
 * as JSON files. Every preference setter goes through set(String, String), so booleans and numbers
 * are read back by parsing text. Cache writes wrap the object with an optional absolute expiry,
 * and every read goes through readEntry, which drops expired files. The saved pickup order spans
 * both stores: the order is a cache entry and its owner and save time are preferences, so its
 * methods must keep all three in step.
 */
package com.ralnotra.sdk.services.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.services.network.CacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's local store, in two parts.
 * <p>
 * Preferences: named values kept in one preferences file, every value stored as text (a boolean
 * as "true"/"false", a number as its digits), so any of them can be read back with
 * {@link #getString}.
 * <p>
 * Cache: objects kept as JSON, one file each under the app's cache folder, with an expiry time;
 * a lifetime of zero or less (the callers pass -1) never expires. An expired object is deleted
 * when it is read.
 */
public class LocalDataManager {

    private static final String PREFERENCES = "com.ralnotra.sdk.LocalDataManager";
    private static final String CACHE_FOLDER = "mcd_cache";
    /**
     * Shared with catalogKey and clearAllExceptCatalog. Changing it would make earlier catalog
     * keys get cleared.
     */
    private static final String CATALOG_KEY_PREFIX = "CATALOG_";
    /**
     * Name of the JSON property holding the absolute expiry time; an entry without it never
     * expires.
     */
    private static final String EXPIRY = "expiry";

    private static final String PREF_SAVED_LOGIN = "PREF_SAVED_LOGIN";
    private static final String PREF_SAVED_LOGIN_PASS = "PREF_SAVED_LOGIN_PASS";
    private static final String PREF_SAVED_SOCIAL_NETWORK_ID = "PREF_SAVED_SOCIAL_NETWORK_ID";
    private static final String PREF_REMEMBER_LOGIN = "PREF_REMEMBER_LOGIN";
    private static final String PREF_FIRST_TIME_ORDERING = "PREF_FIRST_TIME_ORDERING";
    private static final String PREF_CACHE_VERSION = "PREF_CACHE_VERSION";
    private static final String PREF_CANCEL_REASONS = "PREF_CANCEL_REASONS";
    private static final String PREF_SAVED_PICKUP_ORDER_ID = "PREF_SAVED_PICKUP_ORDER_ID";
    private static final String PREF_SAVED_PICKUP_ORDER_USER = "PREF_SAVED_PICKUP_ORDER_USER";
    private static final String CACHE_SAVED_PICKUP_ORDER = "CACHE_SAVED_PICKUP_ORDER";

    /**
     * Created lazily under the class lock by getSharedInstance.
     */
    private static LocalDataManager sSharedInstance;

    /**
     * A class may declare a field of its superclass's name again (a product's ExtendedRecipe its
     * description): the superclass's field is kept and the later one left out.
     */
    private final Gson mGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // Starts at the superclass, so a field declared only in its own class is never skipped
            // by this check.
            for (Class<?> type = field.getDeclaringClass().getSuperclass(); type != null; type = type.getSuperclass()) {
                try {
                    // Only an instance field found higher up causes the skip. If the superclass's
                    // field of that name is static or transient, the subclass's field is kept.
                    if ((type.getDeclaredField(field.getName()).getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        return true;
                    }
                } catch (NoSuchFieldException e) {
                    // not declared there
                }
            }
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();

    private LocalDataManager() {
    }

    /**
     * Synchronized so that two threads calling at once still get one instance.
     */
    public static synchronized LocalDataManager getSharedInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new LocalDataManager();
        }
        return sSharedInstance;
    }

    private SharedPreferences preferences() {
        // Looked up on every call through the SDK's context, so the manager holds no reference to
        // the preferences.
        return McDonalds.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    // ---- preferences

    public void set(String name, String value) {
        // apply queues the disk write, so a read right after sees the new value in memory even
        // before it is on disk.
        preferences().edit().putString(name, value).apply();
    }

    public void set(String name, boolean value) {
        set(name, String.valueOf(value));
    }

    public void set(String name, long value) {
        set(name, String.valueOf(value));
    }

    public String getString(String name, String defaultValue) {
        return preferences().getString(name, defaultValue);
    }

    /**
     * The stored text read as a boolean ("true" in any case); the default when nothing is stored.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name, null);
        // Boolean.parseBoolean is true only for "true" in any case, so a stored "yes" or "1" reads
        // as false, not as the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /** Removes the entry; with commit the preference is written at once. */
    public void remove(String name, boolean commit) {
        if (commit) {
            // commit writes synchronously on the calling thread, for callers that need the removal
            // on disk before they go on.
            preferences().edit().remove(name).commit();
        } else {
            remove(name);
        }
    }

    public void remove(String name) {
        preferences().edit().remove(name).apply();
    }

    /**
     * Removes all preferences.
     */
    public void clear() {
        preferences().edit().clear().apply();
    }

    /**
     * Removes the preferences other than the catalog versions (keys made by
     * {@link CatalogManager#getDynamicKey}).
     */
    public void clearAllExceptCatalog() {
        SharedPreferences.Editor editor = preferences().edit();
        // The keys are read from a snapshot while removals are queued on a separate editor, and
        // all of them are applied at once at the end.
        for (String key : preferences().getAll().keySet()) {
            if (!key.startsWith(CATALOG_KEY_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    static String catalogKey(String name) {
        return CATALOG_KEY_PREFIX + name;
    }

    public String getPrefSavedLogin() {
        return getString(PREF_SAVED_LOGIN, null);
    }

    public void setPrefSavedLogin(String login) {
        set(PREF_SAVED_LOGIN, login);
    }

    public String getPrefSavedLoginPass() {
        return getString(PREF_SAVED_LOGIN_PASS, null);
    }

    public void setPrefSavedLoginPass(String password) {
        set(PREF_SAVED_LOGIN_PASS, password);
    }

    public int getPrefSavedSocialNetworkId() {
        // parseInt throws NumberFormatException if the stored text is not an integer; the default
        // "0" gives 0 when nothing is stored.
        return Integer.parseInt(getString(PREF_SAVED_SOCIAL_NETWORK_ID, "0"));
    }

    public void setPrefSavedSocialNetworkId(int socialNetworkId) {
        set(PREF_SAVED_SOCIAL_NETWORK_ID, String.valueOf(socialNetworkId));
    }

    public void setPrefRememberLogin(boolean remember) {
        set(PREF_REMEMBER_LOGIN, remember);
    }

    public boolean isFirstTimeOrdering() {
        return getBoolean(PREF_FIRST_TIME_ORDERING, true);
    }

    public void setFirstTimeOrdering(boolean firstTime) {
        set(PREF_FIRST_TIME_ORDERING, firstTime);
    }

    /**
     * The terms version the user last agreed to; 0 when none.
     */
    public int getCacheVersion() {
        return Integer.parseInt(getString(PREF_CACHE_VERSION, "0"));
    }

    public void saveLastCacheVersion(int version) {
        set(PREF_CACHE_VERSION, String.valueOf(version));
    }

    public String getCancelReasons() {
        return getString(PREF_CANCEL_REASONS, null);
    }

    public void setCancelReasons(String reasons) {
        set(PREF_CANCEL_REASONS, reasons);
    }

    // ---- cache

    private File cacheFile(String key) {
        File folder = new File(McDonalds.getContext().getCacheDir(), CACHE_FOLDER);
        // Made on every call, so the folder exists even after something outside has cleared the
        // cache directory.
        folder.mkdirs();
        // The file name is the MD5 of the key, so any key string gives a valid file name and the
        // same key always gives the same file.
        return new File(folder, CacheUtils.md5(key));
    }

    /**
     * Keeps the object for the given number of milliseconds (zero or less: without expiry).
     */
    public void addObjectToCache(String key, Object object, long lifetimeMillis) {
        // Caching null deletes the entry instead of storing it.
        if (object == null) {
            deleteObjectFromCache(key);
            return;
        }
        JsonObject entry = new JsonObject();
        if (lifetimeMillis > 0) {
            // Stored as an absolute time: a lifetime of 60000 at time 1000000 gives an expiry of
            // 1060000.
            entry.addProperty(EXPIRY, System.currentTimeMillis() + lifetimeMillis);
        }
        entry.add("value", mGson.toJsonTree(object));
        try (FileOutputStream out = new FileOutputStream(cacheFile(key))) {
            out.write(entry.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write removes the file, so a partly written file is not left for readEntry
            // to parse.
            deleteObjectFromCache(key);
        }
    }

    /**
     * Gives null for a missing or expired file and throws IOException when the file cannot be
     * read. A file that does not parse throws an unchecked exception from Gson.
     */
    private JsonObject readEntry(String key) throws IOException {
        File file = cacheFile(key);
        if (!file.exists()) {
            return null;
        }
        JsonObject entry;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            entry = JsonParser.parseReader(in).getAsJsonObject();
        }
        // Expired only when the expiry is strictly earlier than now. With an expiry of 1060000, a
        // read at 1060001 deletes the file and returns null.
        if (entry.has(EXPIRY) && entry.get(EXPIRY).getAsLong() < System.currentTimeMillis()) {
            file.delete();
            return null;
        }
        return entry;
    }

    /**
     * The cached object read as the given type, or null when none is cached or it has expired.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObjectFromCache(String key, Type type) {
        try {
            JsonObject entry = readEntry(key);
            return entry == null ? null : (T) mGson.fromJson(entry.get("value"), type);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public <T> T getObjectFromCache(String key, Class<T> type) {
        return getObjectFromCache(key, (Type) type);
    }

    public boolean hasObjectInCache(String key) {
        try {
            // Goes through readEntry, so checking an expired entry also deletes it.
            return readEntry(key) != null;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * The time (milliseconds since the epoch) when the cached object expires; null when it has no
     * expiry or none is cached.
     */
    public Long getExpiryTime(String key) throws IOException {
        JsonObject entry = readEntry(key);
        return entry == null || !entry.has(EXPIRY) ? null : entry.get(EXPIRY).getAsLong();
    }

    public boolean deleteObjectFromCache(String key) {
        // False when no file existed for the key.
        return cacheFile(key).delete();
    }

    /**
     * Removes every cached object.
     */
    public void clearCache() {
        File[] files = new File(McDonalds.getContext().getCacheDir(), CACHE_FOLDER).listFiles();
        // listFiles gives null when the folder does not exist, for example before anything has
        // been cached.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    // ---- the saved pickup order

    /**
     * Keeps the user's pickup order; {@link #checkAndGetSavedPickupOrderId} then gives the time it
     * was saved.
     */
    public void savePickupOrder(Order order, String userName) {
        // -1 stores no expiry, so the order stays until cancelSavedPickupOrder or clearCache
        // removes it.
        addObjectToCache(CACHE_SAVED_PICKUP_ORDER, order, -1L);
        set(PREF_SAVED_PICKUP_ORDER_USER, userName);
        set(PREF_SAVED_PICKUP_ORDER_ID, System.currentTimeMillis());
    }

    /**
     * The saved pickup order of that user; null when none is saved for that user.
     */
    public Order getSavedPickupOrder(String userName) {
        // A null user or a different user gets nothing, even when an order is cached.
        if (userName == null || !userName.equals(getString(PREF_SAVED_PICKUP_ORDER_USER, null))) {
            return null;
        }
        return getObjectFromCache(CACHE_SAVED_PICKUP_ORDER, Order.class);
    }

    /**
     * The id of the saved pickup order, or -1 when no order is saved.
     */
    public long checkAndGetSavedPickupOrderId() {
        // The cache file decides whether an order exists; after clearCache this gives -1 even
        // though the id preference is still set.
        if (!hasObjectInCache(CACHE_SAVED_PICKUP_ORDER)) {
            return -1L;
        }
        return Long.parseLong(getString(PREF_SAVED_PICKUP_ORDER_ID, "-1"));
    }

    public void cancelSavedPickupOrder() {
        // Removes the file and both preferences together, so no id or owner is left behind without
        // its order.
        deleteObjectFromCache(CACHE_SAVED_PICKUP_ORDER);
        remove(PREF_SAVED_PICKUP_ORDER_ID);
        remove(PREF_SAVED_PICKUP_ORDER_USER);
    }
}
