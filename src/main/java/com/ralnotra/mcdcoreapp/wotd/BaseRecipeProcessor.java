/*
 * Holds the database helper and the steps shared by both recipe processors. These steps read menu
 * type ids, dimensions and prices for a product, and fold full-recipe cursor rows into a main
 * recipe with lists keyed by ingredient type. Subclasses supply createFullRecipe and
 * createMainRecipe. Because getProduct calls createFullRecipe for first-level "ingredient" and
 * "choice" rows, subclass and base code recurse through each other. The public abstract methods
 * are the entry points, with list work delivered through an AsyncListener.
 */
package com.ralnotra.mcdcoreapp.wotd;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderHelperExtended;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.ralnotra.sdk.modules.models.StoreProduct;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseRecipeProcessor {
    /**
     * RecipeProcessor concatenates this directly around the search text, so the bound pattern
     * looks like "%%ABC%%", which LIKE matches the same as "%ABC%".
     */
    protected static final String SQL_LIKE_QUERY_CONSTANT = "%%";
    protected DatabaseHelper mDBHelper = null;

    protected BaseRecipeProcessor(DatabaseHelper dbHelper) {
        mDBHelper = dbHelper;
    }

    /**
     * Sets the Menu Type IDs of the given recipe for the given store Id
     *
     * @param productId - {@link Product}
     * @param storeId   - {@link String}
     */
    protected void setRecipeMenuIds(Product productId, String storeId) {
        // Matches store_product_menu_types on the product's external id and the trimmed store id,
        // then keeps only ids that also exist in menu_types.
        String query = String.format("select id from menu_types where id in (select menu_types_id from (select * from store_product_menu_types where store_product_id = %s and store_product_store_id = %s))",
                productId.getExternalId(), AppCoreUtils.getTrimmedText(storeId));
        Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(query, null);
        List<Integer> menuTypeIds = new ArrayList<>();
        // With no matching rows the product still gets an empty list, never null.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Integer id = cursor.getInt(cursor.getColumnIndex("id"));
                menuTypeIds.add(id);
            } while (cursor.moveToNext());
        }
        productId.setExtendedMenuTypeIDs(menuTypeIds);
        cursor.close();
    }

    /**
     * Gets dimensions for given recipe
     *
     * @param recipeDomain - {@link Product}
     */
    protected void setRecipeDimensions(@NonNull Product recipeDomain, String storeId) {
        // Each row joins one dimension of this product with the product it points to and that
        // product's store_product row for the given store. One row therefore yields one
        // ProductDimension whose own Product is priced from the same row.
        String query = String.format("select * from products prod, store_product sProd, (select * from dimensions where product_id in (select dimensions_product_id from store_product_dimensions where store_product_id = %s)) dimensions where prod.external_id = dimensions.product_id and sProd.id = prod.external_id and sProd.store_id = %s",
                recipeDomain.getExternalId(), storeId);
        Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(query, null);
        List<ProductDimension> productDimensionList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ProductDimension productDimension = new ProductDimension();
                productDimension.populateFromCursor(cursor);
                Product recipeDomain1 = new Product();
                recipeDomain1.populateFromCursor(cursor);
                setRecipePrice(recipeDomain1, cursor);
                productDimension.setProduct(recipeDomain1);
                productDimensionList.add(productDimension);
            } while (cursor.moveToNext());
        }
        // An empty result sets an empty list, replacing any dimensions already on the product.
        recipeDomain.setDimensions(productDimensionList);
        cursor.close();
    }

    /**
     * Method to set recipe Price
     *
     * @param recipeDomain - {@link Product}
     * @param cursor       - {@link Cursor}
     */
    protected void setRecipePrice(@NonNull Product recipeDomain, Cursor cursor) {
        // The StoreProduct is read from unprefixed columns of the current row; its prices and
        // energy are copied onto the product, and it is then linked back by the product's external
        // id.
        StoreProduct storeProduct = new StoreProduct();
        storeProduct.populateFromCursor(cursor);
        recipeDomain.setPriceEatIn(storeProduct.getPriceEatIn());
        recipeDomain.setPriceTakeOut(storeProduct.getPriceTakeOut());
        recipeDomain.setPriceDelivery(storeProduct.getPriceDelivery());
        recipeDomain.setEnergy(storeProduct.getEnergy());
        storeProduct.setProductId(recipeDomain.getExternalId());
        recipeDomain.setStoreProduct(storeProduct);
    }

    /**
     * Handles one full-recipe row. A "main_recipe" row returns tempRecipe. Any other row adds an
     * Ingredient to ingredientsMap and returns recipeDomain unchanged, so callers keep the main
     * recipe across later rows. ingredientType must be non-null.
     */
    protected Product getProduct(boolean isFromFirstLevel, Cursor cursor, HashMap<String, List<Ingredient>> ingredientsMap,
                                 Product recipeDomain, Product tempRecipe, String ingredientType) {
        if (!ingredientType.equals("main_recipe")) {
            Ingredient ingredient = new Ingredient();
            ingredient.populateFromCursor(cursor);
            Product tempProduct = null;
            // Below the first level the row's own product is attached as it is, which ends the
            // recursion.
            if (!isFromFirstLevel) {
                tempProduct = tempRecipe;
            } else {
                tempProduct = getFullRecipeForIngredient(tempRecipe, ingredientType);
            }
            ingredient.setProduct(tempProduct);
            List<Ingredient> localIngredients = getIngredientsList(ingredientsMap, ingredientType);
            localIngredients.add(ingredient);
            // Putting the list back matters only the first time a type appears, when
            // getIngredientsList created a new list.
            ingredientsMap.put(ingredientType, localIngredients);
        } else {
            recipeDomain = tempRecipe;
        }
        return recipeDomain;
    }

    /**
     * A "choice" row gets a full recipe whose children are not expanded. An "ingredient" row is
     * expanded with isFromFirstLevel true, so its own ingredients recurse again. "extra",
     * "comment" and other types keep the row's product.
     */
    private Product getFullRecipeForIngredient(Product tempRecipe, String ingredientType) {
        Product tempProduct = tempRecipe;
        if (ingredientType.equals("choice")) {
            tempProduct = createFullRecipe(tempRecipe.getExternalId(), false);
        } else if (ingredientType.equals("ingredient")) {
            tempProduct = createFullRecipe(tempRecipe.getExternalId(), true);
        }
        return tempProduct;
    }

    @NonNull
    private List<Ingredient> getIngredientsList(HashMap<String, List<Ingredient>> ingredientsMap, String ingredientType) {
        List<Ingredient> localIngredients = ingredientsMap.get(ingredientType);
        if (localIngredients == null) {
            localIngredients = new ArrayList<>();
        }
        return localIngredients;
    }

    protected void setAdditionalRecipeInfo(Product recipeDomain) {
        Store currentStore = OrderHelperExtended.getCurrentOrderingStore();
        // If the recipe or the current ordering store is null, the recipe is left unchanged.
        if (recipeDomain != null && currentStore != null) {
            String storeId = String.valueOf(currentStore.getStoreId());
            setRecipeDimensions(recipeDomain, storeId);
            setRecipeMenuIds(recipeDomain, storeId);
            // An empty id falls back to the recipe id as text; for example, recipe id 42 gives id
            // "42".
            if (TextUtils.isEmpty(recipeDomain.getId())) {
                recipeDomain.setId(String.valueOf(recipeDomain.getRecipeId()));
            }
        }
    }

    /**
     * Method to get fully filled recipe object for the given recipeID
     *
     * @param recipeID - Integer
     *                 - {@link Product}
     */
    protected abstract Product createFullRecipe(Integer recipeID, boolean isFromFirstLevel);

    /**
     * Converts cursor to nullable entity
     *
     * @param isFromFirstLevel - {@link Boolean}
     * @param cursor           - {@link Cursor}
     * @return - {@link Product}
     */
    protected abstract Product createMainRecipe(boolean isFromFirstLevel, Cursor cursor);

    /**
     * Method to get fully filled recipe object for the given recipeID
     *  @param productId - Integer
     *                  -
     *                  - {@link Product}
     */
    public abstract Product fetchFullRecipe(int productId, String storeId);

    /**
     * Converts given recipe to full recipe
     *
     * @param recipeLists
     * @param mutuallyExclusives
     */
    public abstract void fetchFullRecipeSearchList(final List<Product> recipeLists,
                                          final List<Integer> mutuallyExclusives,
                                          AsyncListener<List<Product>> listener);

    /**
     * Method to get list of Recipe objects belonging to given category ID.
     *
     * @param categoryId   - String
     * @param listener
     */
    public abstract void getRecipesByCategories(String categoryId, AsyncListener<List<Product>> listener);

    /**
     * Searches for recipe having same search string given
     *
     * @param productSearch - {@link String}
     */
    public abstract void searchRecipes(String productSearch, AsyncListener<List<Product>> listener);
}
