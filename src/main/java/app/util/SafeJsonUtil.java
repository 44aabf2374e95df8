/*
 * Reads org.json objects and arrays without throwing. Each getter first asks absent, which treats
 * a null object, null key, missing key or JSON null alike, and only then calls the matching opt
 * method. That call still falls back to the caller's default when the value cannot be converted.
 * The opt-named methods and parseMap only delegate.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads of the wallet plugin's JSON answers that never throw: a missing object, key or JSON null
 * gives the caller's default.
 */
public final class SafeJsonUtil {

    private SafeJsonUtil() {
    }

    private static boolean absent(JSONObject json, String key) {
        // This is true when there is nothing usable to read, so callers return their default
        // without reading json.
        return json == null || key == null || !json.has(key) || json.isNull(key);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        // A number or boolean value comes back in its string form, e.g. 12 gives "12".
        return absent(json, key) ? defaultValue : json.optString(key, defaultValue);
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        // A numeric string such as "42" is read as 42, and a value that is not a number gives
        // defaultValue.
        return absent(json, key) ? defaultValue : json.optInt(key, defaultValue);
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        return absent(json, key) ? defaultValue : json.optLong(key, defaultValue);
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        // A present key holding something other than an array also yields null here, which then
        // falls back to defaultValue.
        JSONArray array = absent(json, key) ? null : json.optJSONArray(key);
        return array != null ? array : defaultValue;
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        // optJSONObject gives null for an index out of range or for an element that is not an
        // object.
        return array != null ? array.optJSONObject(index) : null;
    }

    /** The object's top-level entries as strings (a JSON null becomes null). */
    public static Map<String, String> toMap(JSONObject json) {
        // Always returns a new mutable map, empty for a null json. Nested objects and arrays are
        // stored as their JSON text.
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // isNull is checked first, so a JSON null is stored as a real null rather than as
            // text.
            map.put(key, json.isNull(key) ? null : json.optString(key));
        }
        return map;
    }

    public static Map<String, String> parseMap(JSONObject json) {
        return toMap(json);
    }
}
