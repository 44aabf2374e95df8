/*
 * Gson adapter that reads and writes the point-of-distribution enum as a plain integer.
 */
package com.ralnotra.sdk.connectors.middleware.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ralnotra.sdk.connectors.middleware.model.MWPointOfDistribution;
import com.ralnotra.sdk.services.network.CustomTypeAdapter;

import java.lang.reflect.Type;

public class MWPointOfDistributionTypeAdapter implements JsonDeserializer<MWPointOfDistribution>, JsonSerializer<MWPointOfDistribution>, CustomTypeAdapter<MWPointOfDistribution> {

    @Override
    public Class<MWPointOfDistribution> getType() {
        return MWPointOfDistribution.class;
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
    public MWPointOfDistribution deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The integer indexes the enum constants in declaration order, so 0 gives the first
        // constant; a value outside that range throws ArrayIndexOutOfBoundsException.
        return MWPointOfDistribution.values()[json.getAsInt()];
    }

    @Override
    public JsonElement serialize(MWPointOfDistribution src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes the constant's integerValue, so reading it back yields the same constant only
        // where that value equals the constant's declaration position.
        return context.serialize(src.integerValue());
    }
}
