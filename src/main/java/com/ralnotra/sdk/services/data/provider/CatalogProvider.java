/*
 * Exposes the catalog database to content resolvers. Each call maps its address to a table through
 * table() and runs the matching SQLite call on the shared helper. Each write announces the change
 * on the catalog's root address. Queries on the full-recipe address go to OrderingHelper instead.
 */
package com.ralnotra.sdk.services.data.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ralnotra.sdk.services.data.database.DatabaseHelper;
import com.ralnotra.sdk.services.data.provider.helper.OrderingHelper;

import java.util.List;

/**
 * Serves the catalog database at the addresses of {@link Contract}: a table's address reads,
 * inserts into and deletes from that table; the full-recipe address answers
 * OrderingHelper.getFullAdvertisableRecipe with the selection arguments. Every change is announced
 * on {@link Contract#CONTENT_URI}.
 */
public class CatalogProvider extends ContentProvider {

    private DatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    /**
     * Only the first path segment is used, so a table address with an id, such as categories/5,
     * resolves to categories. An empty path, or a name not in DatabaseHelper.TABLES, throws
     * IllegalArgumentException.
     */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !DatabaseHelper.TABLES.containsKey(segments.get(0))) {
            throw new IllegalArgumentException("No catalog table at " + uri);
        }
        return segments.get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Checked before table(), since this address starts with the advertisable_promotion
        // segment and would otherwise query that table; projection, selection and sort order are
        // not used for it.
        if (Contract.AdvertisablePromotions.CONTENT_FULL_ADVERTISABLE_RECIPE_URI.equals(uri)) {
            return OrderingHelper.getFullAdvertisableRecipe(mHelper, selectionArgs);
        }
        return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Always a directory type, even for an address carrying an id.
        return "vnd.android.cursor.dir/" + Contract.AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, which is appended as it is; the change is
        // announced either way.
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        notifyChange();
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        notifyChange();
        return count;
    }

    private void notifyChange() {
        // Changes to any table are announced on the root address, not on the table's own address.
        getContext().getContentResolver().notifyChange(Contract.CONTENT_URI, null, false);
    }
}
