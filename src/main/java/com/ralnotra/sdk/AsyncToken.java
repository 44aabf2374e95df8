/*
 * Identifies an async call by name; two tokens are equal when their names are equal, and null
 * names are equal to each other.
 */
package com.ralnotra.sdk;

/**
 * Names one asynchronous call, so a listener can tell its calls apart.
 */
public class AsyncToken {

    private final String mName;

    public AsyncToken(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        // Compares names, not objects, so a token built again with the same name matches the first
        // one.
        return o instanceof AsyncToken && (mName == null ? ((AsyncToken) o).mName == null : mName.equals(((AsyncToken) o).mName));
    }

    @Override
    public int hashCode() {
        return mName == null ? 0 : mName.hashCode();
    }

    @Override
    public String toString() {
        return mName;
    }
}
