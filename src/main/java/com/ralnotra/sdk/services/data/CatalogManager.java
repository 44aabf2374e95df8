/*
 * Syncs the catalog. sync fetches the market catalog first and, only after it has been written,
 * the store catalog. Each response is written by write in one transaction, and only the tables
 * listed in DatabaseHelper.TABLES are taken from it. finished records the outcome in the shared
 * static status and notifies content observers. The hasCatalogDownloaded checks read the
 * store_catalogs rows that write adds for each store catalog.
 */
package com.ralnotra.sdk.services.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.data.database.DatabaseHelper;
import com.ralnotra.sdk.services.data.database.Transaction;
import com.ralnotra.sdk.services.data.provider.Contract;
import com.ralnotra.sdk.services.network.RequestProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The catalog sync: downloads the market's catalog and a store's catalog from the middleware
 * (each an object of table name to rows), writes them into the catalog database and announces the
 * change on {@link Contract#CONTENT_URI}. The status is in progress (0), idle (1) or failed (2).
 */
public class CatalogManager {

    public static final int SYNC_STATUS_IN_PROGRESS = 0;
    public static final int SYNC_STATUS_IDLE = 1;
    public static final int SYNC_STATUS_ERROR = 2;

    /**
     * Volatile because sync's callbacks set it and any thread may read it through getSyncStatus;
     * it starts idle so that no sync having run reads as idle.
     */
    private static volatile int sSyncStatus = SYNC_STATUS_IDLE;

    private CatalogManager() {
    }

    public static int getSyncStatus() {
        return sSyncStatus;
    }

    /**
     * The key a catalog version is kept under in the preferences (kept by
     * LocalDataManager.clearAllExceptCatalog).
     */
    public static String getDynamicKey(String name) {
        return LocalDataManager.catalogKey(name);
    }

    public static boolean hasCatalogDownloaded() {
        return hasCatalogDownloaded(McDonalds.getContext());
    }

    /**
     * Whether a store's catalog has been downloaded.
     */
    public static boolean hasCatalogDownloaded(Context context) {
        // Any row at all counts: SELECT 1 with LIMIT 1 returns a row exactly when store_catalogs
        // is not empty.
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery("SELECT 1 FROM store_catalogs LIMIT 1", null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Whether the catalog of that store has been downloaded.
     */
    public static boolean hasCatalogDownloaded(Context context, int storeId) {
        // Counts only that store's rows, so after only store 5 is synced this is true for 5 and
        // false for 7.
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context).getReadableDatabase(),
                "store_catalogs", "store_id = ?", new String[]{String.valueOf(storeId)}) > 0;
    }

    /**
     * Downloads the market's catalog and, when a store is given, that store's catalog, and
     * writes them; the status is in progress until both are written (or one failed).
     */
    public static void sync(final Context context, final Integer storeId, final MiddlewareConnector connector) {
        // Set before the first request, so a caller that polls right after calling sync already
        // sees in progress.
        sSyncStatus = SYNC_STATUS_IN_PROGRESS;
        connector.send(RequestProvider.MethodType.GET, "/catalog/market", null, null, null, JsonObject.class, new AsyncListener<JsonObject>() {
            @Override
            public void onResponse(JsonObject market, AsyncToken token, AsyncException exception) {
                // A failed or empty market response ends the sync as an error, and no store
                // request is sent.
                if (exception != null || market == null) {
                    finished(context, false);
                    return;
                }
                // The market is written before the store request is sent, so if the store request
                // later fails the market rows stay written while the status reads error.
                write(context, market, null);
                // Without a store id the sync is complete once the market is written.
                if (storeId == null) {
                    finished(context, true);
                    return;
                }
                Map<String, String> query = new HashMap<>();
                query.put("storeId", String.valueOf(storeId));
                // Nested in the market callback, which gives the order market first and then
                // store; the two requests never run in parallel.
                connector.send(RequestProvider.MethodType.GET, "/catalog/store", query, null, null, JsonObject.class, new AsyncListener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject store, AsyncToken token, AsyncException exception) {
                        // Failure here ends the whole sync as an error, although the market
                        // catalog was already written.
                        if (exception != null || store == null) {
                            finished(context, false);
                        } else {
                            write(context, store, storeId);
                            finished(context, true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs once per sync on every path, success or failure, so the status never stays in progress
     * after a response has arrived.
     */
    private static void finished(Context context, boolean success) {
        // success true gives idle (1) and false gives error (2).
        sSyncStatus = success ? SYNC_STATUS_IDLE : SYNC_STATUS_ERROR;
        context.getContentResolver().notifyChange(Contract.CONTENT_URI, null, false);
        // named as well: the store catalogs' observers (StoreCatalogObserver) listen on it
        context.getContentResolver().notifyChange(Contract.StoreCatalogs.CONTENT_URI, null, false);
    }

    /**
     * Writes the rows of the known tables; a store's catalog also records that the store's
     * catalog is present.
     */
    static void write(Context context, JsonObject tables, Integer storeId) {
        // The inserts and the store_catalogs row are committed together; finish runs in the
        // finally block even when a row throws before commit is reached.
        Transaction transaction = new Transaction(context);
        try {
            // Only keys of TABLES are read, so any other key in the response is ignored, including
            // "version", which is used only for the store_catalogs row.
            for (String table : DatabaseHelper.TABLES.keySet()) {
                JsonElement rows = tables.get(table);
                // A missing table or one that is not an array is skipped. Each row must be a JSON
                // object, or getAsJsonObject throws and commit is never reached.
                if (rows != null && rows.isJsonArray()) {
                    for (JsonElement row : (JsonArray) rows) {
                        transaction.insert(table, values(row.getAsJsonObject()));
                    }
                }
            }
            // Only a store catalog adds this row, and it is what hasCatalogDownloaded(context,
            // storeId) counts.
            if (storeId != null) {
                ContentValues storeCatalog = new ContentValues();
                storeCatalog.put("store_id", storeId);
                // A response without "version" records version 0.
                storeCatalog.put("version", tables.has("version") ? tables.get("version").getAsInt() : 0);
                transaction.insert("store_catalogs", storeCatalog);
            }
            transaction.commit();
        } finally {
            transaction.finish();
        }
        // Runs only after the transaction has finished, so the reload reads the newly written
        // app_parameters rows.
        AppParameters.reload();
    }

    /**
     * Turns one JSON row into column values. JSON null becomes SQL NULL, true and false become 1
     * and 0, and a whole number becomes a long, so 3.0 is stored as 3. A fractional number stays a
     * double (2.5), and anything else is stored as its string.
     */
    private static ContentValues values(JsonObject row) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, JsonElement> column : row.entrySet()) {
            JsonElement value = column.getValue();
            if (value == null || value.isJsonNull()) {
                values.putNull(column.getKey());
            } else if (value.isJsonPrimitive() && ((JsonPrimitive) value).isBoolean()) {
                values.put(column.getKey(), value.getAsBoolean() ? 1 : 0);
            } else if (value.isJsonPrimitive() && ((JsonPrimitive) value).isNumber()) {
                double number = value.getAsDouble();
                // The check for a whole number: rint(4.0) equals 4.0, so the long branch runs,
                // while rint(4.2) is 4.0, which differs, so 4.2 stays a double.
                if (number == Math.rint(number)) {
                    values.put(column.getKey(), value.getAsLong());
                } else {
                    values.put(column.getKey(), number);
                }
            } else {
                values.put(column.getKey(), value.getAsString());
            }
        }
        return values;
    }
}
