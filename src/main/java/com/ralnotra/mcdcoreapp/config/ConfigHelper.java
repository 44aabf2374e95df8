/*
 * Wraps one Configuration object and forwards every load and typed lookup to it, so each subclass
 * gets its own separate key-value store with the same dotted-key lookup. A context can be attached
 * for subclasses and callers, though nothing here reads it. Lookups only have values after one of
 * the two load methods has been called.
 */
package com.ralnotra.mcdcoreapp.config;

import android.content.Context;

import com.ralnotra.sdk.services.configuration.Configuration;

import java.util.Map;

/**
 * Base of the app's configuration documents (build, server, markets, user interface, adverts):
 * one JSON document each, looked up by dotted key the same way as the SDK's configuration.
 */
public class ConfigHelper {

    /**
     * An empty anonymous subclass gives each helper its own Configuration instance, kept for the
     * helper's whole life.
     */
    private final Configuration mValues = new Configuration() {
    };
    private Context mContext;

    /**
     * Protected, so helpers are created only through subclasses such as the singleton
     * BuildAppConfig.
     */
    protected ConfigHelper() {
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void loadConfigurationWithJsonString(String json) {
        mValues.loadConfigurationWithJsonString(json);
    }

    public void loadConfigurationWithJsonObject(Map<String, Object> values) {
        mValues.loadConfigurationWithJsonObject(values);
    }

    public Object getValueForKey(String key) {
        return mValues.getValueForKey(key);
    }

    public boolean hasKey(String key) {
        return mValues.hasKey(key);
    }

    public String getStringForKey(String key) {
        return mValues.getStringForKey(key);
    }

    public boolean getBooleanForKey(String key) {
        return mValues.getBooleanForKey(key);
    }

    public int getIntForKey(String key) {
        return mValues.getIntForKey(key);
    }

    public double getDoubleForKey(String key) {
        return mValues.getDoubleForKey(key);
    }

    public String getLocalizedStringForKey(String key) {
        return mValues.getLocalizedStringForKey(key);
    }
}
