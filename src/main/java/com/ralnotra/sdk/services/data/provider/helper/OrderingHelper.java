/*
 * Builds raw SQLite queries over the product catalogue and runs them against the database from a
 * DatabaseHelper, returning the Cursor. Each query method first assembles a projection from the
 * getFields() lists of model objects, prefixing every column with its table alias so that two
 * joins of the same table (p and pb, sp and spb) stay apart in the cursor. It then fills the SQL
 * template through String.format positional specifiers and binds the caller's args to the '?'
 * placeholders in order of appearance. Most queries left-join advertisable_promotion for one
 * weekday to pull in a swap product beside the base product.
 */
package com.ralnotra.sdk.services.data.provider.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.ralnotra.sdk.modules.models.StoreProduct;
import com.ralnotra.sdk.modules.models.StoreProductCategory;
import com.ralnotra.sdk.services.data.database.DatabaseHelper;
import com.ralnotra.sdk.services.data.database.DatabaseModel;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.List;

/**
 * Holds only static methods and no state, so every call builds its projection and SQL afresh.
 */
public class OrderingHelper {

    /**
     * Names the computed column that getFullAdvertisableRecipe adds to tag each row with its
     * source ('main_recipe', 'choice', 'ingredient', 'extra' or 'comment').
     */
    public static final String INGREDIENT_TYPE = "ingredient_type";

    /**
     * args fill five placeholders in this order: promotion weekday, pod type_name, menu type id,
     * store id and a LIKE pattern for p.name. The result holds one row per product group and
     * category, ordered by category_id and then by the category's display_order.
     */
    public static Cursor getRecipeMap(DatabaseHelper helper, String[] args) {
        // Build the projection
        Category category = new Category();
        Product product = new Product();
        StoreProduct storeProduct = new StoreProduct();
        List<DatabaseModel.DatabaseField> fields;
        StringBuilder columns = new StringBuilder();

        // The first column has no leading comma and each later one does, so fields [id, name]
        // yield " p.id p_id, pb.id pb_id, p.name p_name, pb.name pb_name".
        fields = product.getFields();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                columns.append(",");
            }
            DatabaseModel.DatabaseField field = fields.get(i);
            columns.append(String.format(" p.%1$s p_%1$s,", field.name));
            columns.append(String.format(" pb.%1$s pb_%1$s", field.name));
        }

        // Each store-product column is preceded by a comma because it always follows the product
        // columns.
        fields = storeProduct.getFields();
        for (int i = 0; i < fields.size(); i++) {
            columns.append(",");
            DatabaseModel.DatabaseField field = fields.get(i);
            columns.append(String.format(" sp.%1$s sp_%1$s,", field.name));
            columns.append(String.format(" spb.%1$s spb_%1$s", field.name));
        }

        fields = category.getFields();
        for (int i = 0; i < fields.size(); i++) {
            columns.append(",");

            DatabaseModel.DatabaseField field = fields.get(i);
            columns.append(String.format(" c.%1$s c_%1$s", field.name));
        }

        // The extra column is 0 when no promotion row matched, and otherwise holds the promoted
        // base product's id.
        columns.append(String.format(", ifnull(ap.%1$s, 0) p_%2$s",
                "base_product_id", "advertisable_base_product_id"));

        // The promotion join matches p as either the swap or the base product, so grouping on
        // ifnull(ap.base_product_id, p.external_id) gives a base product 10 and its swap 20 the
        // same key 10 and merges them into one row per category. Without a promotion, each product
        // is keyed by its own external_id. The pod and menu-type joins restrict the rows to the
        // requested sale type and menu.
        String raw = String.format("select %1$s from %2$s p inner join %3$s sp " + "on p.%4$s = sp.%5$s "
                        + "left join %6$s ap on (p.%4$s = ap.%7$s or p.%4$s = ap.%8$s) and sp.%12$s = ap.%9$s and ap.%10$s = ? "
                        + "left join %2$s pb on (pb.%4$s = ap.%7$s) "
                        + "left join %3$s spb on spb.%5$s = pb.%4$s "
                        + "inner join %3$s_%11$s sppod on sp.%5$s = sppod.%3$s_%5$s and sp.%12$s = sppod.%3$s_%12$s "
                        + "inner join %11$s pod on sppod.%11$s_%13$s = pod.%13$s "
                        + "inner join %3$s_%14$s m on sp.%5$s = m.%3$s_%5$s and sp.%12$s = m.%3$s_%12$s, "

                        + "%15$s c inner join %22$s spc on spc.%23$s = c.%16$s and (spc.%24$s = sp.%5$s) and spc.%25$s = sp.%12$s "

                        + "where pod.%17$s = ? and m.%14$s_%18$s = ? and c.%19$s = m.%14$s_%18$s and sp.%12$s = ? and p.%20$s like ? "
                        + "group by ifnull(ap.%8$s, p.%4$s), c.%16$s order by c.%16$s, spc.%21$s",
                columns.toString(), "products",
                "store_product", "external_id", "id",
                "advertisable_promotion", "swap_product_id",
                "base_product_id", "store_id",
                "weekday",
                "pods",
                "store_id",
                "sale_type_id",
                "menu_types", "categories",
                "category_id",
                "type_name",
                "id",
                "type",
                "name",
                "display_order",
                "store_product_category",
                "category_id",
                "product_id",
                "store_id"
        );

        // Because d is declared as SQLiteDatabase, the instanceof test holds whenever d is
        // non-null, so the query runs through SQLiteInstrumentation.rawQuery with the same SQL and
        // args.
        SQLiteDatabase d = helper.getReadableDatabase();
        return !(d instanceof SQLiteDatabase)
                ? d.rawQuery(raw, args)
                : SQLiteInstrumentation.rawQuery(d, raw, args);
    }

    /**
     * ingredientType is written into the SQL text as a table name rather than bound, so it must
     * name a link table with ingredients_id, store_product_id and store_product_store_id columns.
     * args bind the weekday, then the store product id, then the store id.
     */
    public static Cursor getIngredients(DatabaseHelper helper, String ingredientType, String[] args) {
        // Build the projection
        Ingredient ingredient = new Ingredient();
        Product product = new Product();
        StoreProduct storeProduct = new StoreProduct();
        List<DatabaseModel.DatabaseField> ingredientFields;
        List<DatabaseModel.DatabaseField> productFields;
        List<DatabaseModel.DatabaseField> storeProductFields;
        StringBuilder columns = new StringBuilder();

        productFields = product.getFields();
        ingredientFields = ingredient.getFields();
        storeProductFields = storeProduct.getFields();


        // Ingredient columns come first with the i_ prefix, so only this loop skips the comma on
        // its first field.
        for (int i = 0; i < ingredientFields.size(); i++) {
            if (i > 0) {
                columns.append(",");
            }
            DatabaseModel.DatabaseField field = ingredientFields.get(i);
            columns.append(String.format(" i.%1$s i_%1$s", field.name));
        }

        for (int i = 0; i < productFields.size(); i++) {
            columns.append(",");
            DatabaseModel.DatabaseField field = productFields.get(i);
            columns.append(String.format(" p.%1$s p_%1$s,", field.name));
            columns.append(String.format(" pb.%1$s pb_%1$s", field.name));
        }

        for (int i = 0; i < storeProductFields.size(); i++) {
            columns.append(",");
            DatabaseModel.DatabaseField field = storeProductFields.get(i);
            columns.append(String.format(" sp.%1$s sp_%1$s,", field.name));
            columns.append(String.format(" spb.%1$s spb_%1$s", field.name));
        }


        columns.append(String.format(", ifnull(ap.%1$s, 0) p_%2$s",
                "base_product_id", "advertisable_base_product_id"));

        // Here the promotion matches only on base_product_id, so a swap product's own row is not
        // merged under the base product. Rows are grouped per product key and sorted by the
        // ingredient's display_order, smallest first.
        String raw = String.format("select %1$s from %2$s i inner join %3$s spi "

                        + "on spi.%2$s_%5$s = i.%5$s "
                        + "inner join %4$s sp on i.%6$s = sp.%7$s and spi.%4$s_%10$s = sp.%10$s "
                        + "inner join %8$s p on p.%9$s = i.%6$s "
                        + "left join %11$s ap on ap.%12$s = p.%9$s and ap.%13$s = ? "
                        + "left join %8$s pb on pb.%9$s = ap.%14$s "
                        + "left join %4$s spb on pb.%9$s = spb.%7$s "

                        + "where spi.%4$s_%7$s = ? and sp.%10$s = ? "
                        + "group by ifnull(ap.%12$s, p.%9$s) order by i.%15$s asc",
                columns.toString(), "ingredients", ingredientType, "store_product",
                "id", "product_id", "id", "products",
                "external_id", "store_id", "advertisable_promotion",
                "base_product_id", "weekday",
                "swap_product_id", "display_order");

        SQLiteDatabase d = helper.getReadableDatabase();
        return !(d instanceof SQLiteDatabase)
                ? d.rawQuery(raw, args)
                : SQLiteInstrumentation.rawQuery(d, raw, args);
    }

    /**
     * args bind the weekday, then the store id, then the store product id, an order different from
     * getIngredients.
     */
    public static Cursor getDimensions(DatabaseHelper helper, String[] args) {
        // Build the projection
        ProductDimension dimension = new ProductDimension();
        Product product = new Product();
        StoreProduct storeProduct = new StoreProduct();
        List<DatabaseModel.DatabaseField> dimensionFields;
        List<DatabaseModel.DatabaseField> productFields;
        List<DatabaseModel.DatabaseField> storeProductFields;
        StringBuilder columns = new StringBuilder();

        productFields = product.getFields();
        dimensionFields = dimension.getFields();
        storeProductFields = storeProduct.getFields();


        // Dimension columns lead with the d_ prefix and set the comma rule for the loops after
        // them.
        for (int i = 0; i < dimensionFields.size(); i++) {
            if (i > 0) {
                columns.append(",");
            }
            DatabaseModel.DatabaseField field = dimensionFields.get(i);
            columns.append(String.format(" d.%1$s d_%1$s", field.name));
        }

        for (int i = 0; i < productFields.size(); i++) {
            columns.append(",");
            DatabaseModel.DatabaseField field = productFields.get(i);
            columns.append(String.format(" p.%1$s p_%1$s,", field.name));
            columns.append(String.format(" pb.%1$s pb_%1$s", field.name));
        }

        for (int i = 0; i < storeProductFields.size(); i++) {
            columns.append(",");
            DatabaseModel.DatabaseField field = storeProductFields.get(i);
            columns.append(String.format(" sp.%1$s sp_%1$s,", field.name));
            columns.append(String.format(" spb.%1$s spb_%1$s", field.name));
        }


        columns.append(String.format(", ifnull(ap.%1$s, 0) p_%2$s",
                "base_product_id", "advertisable_base_product_id"));

        // The store_product_dimensions link ties each dimension to one store product. Grouping by
        // ifnull(ap.base_product_id, p.external_id) leaves one row per product key, and no ORDER
        // BY is given, so row order is left to SQLite.
        String raw = String.format("select %1$s from %2$s d inner join %3$s_%2$s spd "

                        + "on spd.%2$s_%4$s = d.%4$s "
                        + "inner join %3$s sp on d.%4$s = sp.%5$s and spd.%3$s_%12$s = sp.%12$s "
                        + "inner join %6$s p on p.%7$s = d.%4$s "
                        + "left join %8$s ap on ap.%9$s = p.%7$s and ap.%10$s = ? "
                        + "left join %6$s pb on pb.%7$s = ap.%11$s "
                        + "left join %3$s spb on pb.%7$s = spb.%5$s "

                        + "where sp.%12$s = ? and spd.%3$s_%5$s = ? "
                        + "group by ifnull(ap.%9$s, p.%7$s)",
                columns.toString(), "dimensions", "store_product",
                "product_id", "id", "products",
                "external_id", "advertisable_promotion", "base_product_id",
                "weekday", "swap_product_id",
                "store_id");

        SQLiteDatabase d = helper.getReadableDatabase();
        return !(d instanceof SQLiteDatabase)
                ? d.rawQuery(raw, args)
                : SQLiteInstrumentation.rawQuery(d, raw, args);
    }

    /**
     * Only args[0] is read, so args needs at least one element. A null first element is passed on
     * as the text "null" by String.valueOf.
     */
    public static Cursor getRecipeMapForStore(DatabaseHelper helper, String[] args) {
        SQLiteDatabase d = helper.getReadableDatabase();

        String raw = "select * from products where external_id in "
                + "(select id from store_product where store_id = ?)";
        // The store id is bound as a parameter instead of being written into the query
        String[] storeArgs = new String[]{String.valueOf(args[0])};

        return !(d instanceof SQLiteDatabase)
                ? d.rawQuery(raw, storeArgs)
                : SQLiteInstrumentation.rawQuery(d, raw, storeArgs);
    }

    /**
     * args bind eight placeholders: weekday, store id, two product_type values, store id, category
     * id, and the same store id and category id again for the subquery.
     */
    public static Cursor getAdvertisableRecipeList(DatabaseHelper helper, String[] args) {
        StringBuilder columns = new StringBuilder();

        // The product helper must run first because it is the only one that does not open with a
        // comma.
        addProductfieldsToProjection(columns);
        addStoreProductfieldsToProjection(columns);
        addProductCategoryfieldsToProjection(columns);

        columns.append(String.format(", ifnull(ap.%1$s, 0) p_%2$s",
                "base_product_id", "advertisable_base_product_id"));

        // Products come from an implicit cross join of p, sp and spc narrowed by the WHERE
        // equalities. With no GROUP BY, a product matched by a promotion still yields a single row
        // here, since ap is keyed on base_product_id. Ordering by Abs(display_order) sorts by
        // magnitude, so display orders 2 and -3 come out as 2, then -3.
        String raw = "SELECT %1$s FROM  %2$s p, " + "%3$s sp, %4$s spc "
            + "LEFT JOIN %5$s ap ON p.%6$s = ap.%7$s " + "AND sp.%8$s = ap.%9$s " + "AND ap.%10$s = ? "
            + "LEFT JOIN %2$s pb ON ( pb.%6$s = ap.%11$s ) "
            + "LEFT JOIN %3$s spb ON spb.%12$s = pb.%6$s " + "WHERE  sp.%8$s = ? "
            + "AND p.%13$s IN ( ?, ? ) " + "AND spc.%14$s = ? " + "AND spc.%15$s = ? "
            + "AND sp.%12$s = spc.%16$s " + "AND sp.%12$s = p.%6$s "
            + "AND p.%6$s IN (SELECT %16$s  FROM   %4$s WHERE  %14$s = ? AND %15$s = ?) "
            + "ORDER  BY Abs(spc.%17$s)";

        // String.format ignores arguments that no specifier references.
        String command = String.format(raw, columns.toString(), "products",
                "store_product", "store_product_category",
                "advertisable_promotion", "external_id", "base_product_id",
                "store_id", "store_id", "weekday",
                "swap_product_id", "id",
                "product_type", "store_id", "category_id", "product_id",
                "display_order");

        SQLiteDatabase d = helper.getReadableDatabase();
        return !(d instanceof SQLiteDatabase) ? d.rawQuery(command, args) : SQLiteInstrumentation
            .rawQuery(d, command, args);
    }

    /**
     * args bind five placeholders: weekday, store id, two product_type values and a LIKE pattern
     * for long_name. The subquery keeps only products listed in some category of the same store.
     */
    public static Cursor getAdvertisableSearchResults(DatabaseHelper helper, String[] args) {
        StringBuilder columns = new StringBuilder();

        addProductfieldsToProjection(columns);
        addStoreProductfieldsToProjection(columns);

        columns.append(String.format(", ifnull(ap.%1$s, 0) p_%2$s",
            "base_product_id", "advertisable_base_product_id"));

        // The template reuses the argument list of getAdvertisableRecipeList plus long_name and
        // name. The unused store_product_category index %4$s appears only in the subquery, and
        // results are sorted by p.name.
        String raw = "SELECT %1$s FROM  %2$s p, %3$s sp "
            + "LEFT JOIN %5$s ap ON p.%6$s = ap.%7$s " + "AND sp.%8$s = ap.%9$s " + "AND ap.%10$s = ? "
            + "LEFT JOIN %2$s pb ON ( pb.%6$s = ap.%11$s ) "
            + "LEFT JOIN %3$s spb ON spb.%12$s = pb.%6$s " + "WHERE  sp.%8$s = ? "
            + "AND p.%13$s IN ( ?, ? ) " + "AND sp.%12$s = p.%6$s "
            + "AND p.%18$s LIKE ? " + "AND p.%6$s IN (SELECT %16$s  FROM   %4$s WHERE %14$s = sp.%8$s) "
            + "ORDER BY p.%19$s";

        String command = String.format(raw, columns.toString(), "products",
            "store_product", "store_product_category",
            "advertisable_promotion", "external_id", "base_product_id",
            "store_id", "store_id", "weekday",
            "swap_product_id", "id",
            "product_type", "store_id", "category_id", "product_id",
            "display_order", "long_name", "name");

        SQLiteDatabase d = helper.getReadableDatabase();
        return !(d instanceof SQLiteDatabase) ? d.rawQuery(command, args) : SQLiteInstrumentation
            .rawQuery(d, command, args);
    }

    /**
     * Writes " p.x p_x, pb.x pb_x" pairs with no leading comma, so it must be the first part of a
     * projection.
     */
    private static void addProductfieldsToProjection(StringBuilder columns) {
        Product product = new Product();

        List<DatabaseModel.DatabaseField> fields;
        fields = product.getFields();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                columns.append(",");
            }
            DatabaseModel.DatabaseField field = fields.get(i);
            columns.append(String.format(" p.%1$s p_%1$s,", field.name));
            columns.append(String.format(" pb.%1$s pb_%1$s", field.name));
        }
    }

    /**
     * Every column is prefixed with a comma, so it must follow a helper that has already written
     * columns.
     */
    private static void addStoreProductfieldsToProjection(StringBuilder columns) {
        StoreProduct storeProduct = new StoreProduct();

        List<DatabaseModel.DatabaseField> fields;
        fields = storeProduct.getFields();
        for (int i = 0; i < fields.size(); i++) {
            columns.append(",");
            DatabaseModel.DatabaseField field = fields.get(i);
            columns.append(String.format(" sp.%1$s sp_%1$s,", field.name));
            columns.append(String.format(" spb.%1$s spb_%1$s", field.name));
        }
    }

    /**
     * Adds spc_ columns and relies on earlier columns for its leading comma, like the
     * store-product helper.
     */
    private static void addProductCategoryfieldsToProjection(StringBuilder columns) {
        StoreProductCategory storeProductCategory = new StoreProductCategory();

        List<DatabaseModel.DatabaseField> fields;
        fields = storeProductCategory.getFields();
        for (int i = 0; i < fields.size(); i++) {
            columns.append(",");
            DatabaseModel.DatabaseField field = fields.get(i);
            columns.append(String.format(" spc.%1$s spc_%1$s", field.name));
        }
    }

    /**
     * args fill eleven placeholders in order: product id, store id, product id, then the product
     * id once each for choices, ingredients, extras and comments, then store id, base product id,
     * store id and weekday. The cursor returns finalProd.* followed by the pb and spb columns.
     */
    public static Cursor getFullAdvertisableRecipe(DatabaseHelper helper, String[] args) {
        StringBuilder columns = new StringBuilder();

        // Only pb and spb columns are projected here because the p and sp columns already arrive
        // through finalProd.*.
        addAdvertisableProductfieldsToProjection(columns);
        addAdvertisableStoreProductfieldsToProjection(columns);

        // Unlike the other queries, this alias has no p_ prefix, so readers must look up
        // advertisable_base_product_id directly.
        columns.append(String.format(", ifnull(ap.%1$s, 0) %2$s",
                "base_product_id", "advertisable_base_product_id"));

        // The first UNION branch yields the product itself, tagged 'main_recipe' with its own
        // ingredients. The second yields ingredients reached through the four link tables, each
        // tagged by source. UNION needs every branch to produce the same number of columns and
        // drops duplicate rows. The promotion join attaches swap-product columns only to rows
        // whose external_id equals the bound base product id.
        String raw =
                "SELECT finalProd.* , %1$s " + "FROM (SELECT *, %2$s as %3$s " +
                "from (SELECT * from %4$s p left join %5$s sp on sp.%6$s = p.%7$s WHERE " +
                "p.%7$s = ? " +
                "AND sp.%8$s = ?) prod " + "left join %9$s ing on ing.%25$s = prod.%7$s " +
                "WHERE prod.%7$s = ? " +
                "union " +
                "SELECT * from %4$s p, %5$s sp, " +
                        "(SELECT %9$s.*, allIngredients.%3$s " +
                        "from %9$s, (SELECT *, %10$s as %3$s from %11$s WHERE %12$s = ? " +
                        "union " +
                        "SELECT * , %13$s as %3$s from %14$s WHERE %12$s = ? " +
                        "union " +
                        "SELECT *, %15$s as %3$s from %16$s WHERE %12$s = ? " +
                        "union " +
                        "SELECT *, %24$s as %3$s from %17$s WHERE %12$s = ?) allIngredients " +
                        "WHERE %9$s.%18$s = allIngredients.ingredients_id) allIngredientsWithType " +
                        "WHERE p.%7$s = allIngredientsWithType.product_id AND sp.%6$s = p.%7$s " +
                        "AND sp.%8$s = ? " + ") finalProd " + "LEFT JOIN %19$s ap ON ap.%20$s = ? AND ap.%21$s = ? AND ap.%22$s = ? " +
                        "AND finalProd.%7$s = ap.%20$s " +
                        "LEFT JOIN %4$s pb ON ( pb.%7$s = ap.%23$s ) " +
                        "LEFT JOIN %5$s spb ON spb.%6$s = pb.%7$s ";

        // The quoted values become SQL string literals in the query text, while the unquoted ones
        // are table or column names.
        String command = String.format(raw, columns.toString(), "'main_recipe'",
                INGREDIENT_TYPE, "products", "store_product",
                "id", "external_id", "store_id",
                "ingredients", "'choice'", "products_choices",
                "products_external_id", "'ingredient'", "products_ingredients",
                "'extra'", "products_extras", "products_comments",
                "id", "advertisable_promotion", "base_product_id",
                "store_id", "weekday", "swap_product_id",
                "'comment'", "product_id");

        SQLiteDatabase d = helper.getReadableDatabase();
        return !(d instanceof SQLiteDatabase) ? d.rawQuery(command, args) : SQLiteInstrumentation
                .rawQuery(d, command, args);
    }

    /**
     * Projects only pb columns and, being first, writes no leading comma.
     */
    private static void addAdvertisableProductfieldsToProjection(StringBuilder columns) {
        Product product = new Product();

        List<DatabaseModel.DatabaseField> fields;
        fields = product.getFields();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                columns.append(",");
            }
            DatabaseModel.DatabaseField field = fields.get(i);
            columns.append(String.format(" pb.%1$s pb_%1$s", field.name));
        }
    }

    /**
     * Projects only spb columns, each after a comma, so it must follow
     * addAdvertisableProductfieldsToProjection.
     */
    private static void addAdvertisableStoreProductfieldsToProjection(StringBuilder columns) {
        StoreProduct storeProduct = new StoreProduct();


        List<DatabaseModel.DatabaseField> fields;
        fields = storeProduct.getFields();
        for (int i = 0; i < fields.size(); i++) {
            columns.append(",");
            DatabaseModel.DatabaseField field = fields.get(i);
            columns.append(String.format(" spb.%1$s spb_%1$s", field.name));
        }
    }

    /**
     * args bind the base product id, the swap product id and the weekday. The cursor is empty when
     * no such promotion exists, and otherwise returns one base_product_id row per matching
     * promotion row.
     */
    public static Cursor getWOTDProductMapping(DatabaseHelper helper, String[] args) {
        String raw = "SELECT %1$s FROM %2$s " + "WHERE %1$s = ? " + "AND %3$s = ? "
            + "AND %4$s = ?";

        String command = String.format(raw, "base_product_id",
            "advertisable_promotion", "swap_product_id",
            "weekday");

        SQLiteDatabase d = helper.getReadableDatabase();
        return !(d instanceof SQLiteDatabase) ? d.rawQuery(command, args) : SQLiteInstrumentation
            .rawQuery(d, command, args);
    }
}
