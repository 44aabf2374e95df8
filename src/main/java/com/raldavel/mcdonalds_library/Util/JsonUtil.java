/*
 * Converts between beans and JSON with one shared Gson instance. Requests are serialized from
 * field names, and JSON arrays are turned into typed lists.
 */
package com.raldavel.mcdonalds_library.Util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON for the geo-service requests and answers: beans by field name.
 */
final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    static String toJson(Object bean) {
        return GSON.toJson(bean);
    }

    /** A JSON array string to a list of beans; an empty or null string gives an empty list. */
    static <T> List<T> json2List(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        // A string that is not a JSON array makes getAsJsonArray throw, and malformed text makes
        // parseString throw; neither case returns a partial list.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, type));
        }
        return list;
    }
}
