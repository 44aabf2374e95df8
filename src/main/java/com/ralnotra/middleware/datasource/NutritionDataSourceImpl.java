/*
 * Serves nutrition data by looking up the module registered as "Nutrition" on every call and
 * delegating category and recipe queries to it, with results delivered through the supplied
 * AsyncListener rather than returned. Configuration strings come from the Configuration singleton,
 * and raw network requests go through a RequestManager obtained from the SDK's static context.
 */
package com.ralnotra.middleware.datasource;

import android.support.annotation.NonNull;

import com.ralnotra.middleware.datasource.interfaces.INutritionDataSource;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.NutritionRecipe;
import com.ralnotra.sdk.modules.nutrition.NutritionModule;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.network.RequestManager;
import com.ralnotra.sdk.services.network.RequestProvider;

import java.util.List;

public class NutritionDataSourceImpl implements INutritionDataSource{

    /**
     * The cast throws ClassCastException if "Nutrition" maps to anything other than a
     * NutritionModule, and a null lookup gives NullPointerException on the method call.
     */
    @Override
    public void getAllCategories(@NonNull AsyncListener<List<Category>> listener) {
        ((NutritionModule) ModuleManager.getModule("Nutrition")).getAllCategories(listener);
    }

    @Override
    public void getRecipeForExternalId(String name, @NonNull AsyncListener<NutritionRecipe> listener) {
        ((NutritionModule) ModuleManager.getModule("Nutrition")).getRecipeForExternalId(name, listener);
    }

    @Override
    public void getRecipeForId(String id, @NonNull AsyncListener<NutritionRecipe> listener) {
        ((NutritionModule) ModuleManager.getModule("Nutrition")).getRecipeForId(id, listener);
    }

    @Override
    public void getRecipesForCategory(String categoryId, AsyncListener<List<NutritionRecipe>> listener) {
        ((NutritionModule) ModuleManager.getModule("Nutrition")).getRecipesForCategory(categoryId, listener);
    }

    @Override
    public String getStringForKey(String key) {
        return Configuration.getSharedInstance().getStringForKey(key);
    }

    /**
     * RequestManager.register is called with the SDK's static context on every request before
     * processing; the listener is raw, so no result type is checked at compile time.
     */
    @Override
    public void processRequest(RequestProvider request, AsyncListener listener) {
        RequestManager.register(McDonalds.getContext()).processRequest(request, listener);
    }

}
