/*
 * Builds the two SQL strings for reading advertisable recipes once, when the class loads. Both
 * share one select whose column lists come from the fields of a Product and a StoreProduct model.
 * Each column is aliased with its table prefix so a row can be split back into the recipe, its
 * store data and any base recipe.
 */
package com.ralnotra.mcdcoreapp.wotd;

import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.StoreProduct;
import com.ralnotra.sdk.services.data.database.DatabaseModel;

/**
 * The catalog queries of the advertisable recipes: each recipe of the store's catalog (columns
 * prefixed "p", its store data "sp") with, when an advertisable promotion swaps it for a base recipe,
 * that base recipe ("pb", "spb") and its id ("padvertisable_base_product_id", 0 when none).
 * CATEGORY_RECIPE_QUERY takes the category id as its one query argument; SEARCH_RECIPE takes the
 * upper-cased search text (quotes doubled by its caller) by String.format.
 */
final class AdvertisableRecipeQueries {

    static final String CATEGORY_RECIPE_QUERY;
    static final String SEARCH_RECIPE;

    static {
        // The left joins keep recipes that have no advertisable promotion: their pb and spb
        // columns come back null, and COALESCE turns the missing base id into 0. The promotion
        // join and the spb join both require the same store_id as sp.
        String select = "SELECT " + columns("p", new Product()) + ", " + columns("sp", new StoreProduct()) + ", "
                + columns("pb", new Product()) + ", " + columns("spb", new StoreProduct())
                + ", COALESCE(ap.base_product_id, 0) AS padvertisable_base_product_id"
                + " FROM products p JOIN store_product sp ON sp.id = p.external_id"
                + " LEFT JOIN advertisable_promotion ap ON ap.swap_product_id = p.external_id AND ap.store_id = sp.store_id"
                + " LEFT JOIN products pb ON pb.external_id = ap.base_product_id"
                + " LEFT JOIN store_product spb ON spb.id = pb.external_id AND spb.store_id = sp.store_id";
        // The subquery reads sp.store_id from each joined row, so the category link is checked
        // separately for each store row of the recipe.
        CATEGORY_RECIPE_QUERY = select + " WHERE p.external_id IN (SELECT product_id FROM store_product_category"
                + " WHERE store_id = sp.store_id AND category_id = ?) ORDER BY p.name";
        // String.format turns %% into a single % and %s into the text, so "FRIES" gives LIKE
        // '%FRIES%', a substring match on the upper-cased long name.
        SEARCH_RECIPE = select + " WHERE UPPER(p.long_name) LIKE '%%%s%%' ORDER BY p.name";
    }

    private AdvertisableRecipeQueries() {
    }

    private static String columns(String alias, DatabaseModel model) {
        StringBuilder columns = new StringBuilder();
        for (DatabaseModel.DatabaseField field : model.getFields()) {
            // This field is left out of the generated list because the select supplies
            // padvertisable_base_product_id itself through COALESCE.
            if ("advertisable_base_product_id".equals(field.name)) {
                continue;
            }
            if (columns.length() > 0) {
                columns.append(", ");
            }
            // Each column is aliased as the prefix followed directly by the field name, e.g.
            // p.name AS pname, and rows must be read back by these names.
            columns.append(alias).append('.').append(field.name).append(" AS ").append(alias).append(field.name);
        }
        return columns.toString();
    }
}
