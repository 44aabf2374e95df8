/*
 * Reads recipe products from the local database through the inherited mDBHelper and turns cursor
 * rows into Product objects. Category and text searches run on an AsyncTask for the current
 * order's store, convert rows with getRecipeListFromCursor, and report to an AsyncListener in
 * onPostExecute, calling onFailure(null) when the result is null. Full recipes come from
 * RepositoryHelper.FULL_RECIPE_QUERY formatted with a product id and store id, and
 * createMainRecipe folds the joined rows into one Product with ingredient, extra, comment and
 * choice lists. The store id falls back to the configured default store, or, inside
 * fullRecipeQuery, to the frequently visited store or "-1".
 */
package com.ralnotra.mcdcoreapp.wotd;

import android.database.Cursor;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.database.DatabaseHelper;
import com.ralnotra.sdk.services.data.provider.Contract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Processes recipe related tasks:
 * 1. convert from cursor to entity
 * 2. fetch ingredients for recipe
 * 3. generate the sub-ingredients for the ingredients and other lists
 */
public class RecipeProcessor extends BaseRecipeProcessor {

    /**
     * String.format fills the store id and the two product type ids, while the search term is
     * bound to the one ? placeholder. Only products listed in some category of that store match,
     * and results are ordered by name.
     */
    private static final String SEARCH_BY_TEXT = "select * from products p,store_product sp where sp.store_id = %s " +
            "and p.product_type in (%s,%s) and sp.id = p.external_id and p.long_name like ? " +
            "and p.external_id in(select product_id from store_product_category where store_id = sp.store_id) " +
            "ORDER BY name";
    /**
     * Both placeholders are bound at query time, first the store id and then the category id.
     */
    private static final String RECIPES_BY_CATEGORY = "select * from products p,store_product sp where sp.store_id = ? " +
            "and sp.id = p.external_id and p.external_id in(select product_id from store_product_category " +
            "where store_id = sp.store_id and category_id = ?) ORDER BY name";
    private static final String TAG = "RecipeProcessor";

    /**
     * Constructor Set the DB helper object
     *
     * @param dbHelper - {@link DatabaseHelper}
     */
    public RecipeProcessor(DatabaseHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Method to get list of Recipe objects belonging to given category ID.
     *
     * @param categoryId - String
     */
    @Override
    public void getRecipesByCategories(String categoryId, AsyncListener<List<Product>> listener) {
        new AsyncTask<String, Void, List<Product>>() {
            @Override
            protected List<Product> doInBackground(String... params) {
                // The store id is read from the current order on the background thread, so an
                // order must exist before this call.
                String storeId = String.valueOf(OrderingManager.getInstance().
                        getCurrentOrder().getStoreId());
                Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(RECIPES_BY_CATEGORY, new String[]{storeId, params[0]});
                // An exception while converting rows makes doInBackground return null, which
                // onPostExecute reports as onFailure(null).
                try {
                    List<Product> servedRecipeList = getRecipeListFromCursor(storeId, cursor);
                    return servedRecipeList;

                } catch (Exception ex) {
                }
                return null;

            }

            @Override
            protected void onPostExecute(List<Product> list) {
                super.onPostExecute(list);
                // Runs on the main thread. An empty list still counts as success, and only a null
                // list leads to onFailure.
                if (list != null && listener != null) {
                    listener.onSuccess(list);
                } else if (listener != null) {
                    listener.onFailure(null);
                }
            }
        }.execute(categoryId);
    }

    /**
     * Fetches the full recipe for each product id in the cursor
     *
     * @param cursor  - Cursor
     * @return - {@link List<Product>}
     */
    final List<Product> fetchFullRecipe(Cursor cursor) {
        // Each row's column 0 is taken as a product id and handed to RepositoryHelper for the full
        // recipe. A null or empty cursor yields an empty list.
        List<Product> recipeLists = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Product recipeDomain = new Product();
                    recipeDomain.setExternalId(cursor.getInt(0));
                    RepositoryHelper repositoryHelper = RepositoryHelper.getRepositoryHelper();
                    recipeDomain = repositoryHelper.fetchFullRecipe(cursor.getInt(0));
                    recipeLists.add(recipeDomain);

                } while (cursor.moveToNext());
            }
            // The cursor is closed here, so the caller must not read it after this call.
            cursor.close();
        }
        return recipeLists;
    }

    /**
     * Converts from cursor to recipe entity object
     *
     * @param storeId - {@link String}
     * @param cursor  - Cursor
     * @return - {@link List<Product>}
     */
    @NonNull
    final List<Product> getRecipeListFromCursor(String storeId, Cursor cursor) {
        // Never returns null. A null or empty cursor gives an empty list, and the cursor is closed
        // once read.
        List<Product> recipeLists = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Product recipeDomain = new Product();
                    // Price and menu ids are filled by the base class helpers, the price from the
                    // same row and the menu ids from storeId.
                    recipeDomain.populateFromCursor(cursor);
                    setRecipePrice(recipeDomain, cursor);
                    setRecipeMenuIds(recipeDomain, storeId);
                    recipeLists.add(recipeDomain);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return recipeLists;
    }

    /**
     * Searches for recipe having same search string given
     *
     * @param productSearch - {@link String}
     */
    @Override
    public void searchRecipes(String productSearch, AsyncListener<List<Product>> listener) {
        new AsyncTask<String, Void, List<Product>>() {
            @Override
            protected List<Product> doInBackground(String... params) {
                String storeId = String.valueOf(
                        OrderingManager.getInstance().getCurrentOrder().getStoreId());
                RepositoryHelper repositoryHelper = RepositoryHelper.getRepositoryHelper();
                // The recipe and menu item type ids are looked up at run time and formatted into
                // SEARCH_BY_TEXT so both kinds of product match.
                int productTypeRecipe = repositoryHelper
                        .getProductTypes(Contract.ProductTypes.TYPE_RECIPE).getProductTypeId();
                int productTypeMenuItem = repositoryHelper
                        .getProductTypes(Contract.ProductTypes.TYPE_MENU_ITEM).getProductTypeId();
                String query = String.format(SEARCH_BY_TEXT,
                        storeId, productTypeRecipe,
                        productTypeMenuItem);
                // The term is wrapped in SQL_LIKE_QUERY_CONSTANT on both sides and uppercased
                // before binding. If that constant were "%", "mac" would become "%MAC%". SQLite
                // LIKE ignores ASCII case by default.
                Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(query, new String[]{(SQL_LIKE_QUERY_CONSTANT +
                        params[0] + SQL_LIKE_QUERY_CONSTANT).toUpperCase()});
                try {
                    List<Product> servedRecipeList = getRecipeListFromCursor(storeId, cursor);
                    return servedRecipeList;

                } catch (Exception ex) {
                }
                return null;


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
        }.execute(productSearch);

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

        // With no listener nothing runs and the list is left untouched.
        if (listener != null) {

            new AsyncTask<Void, Void, List<Product>>() {

                @Override
                protected List<Product> doInBackground(Void... params) {
                    // Each entry whose external id is not in mutuallyExclusive is replaced in
                    // place by a second-level full recipe. The caller's list is changed, and a
                    // slot becomes null when the database has no rows for that id.
                    for (int index = 0; index < recipeList.size(); index++) {
                        Product recipe = recipeList.get(index);
                        if (!mutuallyExclusive.contains(recipe.getExternalId())) {
                            recipe = createFullRecipeWithStoreId(recipe.getExternalId(), false,
                                    TextUtils.isEmpty(OrderingManager.getInstance().getCurrentOrder().getStoreId()) ?
                                            Configuration.getSharedInstance().getDefaultStore() :
                                            OrderingManager.getInstance().getCurrentOrder().getStoreId());
                            recipeList.set(index, recipe);
                        }
                    }

                    // The same list object is returned, so onPostExecute reports success whenever
                    // this loop completes.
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
     * Builds a first-level recipe for the given store, then lets the base class add further recipe
     * details.
     */
    @Override
    public Product fetchFullRecipe(int productId, String storeId) {
        Product recipeDomain = createFullRecipeWithStoreId(productId, true, storeId);
        setAdditionalRecipeInfo(recipeDomain);
        return recipeDomain;
    }

    @Override
    @Nullable
    public Product createFullRecipe(Integer productId, boolean isFromFirstLevel) {
        // Uses the current order's store id, or the configured default store when that id is
        // empty.
        return createFullRecipeWithStoreId(productId, isFromFirstLevel, TextUtils.isEmpty(
                OrderingManager.getInstance().getCurrentOrder().getStoreId()) ?
                Configuration.getSharedInstance().getDefaultStore() :
                OrderingManager.getInstance().getCurrentOrder().getStoreId());
    }


    /**
     * Queries the DB for the full recipe of the given product in the given store
     *
     * @param productId - {@link Integer}
     * @return - {@link Product}
     */
    private Product createFullRecipeWithStoreId(Integer productId, boolean isFirst, String storeId) {
        // The query text already holds the ids, so no bind arguments are passed.
        Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(
                fullRecipeQuery(productId, storeId), null);
        return createMainRecipe(isFirst, cursor);
    }

    /**
     * storeId wins when not empty. Otherwise the frequently visited store's id is used, or "-1"
     * when there is none. For example, an empty storeId with no such store gives "-1". The product
     * id fills six placeholders and the store id two, in the order FULL_RECIPE_QUERY expects.
     */
    private String fullRecipeQuery(int productId, String storeId) {
        Store store = AccountHelper.getFrequentlyVisitStore();
        String storeLegacyId = "-1";
        if (store != null) {
            storeLegacyId = String.valueOf(store.getStoreId());
        }
        if (!TextUtils.isEmpty(storeId)) {
            storeLegacyId = AppCoreUtils.getTrimmedText(storeId);
        } else {
            storeLegacyId = AppCoreUtils.getTrimmedText(storeLegacyId);
        }
        return String.format(RepositoryHelper.FULL_RECIPE_QUERY, productId,
                storeLegacyId, productId, productId, productId, productId, productId, storeLegacyId);

    }

    /**
     * Converts cursor to nullable entity
     *
     * @param isFromFirstLevel - {@link Boolean}
     * @param cursor           - {@link Cursor}
     * @return - {@link Product}
     */
    @Override
    @Nullable
    public Product createMainRecipe(boolean isFromFirstLevel, Cursor cursor) {
        // recipeDomain starts null and is passed to getProduct for every row, which returns the
        // running main recipe and files each row into ingredientsMap by its ingredient_type. An
        // empty cursor therefore returns null. The cursor must not be null.
        Product recipeDomain = null;
        HashMap<String, List<Ingredient>> ingredientsMap = new HashMap<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Product tempRecipe = new Product();
                tempRecipe.populateFromCursor(cursor);
                setRecipePrice(tempRecipe, cursor);
                String ingredientType =
                        cursor.getString(cursor.getColumnIndex("ingredient_type"));
                recipeDomain = getProduct(isFromFirstLevel, cursor, ingredientsMap, recipeDomain, tempRecipe, ingredientType);
            } while (cursor.moveToNext());
        }
        // The cursor is closed even when it had no rows.
        cursor.close();
        if (recipeDomain != null) {
            // The lists are keyed by the ingredient_type values "ingredient", "extra", "comment"
            // and "choice". A type with no rows leaves that list null.
            recipeDomain.setIngredients(ingredientsMap.get("ingredient"));
            recipeDomain.setExtras(ingredientsMap.get("extra"));
            recipeDomain.setComments(ingredientsMap.get("comment"));
            recipeDomain.setChoices(ingredientsMap.get("choice"));
        }
        return recipeDomain;
    }


}
