/*
 * Builds the category items wrapper from an object whose item field holds either one menu item or
 * an array of them, producing a list in both cases. Each item is parsed through the supplied
 * context, so adapters registered with the calling Gson apply to item fields.
 */
package com.ralnotra.sdk.connectors.middleware.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ralnotra.sdk.connectors.middleware.model.MWCategoryItems;
import com.ralnotra.sdk.connectors.middleware.model.MWMenuItem;
import com.ralnotra.sdk.services.network.CustomTypeAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MWNutritionCategoryItemDeserializer implements JsonDeserializer<MWCategoryItems>, CustomTypeAdapter<MWCategoryItems> {

    @Override
    public Class<MWCategoryItems> getType() {
        return MWCategoryItems.class;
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
    public MWCategoryItems deserialize(JsonElement jsonObject, Type type, JsonDeserializationContext context) throws JsonParseException {
        List<MWMenuItem> items = new ArrayList<>();
        JsonElement menuItems = jsonObject.getAsJsonObject().get("item");
        // An array contributes one list entry per element, in array order.
        if (menuItems.isJsonArray()) {
            for (JsonElement jsonElement : menuItems.getAsJsonArray()) {
                MWMenuItem item = context.deserialize(jsonElement, MWMenuItem.class);
                items.add(item);
            }
        } else if (jsonObject.isJsonObject()) {
            // A single item becomes a one-element list, so callers iterate the same way for both
            // shapes.
            MWMenuItem item = context.deserialize(menuItems, MWMenuItem.class);
            items.add(item);
        } else {
            throw new RuntimeException("Unexpected JSON type: " + menuItems.getClass());
        }
        MWCategoryItems categoryItems = new MWCategoryItems();
        categoryItems.categoryItemList = items;
        return categoryItems;
    }
}
