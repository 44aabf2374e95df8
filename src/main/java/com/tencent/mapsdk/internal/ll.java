/*
 * Generic key-value store whose HashMap b is created on the first put; put, get and remove all
 * synchronize on the instance, and get returns null until something is stored.
 */
package com.tencent.mapsdk.internal;

import java.util.HashMap;

/**
 * 延迟创建的线程安全映射
 */
public final class ll<T, K> {
    public static final int a = 1024;
    public HashMap<T, K> b;
    public int c = 0;
    public int d = a;

    private void a(int i) {
        d = i;
    }

    private synchronized void b(T key) {
        if (b == null) {
            return;
        }
        b.remove(key);
    }

    public final synchronized void a(T key, K value) {
        if (b == null) {
            b = new HashMap<T, K>();
        }
        b.put(key, value);
    }

    public final synchronized K a(T key) {
        if (b == null) {
            return null;
        }
        return b.get(key);
    }
}
