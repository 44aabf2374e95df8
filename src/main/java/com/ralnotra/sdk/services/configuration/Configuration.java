/*
 * Holds the SDK's configuration as nested maps and lists parsed from JSON, shared through one
 * lazily created instance. Every typed getter goes through getValueForKey, which walks a dotted
 * key through the nested maps. The locale helpers read the middleware country, the listed
 * languages and the default language name. The document should be loaded before values are read;
 * until then every key is missing.
 */
package com.ralnotra.sdk.services.configuration;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A configuration document (the API config that the SDK is initialized with): JSON, read
 * leniently (the documents carry comments), looked up by dotted key, e.g.
 * "connectors.Middleware.baseUrl". Objects come back as maps, arrays as lists, numbers as Double.
 */
public class Configuration {

    private static final String KEY_DEFAULT_LANGUAGE = "localization.defaultLanguageName";
    private static final String KEY_LANGUAGES = "localization.availableLanguageNames";
    private static final String KEY_COUNTRY = "connectors.Middleware.country";

    /**
     * Created on the first getSharedInstance call; the constructor is protected, so subclasses can
     * also be made.
     */
    private static Configuration sSharedInstance;

    /**
     * Starts empty, so lookups before loading return null and defaults.
     */
    private Map<String, Object> mValues = new LinkedHashMap<>();
    private String mConfigName;
    private boolean mErrorCodeVisible;
    private String mDefaultStore;

    protected Configuration() {
    }

    public static synchronized Configuration getSharedInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new Configuration();
        }
        return sSharedInstance;
    }

    /**
     * Replaces the values with the given document; a null or unreadable document leaves none.
     */
    @SuppressWarnings("unchecked")
    public void loadConfigurationWithJsonString(String json) {
        Map<String, Object> values = null;
        if (json != null) {
            try {
                JsonReader reader = new JsonReader(new StringReader(json));
                // Lenient mode also accepts comments, unquoted names and single quotes.
                reader.setLenient(true);
                // Gson reads every JSON number as Double and every JSON object as an ordered map.
                values = new Gson().fromJson(reader, Map.class);
            } catch (RuntimeException e) {
                values = null;
            }
        }
        // Blank text makes Gson return null, which also leaves an empty map.
        mValues = values != null ? values : new LinkedHashMap<String, Object>();
    }

    /**
     * Merges the given values over the loaded ones, top-level key by top-level key.
     */
    public void loadConfigurationWithJsonObject(Map<String, Object> values) {
        if (values != null) {
            // Shallow merge: a given top-level object replaces the loaded one whole, so keys
            // nested only in the old one are lost.
            mValues.putAll(values);
        }
    }

    public void setConfigName(String configName) {
        mConfigName = configName;
    }

    public String getConfigName() {
        return mConfigName;
    }

    /**
     * The value at a dotted key: each part names a member of the object reached so far. Null when
     * any part is missing.
     */
    public Object getValueForKey(String key) {
        if (key == null) {
            return null;
        }
        Object current = mValues;
        // For example, "connectors.Middleware.country" takes "connectors", then "Middleware", then
        // "country". A path through a list or a text stops with null.
        for (String part : key.split("\\.")) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(part);
        }
        return current;
    }

    public boolean hasKey(String key) {
        // A key whose JSON value is null counts as missing.
        return getValueForKey(key) != null;
    }

    public String getStringForKey(String key) {
        Object value = getValueForKey(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * True for a boolean true or the text "true"; false otherwise, also when the key is missing.
     */
    /** The boolean at the dotted key, or the default when the key is not there. */
    public boolean getBooleanForKey(String key, boolean defaultValue) {
        Object value = getValueForKey(key);
        // Looks the key up a second time through the one-argument form.
        return value == null ? defaultValue : getBooleanForKey(key);
    }

    public boolean getBooleanForKey(String key) {
        Object value = getValueForKey(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Other types, such as a number 1, count as false.
        return value instanceof String && Boolean.parseBoolean((String) value);
    }

    public int getIntForKey(String key) {
        // Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; a missing key gives 0.
        return (int) getDoubleForKey(key);
    }

    /**
     * A number, or a text holding one; 0 when the key is missing or holds no number.
     */
    public double getDoubleForKey(String key) {
        Object value = getValueForKey(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                // Texts such as "1e3" are accepted and give 1000.0.
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * A text value; where the key holds one text per language, the one of the current language
     * (else the first).
     */
    public String getLocalizedStringForKey(String key) {
        Object value = getValueForKey(key);
        if (value instanceof Map) {
            Map<?, ?> byLanguage = (Map<?, ?>) value;
            // Keys are matched by bare language code such as "zh", not by the full configured
            // name.
            Object localized = byLanguage.get(getCurrentLocale().getLanguage());
            if (localized == null && !byLanguage.isEmpty()) {
                // Falls back to the map's first value in iteration order, that is, the first
                // language in the document.
                localized = byLanguage.values().iterator().next();
            }
            value = localized;
        }
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The device language when the configuration lists it, else the configured default language.
     */
    public Locale getCurrentLocale() {
        String country = getStringForKey(KEY_COUNTRY);
        String language = Locale.getDefault().getLanguage();
        Object available = getValueForKey(KEY_LANGUAGES);
        boolean listed = false;
        if (available instanceof List) {
            for (Object entry : (List<?>) available) {
                // Entries are matched on their "language" member against the device language code.
                if (entry instanceof Map && language.equals(((Map<?, ?>) entry).get("language"))) {
                    listed = true;
                }
            }
        }
        if (!listed) {
            String defaultName = getStringForKey(KEY_DEFAULT_LANGUAGE);
            if (defaultName != null) {
                // Keeps the part before the first dash, so "zh-CHS" gives "zh". Without a default
                // name the device language is used even though it is not listed.
                language = defaultName.split("-")[0];
            }
        }
        // For example, language "zh" with country "CN" gives zh_CN; with no configured country the
        // locale has a language only.
        return country != null ? new Locale(language, country) : new Locale(language);
    }

    /**
     * The configured language name of the current language, e.g. "zh-CHS".
     */
    public String getCurrentLanguage() {
        String language = getCurrentLocale().getLanguage();
        Object available = getValueForKey(KEY_LANGUAGES);
        if (available instanceof List) {
            for (Object entry : (List<?>) available) {
                // Uses the first name in the matching entry's "languageName" list. An entry with
                // no names falls through to the default.
                if (entry instanceof Map && language.equals(((Map<?, ?>) entry).get("language"))) {
                    Object names = ((Map<?, ?>) entry).get("languageName");
                    if (names instanceof List && !((List<?>) names).isEmpty()) {
                        return String.valueOf(((List<?>) names).get(0));
                    }
                }
            }
        }
        String defaultName = getStringForKey(KEY_DEFAULT_LANGUAGE);
        // The last resort is the bare language code.
        return defaultName != null ? defaultName : language;
    }

    public NumberFormat getCurrencyFormatter() {
        // Builds a new formatter on every call, from the locale worked out at that moment.
        return NumberFormat.getCurrencyInstance(getCurrentLocale());
    }

    public boolean isErrorCodeVisible() {
        return mErrorCodeVisible;
    }

    public void setErrorCodeVisibility(boolean visible) {
        mErrorCodeVisible = visible;
    }

    public String getDefaultStore() {
        return mDefaultStore;
    }

    public void setDefaultStore(String defaultStore) {
        mDefaultStore = defaultStore;
    }
}
