/*
 * An immutable holder: all three values are fixed by the constructor and only read back through
 * getters, so an instance cannot change after it is built.
 */
package com.ralnotra.mcdcoreapp.common.model;

/**
 * A cached object kept aside while the cache is cleared: its key, the object and the time it has
 * left (ms; -1 for no expiry), to be put back afterwards.
 */
public class Cacher {
    private final String mKey;
    private final Object mObject;
    private final long mExpiryTime;

    public Cacher(String key, Object object, long expiryTime) {
        mKey = key;
        mObject = object;
        mExpiryTime = expiryTime;
    }

    public String getKey() {
        return mKey;
    }

    public Object getObject() {
        return mObject;
    }

    public long getExpiryTime() {
        return mExpiryTime;
    }
}
