/*
 * A process-wide singleton that hands objects between components by int key. putData stores an
 * object and returns a new key, and getData returns the object and removes it, so each key can be
 * read only once. A reused or unknown key yields null. Keys start at 2 because the counter begins
 * at 1 and is incremented before use.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.util.SparseArray;

public class DataPassUtils {
    private static final DataPassUtils instance = new DataPassUtils();
    private int currentKey;
    private final SparseArray<Object> map;

    private DataPassUtils() {
        map = new SparseArray<>();
        currentKey = 1;
    }

    public static DataPassUtils getInstance() {
        return instance;
    }

    public int putData(Object object) {
        currentKey++;
        map.put(currentKey, object);
        return currentKey;
    }

    public Object getData(int key) {
        Object o;
        o = map.get(key);
        map.delete(key);
        return o;
    }
}
