package com.ralnotra.sdk.services.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * The market's application parameters: the texts under "appParameters" of the configuration
 * (e.g. "appParameters.maxQttyOnBasket"), which the app may change at run time.
 */
public class AppParameters {

    private static final String SECTION = "appParameters";

    private static Map<String, Object> sParameters;
    private static Object sLoadedFrom;

    private AppParameters() {
    }

    /**
     * All parameters, as the configuration gives them with the app's changes; changes made to the
     * map are kept until the configuration changes.
     */
    @SuppressWarnings("unchecked")
    public static synchronized Map<String, Object> getAppParameters() {
        Object section = Configuration.getSharedInstance().getValueForKey(SECTION);
        if (sParameters == null || sLoadedFrom != section) {
            sParameters = new HashMap<>();
            if (section instanceof Map) {
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) section).entrySet()) {
                    sParameters.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            }
            sLoadedFrom = section;
        }
        return sParameters;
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
        return Boolean.parseBoolean(getAppParameter(name));
    }
}
