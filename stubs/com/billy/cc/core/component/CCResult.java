// Stand-in (not project code) for the component bus's CCResult under its real name; every result
// is an e.i.b.a.a.c_2 (the obfuscated name the Java callers read).
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

import e.i.b.a.a.c_2;

public abstract class CCResult {

    /** The data key of successWithNoKey. */
    protected static final String KEY_DEFAULT = "<KEY_DEFAULT>";

    public abstract boolean isSuccess();

    public abstract String getErrorMessage();

    public abstract Map<String, Object> getData();

    @SuppressWarnings("unchecked")
    public <T> T getDataItemWithNoKey() {
        return (T) getData().get(KEY_DEFAULT);
    }

    public static CCResult success() {
        return new c_2(true, null, new HashMap<>());
    }

    public static CCResult success(Map<String, Object> data) {
        return new c_2(true, null, data != null ? data : new HashMap<>());
    }

    public static CCResult successWithNoKey(Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(KEY_DEFAULT, value);
        return new c_2(true, null, data);
    }

    public static CCResult error(String message) {
        return new c_2(false, message, new HashMap<>());
    }
}
