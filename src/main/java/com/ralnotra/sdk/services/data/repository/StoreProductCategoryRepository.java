/*
 * Reads the store_product_category rows for one store and product pair and turns each into a
 * StoreProductCategory, which fills itself from the cursor's current row.
 */
package com.ralnotra.sdk.services.data.repository;

import android.content.Context;
import android.database.Cursor;

import com.ralnotra.sdk.modules.models.StoreProduct;
import com.ralnotra.sdk.modules.models.StoreProductCategory;
import com.ralnotra.sdk.services.data.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories that a store lists a product under, with the store's settings for each.
 */
public final class StoreProductCategoryRepository {

    private StoreProductCategoryRepository() {
    }

    public static List<StoreProductCategory> getCategoryByStoreProduct(Context context, StoreProduct storeProduct) {
        List<StoreProductCategory> categories = new ArrayList<>();
        // Both ids are bound as text arguments, so SQLite does the matching and no SQL is built
        // from their values.
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT * FROM store_product_category WHERE store_id = ? AND product_id = ?",
                new String[]{String.valueOf(storeProduct.getStoreId()), String.valueOf(storeProduct.getProductId())});
        try {
            // Gives an empty list, never null, when no rows match; the cursor is closed even if
            // filling a model throws.
            while (cursor.moveToNext()) {
                StoreProductCategory category = new StoreProductCategory();
                category.populateFromCursor(cursor);
                categories.add(category);
            }
        } finally {
            cursor.close();
        }
        return categories;
    }
}
