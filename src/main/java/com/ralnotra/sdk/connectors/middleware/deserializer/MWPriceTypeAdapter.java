/*
 * Gson adapter that converts the price type enum to and from a JSON integer, acting as its own
 * serializer and deserializer.
 */
package com.ralnotra.sdk.connectors.middleware.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ralnotra.sdk.connectors.middleware.model.MWPriceType;
import com.ralnotra.sdk.services.network.CustomTypeAdapter;

import java.lang.reflect.Type;

public class MWPriceTypeAdapter implements JsonDeserializer<MWPriceType>, JsonSerializer<MWPriceType>, CustomTypeAdapter<MWPriceType> {
    @Override
    public Class<MWPriceType> getType() {
        return MWPriceType.class;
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
    public MWPriceType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Picks the constant at that position in declaration order, for example 1 gives the
        // second; negative or too-large numbers throw.
        return MWPriceType.values()[json.getAsInt()];
    }

    @Override
    public JsonElement serialize(MWPriceType src, Type typeOfSrc, JsonSerializationContext context) {
        // Output comes from integerValue, so round trips hold only where it matches the constant's
        // position.
        return context.serialize(src.integerValue());
    }
}
