/*
 * Reads an object whose component field holds either one recipe component or an array of them and
 * turns both shapes into a list on the components wrapper. Only deserialization is provided.
 */
package com.ralnotra.sdk.connectors.middleware.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ralnotra.sdk.connectors.middleware.model.MWRecipeComponent;
import com.ralnotra.sdk.connectors.middleware.model.MWRecipeComponents;
import com.ralnotra.sdk.services.network.CustomTypeAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MWComponentsDeserializer implements JsonDeserializer<MWRecipeComponents>, CustomTypeAdapter<MWRecipeComponents> {
    @Override
    public Class<MWRecipeComponents> getType() {
        return MWRecipeComponents.class;
    }

    @Override
    public Object getDeserializer() {
        return this;
    }

    @Override
    public Object getSerializer() {
        return null;
    }

    @Override
    public MWRecipeComponents deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        MWRecipeComponents components = new MWRecipeComponents();
        // A fresh Gson with no registered adapters parses each component, so custom adapters
        // registered on the calling Gson do not apply to component fields.
        Gson gson = new Gson();
        JsonElement component = json.getAsJsonObject().get("component");
        if (component instanceof JsonObject) {
            // A single object becomes a one-element list; Arrays.asList makes it fixed-size, so
            // adding to it later throws UnsupportedOperationException.
            components.recipeComponentList = Arrays.asList(gson.fromJson(component, MWRecipeComponent.class));
        } else if (component instanceof JsonArray) {
            List<MWRecipeComponent> componentList = new ArrayList<>();
            JsonArray array = component.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                // Each array element is cast to JsonObject, so a non-object element fails with a
                // ClassCastException.
                componentList.add(gson.fromJson((JsonObject) array.get(i), MWRecipeComponent.class));
            }
            components.recipeComponentList = componentList;
        } else {
            // A missing component field, a JSON null or a primitive value makes the whole result
            // null.
            components = null;
        }
        return components;
    }
}
