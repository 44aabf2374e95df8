/*
 * Gson deserializer that reads numbers or numeric strings as Double and turns unreadable values
 * into null instead of failing.
 */
package com.ralnotra.sdk.connectors.middleware.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ralnotra.sdk.services.network.CustomTypeAdapter;

import java.lang.reflect.Type;

public class MWDoubleDeserializer implements JsonDeserializer<Double>, CustomTypeAdapter<Double> {

    @Override
    public Double deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        Double returnValue = null;
        try {
            // JSON objects cannot be read as numbers, so they are skipped and give null.
            if (!element.isJsonObject()) {
                // Numeric strings parse too, so "2.5" and 2.5 both give 2.5, while "abc" throws
                // NumberFormatException and ends as null.
                returnValue = element.getAsDouble();
            }
        } catch (NumberFormatException e) {
            // Non-numeric values yield null.
        }
        return returnValue;
    }

    @Override
    public Class<Double> getType() {
        return Double.class;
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
