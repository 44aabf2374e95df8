/*
 * Contract for local persistence: a keyed cache whose entries take a duration, keyed string,
 * boolean and numeric values, saved login details, and boolean values in named preference files.
 */
package com.ralnotra.middleware.datasource.interfaces;

import java.lang.reflect.Type;

public interface ILocalDataManagerDataSource {

    void addObjectToCache(String key, Object object, long duration);

    void clearPreferenceFile(String fileName);

    boolean deleteObjectFromCache(String key);

    boolean getBoolean(String key, boolean defaultValue);

    /**
     * Reads from a named preference file, unlike the key-only methods, and pairs with
     * setInPreference and clearPreferenceFile.
     */
    boolean getBooleanFromPreference(String fileName, String key);

    boolean getBooleanFromSharedPreference(String key);

    /**
     * The typed SharedPreference readers take no default, so each implementation chooses the value
     * returned for an absent key.
     */
    int getIntegerFromSharedPreference(String key);

    long getLongFromSharedPreference(String key);

    <T> T getObjectFromCache(String key, Type classType);

    String getPrefSavedLogin();

    int getPrefSavedSocialNetworkId();

    String getString(String key, String defaultValue);

    String getStringFromSharedPreference(String key);

    boolean isFirstTimeOrdering();

    boolean isUserPreferenceAvailable();

    void putBooleanInSharedPreference(String key, boolean value);

    void putIntegerInSharedPreference(String key, int value);

    void putLongInSharedPreference(String key, long value);

    void putStringInSharedPreference(String key, String value);

    void set(String name, long value);

    void set(String name, String value);

    void set(String name, boolean value);

    void setInPreference(String fileName, String key, boolean value);
}
