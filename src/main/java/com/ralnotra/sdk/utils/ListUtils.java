/*
 * Null-tolerant emptiness checks: a null collection or SparseIntArray counts as empty, so callers
 * need no separate null test.
 */
package com.ralnotra.sdk.utils;

import android.util.SparseIntArray;

import java.util.Collection;

public class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(SparseIntArray array) {
        return array == null || array.size() == 0;
    }
}
