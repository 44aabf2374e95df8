/*
 * Gson adapter that turns date strings into Date objects and back, delegating both directions to
 * DateUtils and returning itself as both serializer and deserializer for the Date type.
 */
package com.ralnotra.sdk.connectors.middleware.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ralnotra.sdk.services.network.CustomTypeAdapter;
import com.ralnotra.sdk.utils.DateUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

/**
 * Deserializes a String value into a Date object.
 * Supports ISO8631 specification DateTime formats.
 */
public class ISO8601DateDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date>, CustomTypeAdapter<Date> {

    /** {@inheritDoc} */
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Stays null when parsing fails, so a malformed date string leaves the field null instead
        // of aborting the whole parse.
        Date value = null;
        try {
            value = DateUtils.parseFromISO8631(json.getAsString(), false);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // The Date is formatted to a string first and then handed to the context, so it is written
        // out as a JSON string.
        return context.serialize(DateUtils.formatToISO8631(src, false));
    }

    @Override
    public Class<Date> getType() {
        return Date.class;
    }

    @Override
    public Object getDeserializer() {
        return this;
    }

    @Override
    public Object getSerializer() {
        return this;
    }
}
