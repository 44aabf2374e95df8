/*
 * Fetches nutrition data with GET calls through the middleware connector: the categories, the
 * recipes of one category, or one recipe looked up by id or by external id. Each method builds its
 * query, names the type to parse the answer into, and passes both with the listener to send. Both
 * single-recipe lookups use the same path and differ only in the query key.
 */
package com.ralnotra.sdk.modules.nutrition;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.modules.BaseModule;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.NutritionRecipe;
import com.ralnotra.sdk.services.network.RequestProvider.MethodType;

import java.util.Collections;
import java.util.List;

/**
 * The nutrition facts of the market's recipes, from the middleware: the categories, the recipes of
 * a category, and one recipe by its id or its product code.
 */
public class NutritionModule extends BaseModule {

    public static final String NAME = "Nutrition";

    /**
     * Looked up on every call rather than kept. The cast throws ClassCastException if the
     * connector registered under that name is another type.
     */
    private static MiddlewareConnector connector() {
        return (MiddlewareConnector) ConnectorManager.getConnector(MiddlewareConnector.NAME);
    }

    public void getAllCategories(AsyncListener<List<Category>> listener) {
        // The anonymous TypeToken subclass keeps the generic List<Category> type, which a plain
        // class literal would lose to erasure, so the answer can be parsed into a typed list.
        connector().send(MethodType.GET, "/nutrition/categories", null, null, null, new TypeToken<List<Category>>() {
        }.getType(), listener);
    }

    public void getRecipesForCategory(String categoryId, AsyncListener<List<NutritionRecipe>> listener) {
        connector().send(MethodType.GET, "/nutrition/recipes", Collections.singletonMap("categoryId", categoryId), null, null,
                new TypeToken<List<NutritionRecipe>>() {
                }.getType(), listener);
    }

    public void getRecipeForId(String id, AsyncListener<NutritionRecipe> listener) {
        connector().send(MethodType.GET, "/nutrition/recipe", Collections.singletonMap("id", id), null, null,
                NutritionRecipe.class, listener);
    }

    public void getRecipeForExternalId(String externalId, AsyncListener<NutritionRecipe> listener) {
        connector().send(MethodType.GET, "/nutrition/recipe", Collections.singletonMap("externalId", externalId), null, null,
                NutritionRecipe.class, listener);
    }
}
