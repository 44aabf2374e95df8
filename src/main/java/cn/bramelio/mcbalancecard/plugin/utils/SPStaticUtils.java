/*
 * Static wrappers over one private SharedPreferences file. The file is looked up through
 * Utils.getApp() on every call, so each call throws if no application can be found. Writes use
 * apply, so they return before the value reaches disk.
 */
package cn.bramelio.mcbalancecard.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugin's key-value store, one preferences file for the whole plugin.
 */
public class SPStaticUtils {

    static final String FILE_NAME = "bramelio_plugin";

    private SPStaticUtils() {
    }

    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static String getString(String key) {
        // An absent key reads as "", the same as a stored empty string.
        return sp().getString(key, "");
    }

    /**
     * -1 when the key is absent.
     */
    public static int getInt(String key) {
        return sp().getInt(key, -1);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
