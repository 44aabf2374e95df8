/*
 * Loads recipes from the local database and attaches an advertisable product to any recipe whose
 * advertisable base product id is set. Category lookups and text searches run on an AsyncTask.
 * Each reads the current order's store id and today's day of week, maps every cursor row into a
 * ProductProxy with its StoreProduct and advertisable product, and reports the list to the
 * AsyncListener on the main thread. Full recipes come from a content-provider query. Its rows are
 * folded by createMainRecipe into one main recipe plus lists keyed by ingredient type, using the
 * shared helpers of BaseRecipeProcessor. First-level calls re-enter createFullRecipe for
 * ingredient and choice rows.
 */
package com.ralnotra.mcdcoreapp.wotd;

import android.database.Cursor;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.StoreProduct;
import com.ralnotra.sdk.services.data.database.DatabaseHelper;
import com.ralnotra.sdk.services.data.provider.Contract;
import com.ralnotra.sdk.services.data.proxy.ProductProxy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AdvertisableRecipeProcessor extends BaseRecipeProcessor {
    /**
     * Constructor Set the DB helper object
     *
     * @param dbHelper - {@link DatabaseHelper}
     */
    public AdvertisableRecipeProcessor(DatabaseHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Method to get list of Recipe objects belonging to given category ID.
     *
     * @param categoryId - String
     * @param listener   - receives the result
     */
    @Override
    public void getRecipesByCategories(String categoryId, AsyncListener<List<Product>> listener) {
        // Each call builds a fresh AsyncTask, so the query and the cursor mapping run off the main
        // thread and only the listener callback runs on it.
        new AsyncTask<String, Void, List<Product>>() {
            @Override
            protected List<Product> doInBackground(String... params) {
                String query = AdvertisableRecipeQueries.CATEGORY_RECIPE_QUERY;
                Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(query, new String[]{params[0]});
                // The store id is read from the current order when the task runs, not when this
                // method was called; it decides which menu type ids each recipe gets.
                String storeId = String.valueOf(
                        OrderingManager.getInstance().getCurrentOrder().getStoreId());
                // Any exception during mapping becomes a null result, which onPostExecute reports
                // as onFailure(null).
                try {
                    // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); that value is
                    // stamped on every advertisable product found.
                    List<Product> productList = getRecipesWithAdvertisableList(cursor, Calendar.getInstance().get(Calendar.DAY_OF_WEEK), storeId);
                    return productList;
                } catch (Exception ex) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Product> list) {
                super.onPostExecute(list);
                // A non-null list counts as success even when empty; with a null listener the
                // result is dropped.
                if (list != null && listener != null) {
                    listener.onSuccess(list);
                } else if (listener != null) {
                    listener.onFailure(null);
                }
            }
        }.execute(categoryId);
    }

    /**
     * Searches for recipe having same search string given
     *
     * @param searchString - {@link String}
     */
    @Override
    public void searchRecipes(String searchString, AsyncListener<List<Product>> listener) {
        new AsyncTask<String, Void, List<Product>>() {
            @Override
            protected List<Product> doInBackground(String... params) {
                // single quotes are doubled so the search text stays inside its SQL literal
                String query = String.format(AdvertisableRecipeQueries.SEARCH_RECIPE,
                        AppCoreUtils.getTrimmedText(params[0].toUpperCase()).replace("'", "''"));
                Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(query, null);
                String storeId = String.valueOf(
                        OrderingManager.getInstance().getCurrentOrder().getStoreId());
                try {
                    List<Product> productList = getRecipesWithAdvertisableList(cursor, Calendar.getInstance().get(Calendar.DAY_OF_WEEK), storeId);
                    return productList;
                } catch (Exception ex) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Product> list) {
                super.onPostExecute(list);
                if (list != null && listener != null) {
                    listener.onSuccess(list);
                } else if (listener != null) {
                    listener.onFailure(null);
                }
            }
        }.execute(searchString);
    }

    /**
     * Converts Cursor to list of recipes
     *
     * @param cursor  - {@link Cursor}
     * @param weekDay - day of week set on advertisable recipes
     * @param storeId - {@link String}
     * @return recipeList - {@link List<Product>}
     */
    final List<Product> getRecipesWithAdvertisableList(Cursor cursor, int weekDay, String storeId) {
        // Columns prefixed "p" fill the recipe and columns prefixed "sp" its StoreProduct; the
        // advertisable product and menu type ids are then added. A null cursor yields an empty
        // list.
        List<Product> recipeList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            do {
                // The do body runs once even on an empty cursor, and this count check turns that
                // pass into a no-op, so zero rows give an empty list.
                if (cursor != null && cursor.getCount() > 0) {
                    Product recipe = new ProductProxy();
                    recipe.populateFromCursor(cursor, "p");
                    StoreProduct storeProduct = new StoreProduct();
                    storeProduct.populateFromCursor(cursor, "sp");
                    recipe.setStoreProduct(storeProduct);
                    setAdvertisableProduct(recipe, cursor, weekDay);
                    setRecipeMenuIds(recipe, storeId);
                    recipeList.add(recipe);
                }
            } while (cursor.moveToNext());
            // The cursor is closed here, so callers must not read it afterwards.
            cursor.close();
        }
        return recipeList;
    }

    private void setAdvertisableProduct(Product recipe, Cursor cursor, int weekDay) {
        // Only a non-zero advertisable base product id leads to an advertisable product; otherwise
        // the "spb" and "pb" columns are ignored and no week day is set.
        if (recipe.getAdvertisableBaseProductId() != 0) {
            StoreProduct storeProduct = new StoreProduct();
            storeProduct.populateFromCursor(cursor, "spb");
            Product product1 = new ProductProxy();
            product1.setStoreProduct(storeProduct);
            product1.populateFromCursor(cursor, "pb");
            recipe.setAdvertisableProduct(product1);
            recipe.setAdvertisableWeekDay(weekDay);
        }
    }


    /**
     * Converts recipes upto 2nd level
     *
     * @param recipeList        - {@link List<Product>}
     * @param mutuallyExclusive - {@link List<Integer>}
     */
    @Override
    public void fetchFullRecipeSearchList(final List<Product> recipeList,
                                          final List<Integer> mutuallyExclusive, AsyncListener<List<Product>> listener) {
        if (listener != null) {
            // With a null listener no task starts, so the list is left as it is.
            new AsyncTask<Void, Void, List<Product>>() {

                @Override
                protected List<Product> doInBackground(Void... params) {
                    for (int index = 0; index < recipeList.size(); index++) {
                        Product recipe = recipeList.get(index);
                        // Entries whose external id is in mutuallyExclusive stay as given. Every
                        // other entry is replaced in place by createFullRecipe with
                        // isFromFirstLevel false, which builds that recipe without expanding its
                        // ingredients further.
                        if (!mutuallyExclusive.contains(recipe.getExternalId())) {
                            recipe = createFullRecipe(recipe.getExternalId(), false);
                            recipeList.set(index, recipe);
                        }
                    }

                    // The caller's own list is returned, so onPostExecute reports success whenever
                    // the loop finishes.
                    return recipeList;
                }

                @Override
                protected void onPostExecute(List<Product> recipe) {
                    super.onPostExecute(recipe);
                    if (recipe != null && listener != null) {
                        listener.onSuccess(recipe);
                    } else if (listener != null) {
                        listener.onFailure(null);
                    }
                }
            }.execute();
        }
    }

    /**
     * Queries the DB for the full recipe of the given product
     *
     * @param recipeProductId - {@link Integer}
     * @param recipe          - recipe whose advertisable product is carried over
     * @return - {@link Product}
     */
    @Nullable
    final Product fetchFullRecipe(Integer recipeProductId, Product recipe, boolean isFirstLevel) {
        Product recipeDomain = null;
        // The cursor from RepositoryHelper.fullRecipeQuery is handed to getMainRecipe, which
        // closes it.
        Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(
                RepositoryHelper.getRepositoryHelper().fullRecipeQuery(recipeProductId), null);
        recipeDomain = getMainRecipe(isFirstLevel, recipe, cursor);
        return recipeDomain;
    }

    @Nullable
    private Product getMainRecipe(boolean isFirstLevel, Product recipe, Cursor cursor) {
        Product recipeDomain = null;
        HashMap<String, List<Ingredient>> ingredientsMap = new HashMap<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                RepositoryHelper repositoryHelper = RepositoryHelper.getRepositoryHelper();
                Product tempRecipe = new ProductProxy();
                tempRecipe.populateFromCursor(cursor);
                tempRecipe.setAdvertisableProduct(recipe != null ? recipe.getAdvertisableProduct() : null);
                repositoryHelper.setRecipePrice(tempRecipe, cursor);
                String ingredientType =
                        cursor.getString(cursor.getColumnIndex("ingredient_type"));
                recipeDomain = repositoryHelper.getProduct(isFirstLevel, cursor, ingredientsMap, recipeDomain, tempRecipe, ingredientType);
            } while (cursor.moveToNext());

        }
        cursor.close();
        if (recipeDomain != null) {
            // A type with no rows leaves its list null rather than empty; types other than these
            // four are collected but never attached.
            recipeDomain.setIngredients(ingredientsMap.get("ingredient"));
            recipeDomain.setExtras(ingredientsMap.get("extra"));
            recipeDomain.setComments(ingredientsMap.get("comment"));
            recipeDomain.setChoices(ingredientsMap.get("choice"));
        }
        return recipeDomain;

    }

    @Override
    public Product fetchFullRecipe(int productId, String storeId) {
        // Builds the recipe at first level, so ingredients and choices are expanded, then adds
        // dimensions, menu ids and a fallback id for the current ordering store.
        Product recipeDomain = createFullRecipe(productId, true);
        setAdditionalRecipeInfo(recipeDomain);
        return recipeDomain;
    }

    /**
     * Method to get fully filled recipe object for the given recipeID
     *
     * @param recipeProductId - Integer
     *                        - {@link Product}
     */
    @Override
    @Nullable
    public Product createFullRecipe(Integer recipeProductId, boolean isFromFirstLevel) {
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String storeLegacyId = AppCoreUtils.getTrimmedText(OrderingManager.getInstance().getCurrentOrder().getStoreId());
        // The eleven selection arguments are positional: product id, store id, five product ids,
        // store id, product id, store id, day of week. Reordering them changes what the provider
        // receives.
        Cursor cursor = McDonalds.getContext().getContentResolver().query(
                Contract.AdvertisablePromotions.CONTENT_FULL_ADVERTISABLE_RECIPE_URI,
                null, null,
                new String[]{
                        String.valueOf(recipeProductId),
                        String.valueOf(storeLegacyId),
                        String.valueOf(recipeProductId),
                        String.valueOf(recipeProductId),
                        String.valueOf(recipeProductId),
                        String.valueOf(recipeProductId),
                        String.valueOf(recipeProductId),
                        String.valueOf(storeLegacyId),
                        String.valueOf(recipeProductId),
                        String.valueOf(storeLegacyId),
                        Integer.toString(dayOfWeek)}, null);
        return createMainRecipe(isFromFirstLevel, cursor);
    }

    @Override
    @Nullable
    public Product createMainRecipe(boolean isFromFirstLevel, Cursor cursor) {
        // Folds all rows of a full-recipe cursor into one Product: the "main_recipe" row is the
        // result, and every other row becomes an Ingredient filed under its ingredient_type. The
        // cursor is closed in all cases.
        Product recipeDomain = null;
        HashMap<String, List<Ingredient>> ingredientsMap = new HashMap<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Product tempRecipe = new ProductProxy();
                tempRecipe.populateFromCursor(cursor);
                // Each row gets its own advertisable product from its "spb" and "pb" columns when
                // its base id is non-zero.
                setAdvertisableProduct(tempRecipe, cursor, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
                setRecipePrice(tempRecipe, cursor);
                String ingredientType =
                        cursor.getString(cursor.getColumnIndex("ingredient_type"));
                // With isFromFirstLevel true, getProduct calls createFullRecipe for "ingredient"
                // and "choice" rows, so this method runs again for those nested products.
                recipeDomain = getProduct(isFromFirstLevel, cursor, ingredientsMap, recipeDomain, tempRecipe, ingredientType);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (recipeDomain != null) {
            // If no "main_recipe" row was found, the collected ingredient rows are discarded and
            // null is returned.
            recipeDomain.setIngredients(ingredientsMap.get("ingredient"));
            recipeDomain.setExtras(ingredientsMap.get("extra"));
            recipeDomain.setComments(ingredientsMap.get("comment"));
            recipeDomain.setChoices(ingredientsMap.get("choice"));
        }
        return recipeDomain;
    }
}
