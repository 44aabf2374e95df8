// Stand-in (not project code) for the component bus's CCResult: whether the call succeeded, its
// error message and its data.
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a call's outcome as only a success flag, an error message and a data map; unlike the
 * component bus's CCResult, it has no result code (getCode) to tell success apart from the kinds
 * of error.
 */
public final class CCResult {

    /** The data key of successWithNoKey. */
    private static final String KEY_DEFAULT = "<KEY_DEFAULT>";

    private final boolean success;
    private final String errorMessage;
    private final Map<String, Object> data;

    private CCResult(boolean success, String errorMessage, Map<String, Object> data) {
        this.success = success;
        this.errorMessage = errorMessage;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<String, Object> getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) data.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItemWithNoKey() {
        return (T) data.get(KEY_DEFAULT);
    }

    public static CCResult success() {
        return new CCResult(true, null, new HashMap<>());
    }

    public static CCResult success(String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        return success(data);
    }

    public static CCResult success(Map<String, Object> data) {
        return new CCResult(true, null, data != null ? data : new HashMap<>());
    }

    public static CCResult successWithNoKey(Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(KEY_DEFAULT, value);
        return new CCResult(true, null, data);
    }

    public static CCResult error(String message) {
        return new CCResult(false, message, new HashMap<>());
    }

    @Override
    public String toString() {
        return "CCResult{success=" + success + ", errorMessage=" + errorMessage + ", data=" + data + "}";
    }
}
