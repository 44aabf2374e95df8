/*
 * Converts between JSON text, maps and Java objects using Gson and org.json. The shared GSON
 * instance registers ObjectTypeAdapter for Map<String, Object> and writes null fields. As a
 * result, objectToMap and decode calls into that type yield Integer, Long or Double numbers rather
 * than Gson's plain doubles. The encodeWithout variants build their own Gson on each call, without
 * serializeNulls. jsonToMap and jsonToSpreadMap use org.json to build string maps, and
 * getJsonFromAssets reads an asset file into a single string.
 */
package com.elrotia.library.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

    /**
     * Used by decode, encode, objectToMap and toList. serializeNulls writes fields whose value is
     * null as explicit null entries instead of leaving them out.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(
                    new TypeToken<Map<String, Object>>() {
                    }.getType(),
                    new ObjectTypeAdapter()
            )
            .serializeNulls().create();

    public static <T> T decode(String json, Class<T> tClass) throws RuntimeException {
        return GSON.fromJson(json, tClass);
    }

    public static <T> T decode(String json, Type tClass) throws RuntimeException {
        return GSON.fromJson(json, tClass);
    }

    /**
     * Converts one object shape into another by writing obj to JSON and reading it back as tClass,
     * so only what GSON serializes survives the conversion.
     */
    public static <T> T decode(Object obj, Type tClass) throws RuntimeException {
        String json = GSON.toJson(obj);
        return GSON.fromJson(json, tClass);
    }

    public static String encode(Object obj) throws RuntimeException {
        return GSON.toJson(obj);
    }

    /**
     * Builds a new Gson on every call. Null fields are omitted and HTML escaping is off, so
     * characters such as < and & are written as-is instead of as unicode escapes.
     */
    public static String encodeWithoutHtmlNull(Object obj) throws RuntimeException {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.registerTypeAdapter(
                new TypeToken<Map<String, Object>>() {
                }.getType(),
                new ObjectTypeAdapter()).disableHtmlEscaping().create();
        return gson.toJson(obj);
    }

    public static String encodeWithoutNull(Object obj) throws RuntimeException {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.registerTypeAdapter(
                new TypeToken<Map<String, Object>>() {
                }.getType(),
                new ObjectTypeAdapter()).create();
        return gson.toJson(obj);
    }

    public static String getJsonFromAssets(Context context, String fileName) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"));
            String line;
            // Lines are joined with no separator, so line breaks are lost. On a read error the
            // text read so far is returned, which is an empty string if the file could not be
            // opened.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static class ObjectTypeAdapter extends TypeAdapter<Object> {

        /**
         * Writing is handed to the Object adapter of a plain default Gson, which serializes each
         * value by its runtime type.
         */
        public final TypeAdapter<Object> delegate =
                new Gson().getAdapter(Object.class);

        @Override
        public void write(JsonWriter out, Object value) throws IOException {

            delegate.write(out, value);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object read(JsonReader in)
                throws IOException {
            // Reads any JSON value recursively into a List, a LinkedTreeMap (which keeps object
            // key order), a String, a Boolean, null or a number.
            switch (in.peek()) {
                case NUMBER:
                    // Values above Long.MAX_VALUE stay Double. For example, 1e20 stays Double.
                    double value = in.nextDouble();
                    if (value > Long.MAX_VALUE) {
                        return value;
                    }
                    long l = (long) value;
                    // An integral value becomes an Integer if it fits in an int and a Long
                    // otherwise, and a fractional value stays Double. For example, 5 gives Integer
                    // 5, 3000000000 gives Long, and 2.5 gives Double.
                    if (value == (double) l) {
                        // Integral values become Integer when they fit, otherwise Long
                        if (l == (int) l) {
                            return (int) l;
                        }
                        return l;
                    }
                    return value;
                case BEGIN_ARRAY:
                    final List<Object> list = new ArrayList<>();
                    in.beginArray();
                    while (in.hasNext()) {
                        list.add(read(in));
                    }
                    in.endArray();
                    return list;
                case BEGIN_OBJECT:
                    final Map<String, Object> map = new LinkedTreeMap<>();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return map;
                case STRING:
                    return in.nextString();
                case BOOLEAN:
                    return in.nextBoolean();
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    // The remaining token kinds (END_ARRAY, END_OBJECT, NAME and END_DOCUMENT)
                    // cannot start a value at this point.
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * Null or empty input yields an empty map. Each top-level value is read with getString, so
     * nested objects and arrays are kept as their JSON text and a JSON null becomes the text null.
     * Empty string values are dropped. On a JSONException the entries gathered so far are
     * returned.
     */
    public static HashMap<String,String> jsonToMap(String snapshotJson){

        HashMap<String,String> snapMap = new HashMap<>();

        if(TextUtils.isEmpty(snapshotJson)){
            return snapMap;
        }

        try{
            JSONObject jsonObject = new JSONObject(snapshotJson);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()){
                String name = iterator.next();
                String value = jsonObject.getString(name);
                if(!TextUtils.isEmpty(value)){
                    snapMap.put(name, value);
                }
            }
        }catch (JSONException e){}

        return snapMap;
    }

    /**
     * Unlike jsonToMap, empty input yields null, and values equal to the text null are also
     * dropped. A value whose text starts with { is parsed again and its entries are merged into
     * the top level, losing the parent key. For example, {"a":"1","b":{"c":"2"}} gives a=1 and
     * c=2. When a nested key matches another key, whichever is put later wins.
     */
    public static HashMap<String, String> jsonToSpreadMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        HashMap<String, String> snapMap = null;
        // Any exception stops parsing and returns the entries gathered so far.
        try {
            snapMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String name = iterator.next();
                String value = jsonObject.getString(name);
                if ((!TextUtils.isEmpty(value)) && (!"null".equals(value))) {
                    if (value.indexOf("{") == 0) {
                        HashMap<String, String> map = jsonToSpreadMap(value);
                        if (map != null) {
                            for (String key : map.keySet()) {
                                snapMap.put(key, map.get(key));
                            }
                        } else {
                            snapMap.put(name, value);
                        }
                    } else {
                        snapMap.put(name, value);
                    }
                }
            }
        } catch (Exception e) {
        }
        return snapMap;
    }

    /**
     * The round trip through GSON makes the result go through ObjectTypeAdapter, so numbers come
     * back as Integer, Long or Double and nested objects come back as maps.
     */
    public static Map<String, Object> objectToMap(Object object) throws RuntimeException {
        return (Map) decode(encode(object), new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    public static Map<String, Object> objectToMap(String json) throws RuntimeException {
        return (Map) decode(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * T is erased at runtime, so the type token gives Gson no element type. Elements are read as
     * if typed Object, that is as maps, lists, strings or numbers, rather than as instances of T.
     */
    public static final <T> List<T> toList(Object data) {
        String json = GSON.toJson(data);
        return GSON.fromJson(json, new TypeToken<List<T>>() {
        }.getType());
    }

    /**
     * json must hold a JSON array, otherwise getAsJsonArray throws. type is the full list type,
     * for example a TypeToken of List of some element class.
     */
    public static final <T> List<T> toList(String json, Type type) {
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        return GSON.fromJson(array, type);
    }
}
