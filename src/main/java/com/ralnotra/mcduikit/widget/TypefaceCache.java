/*
 * A process-wide cache of asset fonts. The lazily created single instance keeps every Typeface it
 * loads, keyed by asset path, so each file is read from assets only once.
 */
package com.ralnotra.mcduikit.widget;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces read from the app's assets, each file read once; a name is a path under assets, e.g.
 * "fonts/ARCHSANS_Regular.TTF".
 */
public class TypefaceCache {

    private static TypefaceCache sInstance;

    /**
     * Entries are never removed, so the map grows with each distinct name asked for.
     */
    private final Map<String, Typeface> mTypefaces = new HashMap<>();

    private TypefaceCache() {
    }

    public static synchronized TypefaceCache getInstance() {
        if (sInstance == null) {
            sInstance = new TypefaceCache();
        }
        return sInstance;
    }

    public synchronized Typeface getTypeface(AssetManager assets, String name) {
        // Both accessors are synchronized, so two views asking for the same new font at once load
        // it only once.
        Typeface typeface = mTypefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, name);
            mTypefaces.put(name, typeface);
        }
        return typeface;
    }
}
