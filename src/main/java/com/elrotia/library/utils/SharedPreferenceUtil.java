/*
 * Wraps SharedPreferences behind overloaded static methods: the three-argument forms forward to
 * the four-argument ones with SP_NAME, and those open the named file through sp. Doubles are kept
 * as their long bit pattern. Objects, maps and lists go through encode and decode and are stored
 * as an ordinary string under the key in the default file. Every write uses apply, so later reads
 * see the new value at once while the disk write happens in the background.
 */
package com.elrotia.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SharedPreferences 读写。三参数的读写用默认文件 {@link #SP_NAME}；四参数的第二个参数是文件名。
 * 对象、Map、List 以 Java 序列化后的 Base64 字符串保存，读回时类型不变。
 */
public class SharedPreferenceUtil {

    /** 默认的 SharedPreferences 文件名 */
    public static final String SP_NAME = "app_shared_preferences";

    private static final String TAG = "SharedPreferenceUtil";

    /**
     * Uses the application context so the preferences are not tied to an Activity, falling back to
     * the given context when it has none; a null context throws.
     */
    private static SharedPreferences sp(Context context, String name) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // ---------- 默认文件 ----------

    public static String getSharedPreferences(Context context, String key) {
        // Returns null when the key is absent.
        return getSharedPreferences(context, SP_NAME, key, (String) null);
    }

    public static String getSharedPreferences(Context context, String key, String defValue) {
        return getSharedPreferences(context, SP_NAME, key, defValue);
    }

    public static boolean getSharedPreferences(Context context, String key, boolean defValue) {
        return getSharedPreferences(context, SP_NAME, key, defValue);
    }

    public static int getSharedPreferences(Context context, String key, int defValue) {
        return getSharedPreferences(context, SP_NAME, key, defValue);
    }

    public static long getSharedPreferences(Context context, String key, long defValue) {
        return getSharedPreferences(context, SP_NAME, key, defValue);
    }

    public static double getSharedPreferences(Context context, String key, double defValue) {
        return getSharedPreferences(context, SP_NAME, key, defValue);
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        setSharedPreferences(context, SP_NAME, key, value);
    }

    public static void setSharedPreferences(Context context, String key, boolean value) {
        setSharedPreferences(context, SP_NAME, key, value);
    }

    public static void setSharedPreferences(Context context, String key, int value) {
        setSharedPreferences(context, SP_NAME, key, value);
    }

    public static void setSharedPreferences(Context context, String key, long value) {
        setSharedPreferences(context, SP_NAME, key, value);
    }

    public static void setSharedPreferences(Context context, String key, double value) {
        setSharedPreferences(context, SP_NAME, key, value);
    }

    // ---------- 指定文件 ----------

    public static String getSharedPreferences(Context context, String name, String key, String defValue) {
        // A key must be read with the type it was written with; reading a key written as another
        // type throws ClassCastException from SharedPreferences.
        return sp(context, name).getString(key, defValue);
    }

    public static boolean getSharedPreferences(Context context, String name, String key, boolean defValue) {
        return sp(context, name).getBoolean(key, defValue);
    }

    public static int getSharedPreferences(Context context, String name, String key, int defValue) {
        return sp(context, name).getInt(key, defValue);
    }

    public static long getSharedPreferences(Context context, String name, String key, long defValue) {
        return sp(context, name).getLong(key, defValue);
    }

    /** double 按 long 位模式保存，避免 float 丢精度（经纬度） */
    public static double getSharedPreferences(Context context, String name, String key, double defValue) {
        SharedPreferences sp = sp(context, name);
        if (!sp.contains(key)) {
            return defValue;
        }
        // Bits round-trip exactly: 1.5 is stored as the long 0x3FF8000000000000 and read back as
        // 1.5, while the long getter on the same key returns that raw long.
        return Double.longBitsToDouble(sp.getLong(key, Double.doubleToRawLongBits(defValue)));
    }

    public static void setSharedPreferences(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String name, String key, boolean value) {
        sp(context, name).edit().putBoolean(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String name, String key, int value) {
        sp(context, name).edit().putInt(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String name, String key, long value) {
        sp(context, name).edit().putLong(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String name, String key, double value) {
        sp(context, name).edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static void remove(Context context, String key) {
        // Only the default file; keys in other named files are untouched.
        sp(context, SP_NAME).edit().remove(key).apply();
    }

    // ---------- 序列化对象 ----------

    public static void setSharedPreferenceData(Context context, String key, Object data) {
        // A non-Serializable object is logged and dropped, leaving any earlier value under the key
        // in place.
        if (data != null && !(data instanceof Serializable)) {
            LogUtil.e(TAG, "not serializable: " + data.getClass().getName());
            return;
        }
        // A null value, or an encode failure such as a non-serializable field inside the object,
        // writes a null string, which SharedPreferences treats as removing the key.
        setSharedPreferences(context, key, data == null ? null : encode(data));
    }

    @SuppressWarnings("unchecked")
    public static <T> T getSharedPreferenceData(Context context, String key) {
        // The cast is unchecked, so asking for the wrong T fails only where the caller uses the
        // result; absent, empty or undecodable values give null.
        return (T) decode(getSharedPreferences(context, key));
    }

    public static void setSharedPreferenceMap(Context context, String key, Map<String, ?> map) {
        // Copying into a HashMap makes the stored object a serializable map whatever the input's
        // class; every value must itself be serializable or the key is removed.
        setSharedPreferences(context, key, map == null ? null : encode(new HashMap<>(map)));
    }

    /**
     * 读不到时返回空 Map（可修改）
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getSharedPreferenceMap(Context context, String key) {
        Object value = decode(getSharedPreferences(context, key));
        // A stored value that is not a Map, such as another object type, also yields a fresh empty
        // HashMap.
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
    }

    public static void setSharedPreferenceList(Context context, String key, List<String> list) {
        // Stored as an ArrayList copy, so later changes to the caller's list do not affect what
        // was saved.
        setSharedPreferences(context, key, list == null ? null : encode(new ArrayList<>(list)));
    }

    /**
     * 读不到时返回空 List（可修改）
     */
    @SuppressWarnings("unchecked")
    public static List<String> getSharedPreferenceList(Context context, String key) {
        Object value = decode(getSharedPreferences(context, key));
        // Element types are not checked on read; a List of other elements saved under this key
        // comes back typed as List<String>.
        return value instanceof List ? (List<String>) value : new ArrayList<>();
    }

    private static String encode(Object data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data);
            // Closing before toByteArray flushes the stream's buffered bytes into the array;
            // reading earlier could give a truncated result.
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e(TAG, "encode: " + e);
            return null;
        }
    }

    private static Object decode(String text) {
        // Null or empty text means nothing stored; malformed Base64 or a class that cannot be
        // loaded is logged and also gives null.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "decode: " + e);
            return null;
        }
    }
}
