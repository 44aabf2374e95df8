/*
 * Builds the catalog's content addresses. Every table address is the root address plus one path
 * segment, the table's name, and the provider reads that segment back to choose the table.
 * Observing the root address is how a caller hears of changes, since the provider announces all
 * writes there.
 */
package com.ralnotra.sdk.services.data.provider;

import android.net.Uri;

/**
 * The addresses of the catalog's tables (see CatalogProvider); a change anywhere in the catalog is
 * announced on {@link #CONTENT_URI}.
 */
public final class Contract {

    /**
     * CatalogProvider.getType also builds its MIME types from this, so changing it changes those
     * types.
     */
    public static final String AUTHORITY = "com.ralnotra.gma.cn.catalog";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private Contract() {
    }

    /**
     * For example, table("categories") gives the root address followed by /categories. The name
     * must be a key of DatabaseHelper.TABLES, or the provider rejects the address.
     */
    private static Uri table(String name) {
        return Uri.withAppendedPath(CONTENT_URI, name);
    }

    public static final class Categories {
        public static final Uri CONTENT_URI = table("categories");
    }

    public static final class Facilities {
        public static final Uri CONTENT_URI = table("facilities");
    }

    public static final class FeedBackTypes {
        public static final Uri CONTENT_URI = table("feedback_types");
    }

    public static final class Ingredients {
        public static final Uri CONTENT_URI = table("ingredients");
    }

    public static final class MenuTypes {
        public static final Uri CONTENT_URI = table("menu_types");
    }

    public static final class PaymentMethods {
        public static final Uri CONTENT_URI = table("payment_methods");
    }

    public static final class Pods {
        public static final Uri CONTENT_URI = table("pods");
    }

    public static final class Promotions {
        public static final Uri CONTENT_URI = table("promotions");
    }

    public static final class RecipeDimensions {
        /**
         * The segment is the table name, not the class name: dimensions here, and store_product
         * for StoreProducts.
         */
        public static final Uri CONTENT_URI = table("dimensions");
    }

    public static final class Products {
        public static final Uri CONTENT_URI = table("products");
    }

    public static final class StoreCatalogs {
        public static final Uri CONTENT_URI = table("store_catalogs");
    }

    public static final class StoreProducts {
        public static final Uri CONTENT_URI = table("store_product");
    }

    public static final class TenderTypes {
        public static final Uri CONTENT_URI = table("tender_types");
    }

    public static final class SocialNetworks {
        public static final Uri CONTENT_URI = table("social_networks");
    }

    /**
     * The swaps of a base recipe for another on a week day; the full-recipe address answers a
     * recipe with all its parts (see OrderingHelper.getFullAdvertisableRecipe).
     */
    public static final class AdvertisablePromotions {
        public static final Uri CONTENT_URI = table("advertisable_promotion");
        /**
         * A second segment below advertisable_promotion. The provider matches it exactly for
         * queries, but inserts, updates and deletes on it act on the advertisable_promotion table,
         * since only the first segment picks the table.
         */
        public static final Uri CONTENT_FULL_ADVERTISABLE_RECIPE_URI = Uri.withAppendedPath(CONTENT_URI, "full_recipe");
    }

    /**
     * The names of the product types of the catalog.
     */
    public static final class ProductTypes {
        public static final String TYPE_RECIPE = "Recipe";
        public static final String TYPE_MENU_ITEM = "MenuItem";
    }
}
