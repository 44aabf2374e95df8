/*
 * Deletes every row from a fixed set of content-provider tables. The set mixes Contract constants
 * with URIs built by appending table names to the base content URI.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.content.Context;
import android.net.Uri;

import com.ralnotra.sdk.services.data.provider.Contract;

public class DatabaseUtil {

    /**
     * The order of this list is the order of deletion.
     */
    private static Uri[] contentURIs = {
            Contract.Categories.CONTENT_URI,
            Contract.Facilities.CONTENT_URI,
            Contract.FeedBackTypes.CONTENT_URI,
            Contract.Ingredients.CONTENT_URI,
            Contract.MenuTypes.CONTENT_URI,
            Contract.PaymentMethods.CONTENT_URI,
            Contract.Pods.CONTENT_URI,
            Contract.Promotions.CONTENT_URI,
            Contract.RecipeDimensions.CONTENT_URI,
            Contract.Products.CONTENT_URI,
            Contract.StoreCatalogs.CONTENT_URI,
            Contract.StoreProducts.CONTENT_URI,
            Contract.TenderTypes.CONTENT_URI,
            Uri.withAppendedPath(Contract.CONTENT_URI, "products_choices"),
            Uri.withAppendedPath(Contract.CONTENT_URI, "products_extras"),
            Uri.withAppendedPath(Contract.CONTENT_URI, "products_ingredients"),
            Uri.withAppendedPath(Contract.CONTENT_URI, "store_product_category"),
            Uri.withAppendedPath(Contract.CONTENT_URI, "store_product_dimensions"),
            Uri.withAppendedPath(Contract.CONTENT_URI, "store_product_menu_types"),
            Uri.withAppendedPath(Contract.CONTENT_URI, "store_product_pods")
    };

    private DatabaseUtil() {
    }

    /**
     * A null selection deletes all rows of each URI, one URI at a time on the calling thread. An
     * exception from one delete stops the remaining ones. ClearCache's caller catches only
     * SQLiteDatabaseLockedException.
     */
    public static void clearAllTables(Context context) {
        for (Uri uri : contentURIs) {
            context.getContentResolver().delete(uri, null, null);
        }
    }
}
