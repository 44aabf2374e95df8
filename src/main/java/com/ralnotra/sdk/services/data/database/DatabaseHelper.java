/*
 * Defines and opens the catalog database. TABLES holds each table name with its column
 * definitions, and in one ordered map it does two jobs: onCreate makes the schema from it, and
 * CatalogManager.write picks which response keys to insert from it. A single instance is kept for
 * the current application context. Raising VERSION makes onUpgrade drop every table and create it
 * again, so the tables hold only data that a later catalog sync can download again.
 */
package com.ralnotra.sdk.services.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The catalog database: the market's recipes, categories and ingredients, and what each store
 * sells (prices, categories, day parts, points of distribution), as the catalog sync downloads them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "catalog.db";
    /**
     * Raising this runs onUpgrade on existing installs, which removes every downloaded catalog
     * row.
     */
    private static final int VERSION = 1;

    /**
     * Each table with its columns.
     */
    public static final Map<String, String> TABLES = new LinkedHashMap<>();

    static {
        TABLES.put("products", "external_id INTEGER PRIMARY KEY, id TEXT, name TEXT, long_name TEXT, short_name TEXT,"
                + " marketing_name TEXT, description TEXT, product_information TEXT, menu_item_number TEXT,"
                + " product_type INTEGER, advertisable_base_product_id INTEGER, customer_friendly INTEGER, do_not_show INTEGER, image_url TEXT,"
                + " max_qtty_allowed_per_order INTEGER, max_extra_ingredients_quantity INTEGER");
        TABLES.put("store_product", "id INTEGER, store_id INTEGER, price_eat_in REAL, price_take_out REAL,"
                + " price_delivery REAL, energy REAL, PRIMARY KEY (id, store_id)");
        TABLES.put("categories", "id INTEGER PRIMARY KEY, category_id INTEGER, name TEXT, type INTEGER, display_order INTEGER,"
                + " parent_display_category_id INTEGER");
        TABLES.put("store_product_category", "store_id INTEGER, category_id INTEGER, product_id INTEGER,"
                + " display_order INTEGER, display_size_selection INTEGER");
        TABLES.put("menu_types", "id INTEGER PRIMARY KEY, long_name TEXT, short_name TEXT");
        TABLES.put("store_product_menu_types", "store_product_id INTEGER, store_product_store_id INTEGER, menu_types_id INTEGER");
        TABLES.put("pods", "sale_type_id INTEGER PRIMARY KEY, type_name TEXT");
        TABLES.put("store_product_pods", "store_product_id INTEGER, store_product_store_id INTEGER, pods_sale_type_id INTEGER");
        TABLES.put("ingredients", "id INTEGER PRIMARY KEY, product_id INTEGER, default_quantity INTEGER, min_quantity INTEGER,"
                + " max_quantity INTEGER, charge_threshold INTEGER, refund_threshold INTEGER, cost_inclusive INTEGER,"
                + " reference_price_product_code INTEGER, default_solution INTEGER, is_customer_friendly INTEGER,"
                + " display_order INTEGER");
        // The four product link tables share one column layout and differ only in name.
        for (String link : new String[]{"products_ingredients", "products_choices", "products_extras", "products_comments"}) {
            TABLES.put(link, "products_external_id INTEGER, ingredients_id INTEGER, store_product_id INTEGER,"
                    + " store_product_store_id INTEGER");
        }
        TABLES.put("dimensions", "product_id INTEGER, size_code TEXT, show_size_to_customer INTEGER");
        TABLES.put("store_product_dimensions", "dimensions_product_id INTEGER, store_product_id INTEGER, store_product_store_id INTEGER");
        TABLES.put("advertisable_promotion", "base_product_id INTEGER, swap_product_id INTEGER, store_id INTEGER, weekday INTEGER");
        TABLES.put("facilities", "id INTEGER PRIMARY KEY, name TEXT");
        TABLES.put("feedback_types", "id INTEGER PRIMARY KEY, name TEXT");
        TABLES.put("payment_methods", "id INTEGER PRIMARY KEY, name TEXT");
        TABLES.put("tender_types", "id INTEGER PRIMARY KEY, name TEXT");
        TABLES.put("promotions", "id INTEGER PRIMARY KEY, name TEXT");
        // Keyed by store id, so each store has at most one row; its presence is what the
        // hasCatalogDownloaded checks test.
        TABLES.put("store_catalogs", "store_id INTEGER PRIMARY KEY, version INTEGER");
        TABLES.put("social_networks", "id INTEGER PRIMARY KEY, name TEXT");
        TABLES.put("app_parameters", "name TEXT PRIMARY KEY, value TEXT");
    }

    private static DatabaseHelper sInstance;
    /**
     * Compared by reference to decide when to build a new helper.
     */
    private static Context sApplication;

    private DatabaseHelper(Context context) {
        super(context.getApplicationContext(), NAME, null, VERSION);
    }

    /**
     * The catalog database of the application (made again when the application context is a new
     * one).
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // Falls back to the given context when it has no application context, so the helper always
        // gets a non-null context.
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new helper is made only when none exists yet or the application context is a different
        // object; otherwise every caller shares one.
        if (sInstance == null || sApplication != application) {
            sInstance = new DatabaseHelper(application);
            sApplication = application;
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Map.Entry<String, String> table : TABLES.entrySet()) {
            // Table names and column text are concatenated into the SQL, so they must already be
            // valid SQLite, as the fixed entries in TABLES are.
            db.execSQL("CREATE TABLE " + table.getKey() + " (" + table.getValue() + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Removes every catalog table and its rows, then builds the current schema; the catalog
        // stays empty until the next sync.
        for (String table : TABLES.keySet()) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
