/*
 * Adapts the local-storage interface onto two stores: the LocalDataManager singleton, which backs
 * the cache and the keyed getters and setters, and named SharedPreferences files opened in private
 * mode from the SDK's static context. The typed SharedPreference helpers store ints as decimal
 * strings and read booleans, ints and longs back by parsing the string value, so the writer and
 * reader of a key must agree on that format. The file-based methods (clearPreferenceFile,
 * getBooleanFromPreference, setInPreference) bypass LocalDataManager entirely.
 */
package com.ralnotra.middleware.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralnotra.middleware.datasource.interfaces.ILocalDataManagerDataSource;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.services.data.LocalDataManager;

import java.lang.reflect.Type;

public class LocalDataManagerDataImpl implements ILocalDataManagerDataSource {

    @Override
    public void addObjectToCache(String key, Object object, long duration) {
        LocalDataManager.getSharedInstance().addObjectToCache(key, object, duration);
    }

    /**
     * Opens the named file on each call and returns a fresh editor; nothing is written until the
     * caller commits it.
     */
    private static SharedPreferences.Editor getPreferencesEditor(String fileName) {
        SharedPreferences preferences = McDonalds.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.edit();
    }

    @Override
    public void clearPreferenceFile(String fileName) {
        SharedPreferences.Editor editor = getPreferencesEditor(fileName);
        editor.clear();
        // commit writes synchronously on the calling thread, and its success result is not passed
        // back to the caller.
        editor.commit();
    }

    @Override
    public boolean deleteObjectFromCache(String key) {
        return LocalDataManager.getSharedInstance().deleteObjectFromCache(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return LocalDataManager.getSharedInstance().getBoolean(key, defaultValue);
    }

    @Override
    public boolean getBooleanFromPreference(String fileName, String key) {
        SharedPreferences sharedPreferences = McDonalds.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // An absent key reads as true, not false.
        return sharedPreferences.getBoolean(key, true);
    }

    @Override
    public boolean getBooleanFromSharedPreference(String key) {
        // parseBoolean yields true only for "true" in any letter case, so an absent key (default
        // "false") or any other text gives false.
        return Boolean.parseBoolean(LocalDataManager.getSharedInstance().getString(key, "false"));
    }

    @Override
    public int getIntegerFromSharedPreference(String key) {
        final String integerValue = LocalDataManager.getSharedInstance().getString(key, "0");
        // An absent key defaults to "0" and an empty string is mapped to 0; e.g. "42" gives 42,
        // while non-numeric text such as "4x" throws NumberFormatException.
        return integerValue.equalsIgnoreCase("") ? 0 : Integer.parseInt(integerValue);
    }

    @Override
    public long getLongFromSharedPreference(String key) {
        // There is no empty-string check here, so "" or non-numeric text makes Long.parseLong
        // throw NumberFormatException; an absent key reads as 0.
        return Long.parseLong(LocalDataManager.getSharedInstance().getString(key, "0"));
    }

    @Override
    public <T> T getObjectFromCache(String key, Type classType) {
        return LocalDataManager.getSharedInstance().getObjectFromCache(key, classType);
    }

    @Override
    public String getPrefSavedLogin() {
        return LocalDataManager.getSharedInstance().getPrefSavedLogin();
    }

    @Override
    public int getPrefSavedSocialNetworkId() {
        return LocalDataManager.getSharedInstance().getPrefSavedSocialNetworkId();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return LocalDataManager.getSharedInstance().getString(key, defaultValue);
    }

    @Override
    public String getStringFromSharedPreference(String key) {
        // Passes null as the default, so an absent key can reach the caller as null.
        return LocalDataManager.getSharedInstance().getString(key, null);
    }

    @Override
    public boolean isFirstTimeOrdering() {
        return LocalDataManager.getSharedInstance().isFirstTimeOrdering();
    }

    @Override
    public boolean isUserPreferenceAvailable() {
        // TextUtils.isEmpty treats null and "" alike, so this is true only for a non-empty saved
        // login.
        return !TextUtils.isEmpty(LocalDataManager.getSharedInstance().getPrefSavedLogin());
    }

    @Override
    public void putBooleanInSharedPreference(String key, boolean value) {
        LocalDataManager.getSharedInstance().set(key, value);
    }

    @Override
    public void putIntegerInSharedPreference(String key, int value) {
        // Stored as a decimal string, e.g. 7 becomes "7", which getIntegerFromSharedPreference
        // parses back.
        LocalDataManager.getSharedInstance().set(key, String.valueOf(value));
    }

    @Override
    public void putLongInSharedPreference(String key, long value) {
        LocalDataManager.getSharedInstance().set(key, value);
    }

    @Override
    public void putStringInSharedPreference(String key, String value) {
        LocalDataManager.getSharedInstance().set(key, value);
    }

    @Override
    public void set(String name, long value) {
        LocalDataManager.getSharedInstance().set(name, value);
    }

    @Override
    public void set(String name, String value) {
        LocalDataManager.getSharedInstance().set(name, value);
    }

    @Override
    public void set(String name, boolean value) {
        LocalDataManager.getSharedInstance().set(name, value);
    }

    @Override
    public void setInPreference(String fileName, String key, boolean value) {
        // Writes to the named file that getBooleanFromPreference reads, not to LocalDataManager.
        SharedPreferences.Editor editor = getPreferencesEditor(fileName);
        editor.putBoolean(key, value);
        editor.commit();
    }
}
