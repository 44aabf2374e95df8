/*
 * Maps CatalogVersionType to and from a bare JSON integer for Gson: writing uses the enum's
 * integer value, and reading turns the number back through fromValue. One object is both
 * serializer and deserializer, so getType, getDeserializer and getSerializer let a registry
 * register this same instance for the class it handles.
 */
package com.ralnotra.sdk.services.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ralnotra.sdk.services.data.sync.CatalogVersionType;

import java.lang.reflect.Type;

public class CatalogVersionTypeTypeAdapter implements JsonDeserializer<CatalogVersionType>, JsonSerializer<CatalogVersionType>, CustomTypeAdapter<CatalogVersionType> {

    @Override
    public Class<CatalogVersionType> getType() {
        return CatalogVersionType.class;
    }

    @Override
    public Object getDeserializer() {
        return this;
    }

    @Override
    public Object getSerializer() {
        return this;
    }

    @Override
    public CatalogVersionType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Gson's getAsInt throws when the element is not numeric, so a non-number aborts parsing
        // rather than producing a default value.
        return CatalogVersionType.fromValue(json.getAsInt());
    }

    @Override
    public JsonElement serialize(CatalogVersionType src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getIntegerValue());
    }
}
