/*
 * Every reader comes in two forms: one takes a JSONObject and one takes JSON text. The text form
 * goes through toJson, which gives null for null or malformed text, so the object form then
 * returns the caller's default. Nested objects and arrays are also accepted when they arrive as
 * strings that hold JSON. A missing or null key counts as absent.
 */
package cn.bramelio.mcbalancecard.plugin.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 读取工具类: a missing key, a null value or a value of the wrong kind gives the default.
 */
public class JSONUtils {

    private JSONUtils() {
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        // An explicit JSON null is caught here, before optString, so it yields the default.
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        // Values of other kinds come back as text: the number 5 gives "5", and a nested object
        // gives its JSON text.
        return json.optString(key, defaultValue);
    }

    public static String getString(String json, String key, String defaultValue) {
        return getString(toJson(json), key, defaultValue);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        // Unlike getString there is no isNull check here: getInt throws JSONException for a JSON
        // null, and the catch turns that into the default.
        if (json == null || key == null || !json.has(key)) {
            return defaultValue;
        }
        try {
            // getInt also accepts a numeric string such as "12". Text that is not a number throws,
            // and the catch returns the default.
            return json.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static int getInt(String json, String key, int defaultValue) {
        return getInt(toJson(json), key, defaultValue);
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        if (json == null || key == null || !json.has(key)) {
            return defaultValue;
        }
        try {
            // Same coercion as getInt, but into a long, so numbers beyond the int range are kept.
            return json.getLong(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static long getLong(String json, String key, long defaultValue) {
        return getLong(toJson(json), key, defaultValue);
    }

    /**
     * The value may be a nested array or a string holding one.
     */
    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        if (json == null || key == null || !json.has(key)) {
            return defaultValue;
        }
        // opt returns the stored value unconverted. JSON null, numbers and booleans fall through
        // to the default below.
        Object value = json.opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            try {
                // A string such as "[1,2]" is parsed into a new array. Text that is not an array
                // gives the default.
                return new JSONArray((String) value);
            } catch (JSONException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static JSONArray getJSONArray(String json, String key, JSONArray defaultValue) {
        return getJSONArray(toJson(json), key, defaultValue);
    }

    /**
     * The value may be a nested object or a string holding one.
     */
    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        if (json == null || key == null || !json.has(key)) {
            return defaultValue;
        }
        Object value = json.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            // toJson gives null for text that is not an object, so "abc" or "[1]" yields the
            // default.
            JSONObject parsed = toJson((String) value);
            return parsed == null ? defaultValue : parsed;
        }
        return defaultValue;
    }

    public static JSONObject getJSONObject(String json, String key, JSONObject defaultValue) {
        return getJSONObject(toJson(json), key, defaultValue);
    }

    /**
     * The element at index, or null when it is missing or not an object.
     */
    public static JSONObject getJSONObject(JSONArray array, int index) {
        if (array == null) {
            return null;
        }
        // opt gives null for an index outside the array, negative ones included, so that case ends
        // at the final return null.
        Object value = array.opt(index);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        // Unlike the keyed forms, there is no default here: a string that is not a JSON object
        // also gives null.
        if (value instanceof String) {
            return toJson((String) value);
        }
        return null;
    }

    /**
     * Every top-level key with its value as text; null for a null object.
     */
    public static HashMap<String, String> parseKeyAndValueToMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A JSON null becomes a Java null value in the map. Other values become text through
            // optString, so numbers and nested objects appear as their text.
            map.put(key, json.isNull(key) ? null : json.optString(key));
        }
        return map;
    }

    public static HashMap<String, String> parseKeyAndValueToMap(String json) {
        return parseKeyAndValueToMap(toJson(json));
    }

    /**
     * Null input and parse failures both give null, and every object-taking method treats that
     * like a missing object.
     */
    private static JSONObject toJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
