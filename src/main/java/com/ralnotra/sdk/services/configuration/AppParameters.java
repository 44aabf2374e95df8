/*
 * Gives the market's application parameters as one lazily built map, cached in a static field.
 * Texts from the configuration's "appParameters" section go in first, then rows of the local
 * app_parameters table override them by name. Callers that change the returned map change the
 * shared cache, and reload() empties that cache so the next read rebuilds it from both sources.
 */
package com.ralnotra.sdk.services.configuration;

import android.content.Context;
import android.database.Cursor;

import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.services.data.database.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The market's application parameters (e.g. "maxQttyOnBasket"): the rows of the market catalog's
 * app_parameters table, over the texts under "appParameters" of the configuration; the app may
 * change them at run time, until the next catalog download.
 */
public class AppParameters {

    private static final String SECTION = "appParameters";

    /**
     * Null means not yet built; set back to null by reload().
     */
    private static Map<String, Object> sParameters;

    private AppParameters() {
    }

    /**
     * All parameters, with the app's changes; changes made to the map are kept until the catalog
     * or the configuration is loaded again.
     */
    @SuppressWarnings("unchecked")
    public static synchronized Map<String, Object> getAppParameters() {
        if (sParameters == null) {
            sParameters = new HashMap<>();
            Object section = Configuration.getSharedInstance().getValueForKey(SECTION);
            // Values are stored as text, so a configured number 5 is kept as "5.0", the form Gson
            // gives JSON numbers.
            if (section instanceof Map) {
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) section).entrySet()) {
                    sParameters.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            }
            Context context = McDonalds.getContext();
            // Without a context only the configuration values are read, and that map is still
            // cached, so the table is not read until reload().
            if (context != null) {
                Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase()
                        .rawQuery("SELECT name, value FROM app_parameters", null);
                try {
                    while (cursor.moveToNext()) {
                        // Database rows come last, so a row wins over a configuration value of the
                        // same name.
                        sParameters.put(cursor.getString(0), cursor.getString(1));
                    }
                } finally {
                    // Closed in finally so that the cursor is released even when a read throws.
                    cursor.close();
                }
            }
        }
        // Returns the cache itself, not a copy, so changes made by callers are seen by every later
        // read.
        return sParameters;
    }

    /**
     * Forgets the parameters, to be read again (after a catalog download or a new configuration).
     */
    public static synchronized void reload() {
        sParameters = null;
    }

    /**
     * The parameter's text, or null when the market has none of that name.
     */
    public static String getAppParameter(String name) {
        Object value = getAppParameters().get(name);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * True when the parameter is "true" (in any case).
     */
    public static boolean getBooleanForParameter(String name) {
        // Missing parameters and any text other than "true" in any case give false.
        return Boolean.parseBoolean(getAppParameter(name));
    }
}
