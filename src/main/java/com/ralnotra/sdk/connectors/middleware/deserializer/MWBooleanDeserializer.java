/*
 * Gson deserializer that maps single-letter flags to Boolean; it registers for reading only, as
 * getSerializer returns null.
 */
package com.ralnotra.sdk.connectors.middleware.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ralnotra.sdk.services.network.CustomTypeAdapter;

import java.lang.reflect.Type;

/**
 * Parses a Boolean field by the MW way which is either:
 * {'Y' and 'N'}
 * or
 * {'T' and 'F'}
 */
public class MWBooleanDeserializer implements JsonDeserializer<Boolean>, CustomTypeAdapter<Boolean> {
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Upper-casing first makes the match case-insensitive, so "t" reads as true and "n" as
        // false.
        final String string = json.getAsString().toUpperCase();
        Boolean value = null;
        if (string.equals("Y") || string.equals("T")) {
            value = true;
        } else if (string.equals("N") || string.equals("F")) {
            value = false;
        }
        // Any other text, such as "YES" or "1", yields null rather than an error.
        return value;
    }

    @Override
    public Class<Boolean> getType() {
        return Boolean.class;
    }

    @Override
    public Object getDeserializer() {
        return this;
    }

    @Override
    public Object getSerializer() {
        return null;
    }
}
