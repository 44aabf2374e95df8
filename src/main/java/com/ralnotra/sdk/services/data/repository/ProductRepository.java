/*
 * Answers product questions for the current store: a direct store_product lookup for whether the
 * store sells a code, and a hand-off to the ordering module for the recipe itself.
 */
package com.ralnotra.sdk.services.data.repository;

import android.content.Context;
import android.database.Cursor;

import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.ordering.OrderManager;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.database.DatabaseHelper;

/**
 * Recipes of the catalog by product code.
 */
public final class ProductRepository {

    private ProductRepository() {
    }

    /**
     * Whether the current store sells the product.
     */
    public static boolean productIsInCurrentStore(Context context, int productCode) {
        Store store = OrderManager.getInstance().getCurrentStore();
        // Without a current store or its id there is nothing to match, so the answer is false and
        // no query runs.
        if (store == null || store.getStoreId() == null) {
            return false;
        }
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT 1 FROM store_product WHERE id = ? AND store_id = ?",
                new String[]{String.valueOf(productCode), String.valueOf(store.getStoreId())});
        try {
            // True when at least one row matches; the cursor is closed in every case.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * The recipe of the product code, or null; with storeData, with its prices at the current
     * store.
     */
    public static Product getByProductCode(Context context, int productCode, boolean storeData) {
        OrderingModule ordering = ModuleManager.getModule(OrderingModule.NAME);
        // The code is passed as its decimal text, so 123 becomes the external id "123".
        return ordering.getProductForExternalId(String.valueOf(productCode), storeData);
    }
}
