/*
 * Asynchronous nutrition queries whose results arrive through AsyncListener callbacks, plus a
 * configuration-string lookup and a way to process an arbitrary network request.
 */
package com.ralnotra.middleware.datasource.interfaces;

import android.support.annotation.NonNull;

import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.NutritionRecipe;
import com.ralnotra.sdk.services.network.RequestProvider;

import java.util.List;

public interface INutritionDataSource {

    void getAllCategories(@NonNull AsyncListener<List<Category>> listener);

    void getRecipeForExternalId(String name, @NonNull AsyncListener<NutritionRecipe> listener);

    void getRecipeForId(String id, @NonNull AsyncListener<NutritionRecipe> listener);

    void getRecipesForCategory(String categoryId, AsyncListener<List<NutritionRecipe>> listener);

    String getStringForKey(String key);

    void processRequest(RequestProvider request, AsyncListener listener);

}
