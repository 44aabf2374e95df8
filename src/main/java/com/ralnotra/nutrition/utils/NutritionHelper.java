/*
 * Wraps the nutrition data source for the nutrition screens. The async methods pass their call to
 * the source and return its answer, token and error unchanged through the McDAsyncListener; only
 * the category list is converted first. The three visibility checks read config strings from the
 * same source and treat them as booleans.
 */
package com.ralnotra.nutrition.utils;

import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.listeners.McDAsyncListener;
import com.ralnotra.middleware.datasource.interfaces.INutritionDataSource;
import com.ralnotra.nutrition.model.NutritionCategory;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.NutritionRecipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The nutrition screens' access to the nutrition data (through its data source) and to the settings
 * that decide which allergen texts they show.
 */
public class NutritionHelper {

    /**
     * Config keys read by flag(); each value is expected to be the text "true" or "false".
     */
    static final String KEY_SHOW_ALLERGENS = AppCoreConstants.CONFIG_USER_INTERFACE_SHOW_ALLERGENS;
    static final String KEY_CONTAINS_PREFIX = AppCoreConstants.CONFIG_USER_INTERFACE_SHOW_CONTAIN_ALLERGENS;
    static final String KEY_MAY_CONTAIN_PREFIX = AppCoreConstants.CONFIG_USER_INTERFACE_SHOW_MAY_CONTAIN_ALLERGENS;

    private final INutritionDataSource mDataSource;

    public NutritionHelper(INutritionDataSource dataSource) {
        mDataSource = dataSource;
    }

    /** The categories, in their order, as the nutrition screen lists them. */
    @SuppressWarnings("unchecked")
    public void getCategoriesAsync(final McDAsyncListener listener) {
        // The source's answer is relayed to the listener exactly as it arrives, with the same
        // token and exception, so callers tell calls apart by the token.
        mDataSource.getAllCategories(new AsyncListener<List<Category>>() {
            @Override
            public void onResponse(List<Category> categories, AsyncToken token, AsyncException exception) {
                // A null list from the source stays null rather than becoming an empty list, so
                // the listener can still tell "no answer" from "no categories".
                List<NutritionCategory> result = null;
                if (categories != null) {
                    result = new ArrayList<>();
                    for (Category category : categories) {
                        // Keeps only id and name of each category, in the source's order.
                        result.add(new NutritionCategory(category.getID(), category.getName()));
                    }
                }
                listener.onResponse(result, token, exception);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void getRecipesForCategory(String categoryId, final McDAsyncListener listener) {
        // The recipe methods below add nothing but the change from a typed AsyncListener to the
        // untyped McDAsyncListener; the listener gets the source's object as it is.
        mDataSource.getRecipesForCategory(categoryId, new AsyncListener<List<NutritionRecipe>>() {
            @Override
            public void onResponse(List<NutritionRecipe> recipes, AsyncToken token, AsyncException exception) {
                listener.onResponse(recipes, token, exception);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void getRecipeDetailsForId(String recipeId, final McDAsyncListener listener) {
        mDataSource.getRecipeForId(recipeId, new AsyncListener<NutritionRecipe>() {
            @Override
            public void onResponse(NutritionRecipe recipe, AsyncToken token, AsyncException exception) {
                listener.onResponse(recipe, token, exception);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void getRecipeForExtId(String externalId, final McDAsyncListener listener) {
        mDataSource.getRecipeForExternalId(externalId, new AsyncListener<NutritionRecipe>() {
            @Override
            public void onResponse(NutritionRecipe recipe, AsyncToken token, AsyncException exception) {
                listener.onResponse(recipe, token, exception);
            }
        });
    }

    /** The names of the recipe's categories, comma separated ("" for none). */
    public String getCategory(List<Category> categories) {
        StringBuilder names = new StringBuilder();
        if (categories != null) {
            for (Category category : categories) {
                // Categories without a name are skipped, so no empty entry or doubled comma
                // appears.
                if (category.getName() == null) {
                    continue;
                }
                // A comma goes only between names, with no space: names "Burgers", null, "Beef"
                // give "Burgers,Beef".
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(category.getName());
            }
        }
        return names.toString();
    }

    public boolean shouldShowAllergenInfo() {
        return flag(KEY_SHOW_ALLERGENS);
    }

    public boolean isContainAllergensVisible() {
        return flag(KEY_CONTAINS_PREFIX);
    }

    public boolean isMayContainAllergensVisible() {
        return flag(KEY_MAY_CONTAIN_PREFIX);
    }

    private boolean flag(String key) {
        // Boolean.parseBoolean is true only for "true" in any letter case; a missing key (null) or
        // any other text means false, so a setting that is not configured hides the text.
        return Boolean.parseBoolean(mDataSource.getStringForKey(key));
    }
}
