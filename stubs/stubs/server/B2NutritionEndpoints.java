/*
 * Stand-in backend, part B2 (nutrition): the older generation's middleware endpoints (under "/gma", in its envelope,
 * see B1Endpoints.mw) that its Nutrition module calls: the categories, a category's recipes, and one recipe by its id
 * or by its product's code. A recipe is a product of the market's catalog (B1State: its name from "products", its
 * category from the stores' "store_product_category" and the market's "categories") that has nutrition facts here
 * (NutritionState); the market's headline nutrients are answered apart (highlightedNutrients) from the others.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class B2NutritionEndpoints {

    /** A recipe's id: this prefix and its product's code. */
    static final String RECIPE_ID = "R";

    private B2NutritionEndpoints() {
    }

    static void register(StubServer server) {
        // the categories of the products that have nutrition facts, in the catalog's display order
        B1Endpoints.mw(server, "GET", "/nutrition/categories", call -> {
            List<JsonObject> categories = new ArrayList<>();
            for (Integer code : call.server().state(NutritionState.class).facts.keySet()) {
                JsonObject category = category(call, code);
                if (category != null && !categories.contains(category)) {
                    categories.add(category);
                }
            }
            categories.sort((a, b) -> a.get("displayOrder").getAsInt() - b.get("displayOrder").getAsInt());
            return categories;
        });
        B1Endpoints.mw(server, "GET", "/nutrition/recipes", call -> {
            List<Object> recipes = new ArrayList<>();
            for (Integer code : call.server().state(NutritionState.class).facts.keySet()) {
                JsonObject category = category(call, code);
                if (category != null && category.get("iD").getAsString().equals(call.query.get("categoryId"))) {
                    recipes.add(recipe(call, code, false));
                }
            }
            return recipes;
        });
        // one recipe with its nutrients, by id or by product code; none (null) for a product without facts
        B1Endpoints.mw(server, "GET", "/nutrition/recipe", call -> {
            String id = call.query.get("id");
            String code = id != null && id.startsWith(RECIPE_ID) ? id.substring(RECIPE_ID.length()) : call.query.get("externalId");
            if (code == null || !code.matches("\\d+") || !call.server().state(NutritionState.class).facts.containsKey(Integer.valueOf(code))) {
                return null;
            }
            return recipe(call, Integer.valueOf(code), true);
        });
    }

    private static Map<String, Object> recipe(StubServer.Call call, int code, boolean withNutrients) {
        Map<String, Object> recipe = new LinkedHashMap<>();
        String name = null;
        for (JsonElement row : rows(call.server().state(B1Endpoints.B1State.class).marketTables.get("products"))) {
            if (row.getAsJsonObject().get("external_id").getAsInt() == code) {
                name = row.getAsJsonObject().get("name").getAsString();
            }
        }
        JsonObject category = category(call, code);
        recipe.put("id", RECIPE_ID + code);
        recipe.put("name", name);
        recipe.put("marketingName", name);
        recipe.put("categoryMarketingName", category == null ? null : category.get("name").getAsString());
        recipe.put("categories", category == null ? null : Arrays.asList(category));
        if (withNutrients) {
            NutritionState state = call.server().state(NutritionState.class);
            List<Object> all = new ArrayList<>();
            List<Object> highlighted = new ArrayList<>();
            List<Object> standard = new ArrayList<>();
            List<String[]> facts = state.facts.get(code);
            for (int i = 0; i < facts.size(); i++) {
                Map<String, Object> nutrient = new LinkedHashMap<>();
                nutrient.put("id", i + 1);
                nutrient.put("name", facts.get(i)[0]);
                nutrient.put("value", facts.get(i)[1]);
                nutrient.put("unit", facts.get(i)[2]);
                all.add(nutrient);
                (state.headline.contains(facts.get(i)[0]) ? highlighted : standard).add(nutrient);
            }
            recipe.put("nutrients", all);
            recipe.put("highlightedNutrients", highlighted);
            recipe.put("standardNutrients", standard);
        }
        return recipe;
    }

    /** The product's category (as the app's Category reads it) from the stores' catalogs, or null. */
    private static JsonObject category(StubServer.Call call, int code) {
        B1Endpoints.B1State catalog = call.server().state(B1Endpoints.B1State.class);
        for (JsonObject store : catalog.storeCatalogs.values()) {
            for (JsonElement link : rows(store.getAsJsonArray("store_product_category"))) {
                if (link.getAsJsonObject().get("product_id").getAsInt() != code) {
                    continue;
                }
                for (JsonElement row : rows(catalog.marketTables.get("categories"))) {
                    JsonObject known = row.getAsJsonObject();
                    if (known.get("id").getAsInt() == link.getAsJsonObject().get("category_id").getAsInt()) {
                        JsonObject category = new JsonObject();
                        category.add("iD", known.get("id"));
                        category.add("name", known.get("name"));
                        category.add("displayOrder", known.get("display_order"));
                        return category;
                    }
                }
            }
        }
        return null;
    }

    private static JsonArray rows(JsonArray rows) {
        return rows == null ? new JsonArray() : rows;
    }

    /** The nutrition facts by product code, in code order (each {name, value, unit}); the market's headline nutrients. */
    static final class NutritionState {
        final Map<Integer, List<String[]>> facts = new ConcurrentSkipListMap<>();
        final List<String> headline = new CopyOnWriteArrayList<>(Arrays.asList("Calories", "Protein", "Total Fat", "Carbohydrates", "Sodium"));
    }
}
