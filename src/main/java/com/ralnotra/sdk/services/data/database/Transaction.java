/*
 * Groups catalog writes into one SQLite transaction on the shared helper's writable database. The
 * constructor begins it and the inserts run inside it. commit marks it successful, and finish ends
 * it, keeping the rows only when commit came first. Every call must be made on the thread that
 * built the object, since Android ties a database transaction to its thread.
 */
package com.ralnotra.sdk.services.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * One write to the catalog database: rows are inserted (replacing rows with the same key), then
 * {@link #commit()} keeps them; {@link #finish()} ends the write, dropping them when no commit came.
 */
public class Transaction {

    private final SQLiteDatabase mDatabase;

    /**
     * Every instance must reach finish(), best in a finally block; otherwise the transaction stays
     * open and holds the database.
     */
    public Transaction(Context context) {
        mDatabase = DatabaseHelper.getInstance(context).getWritableDatabase();
        mDatabase.beginTransaction();
    }

    public void insert(List<? extends DatabaseModel> rows) {
        if (rows == null) {
            return;
        }
        for (DatabaseModel row : rows) {
            // CONFLICT_REPLACE removes any row that clashes on a unique key before inserting, so
            // rows sent again overwrite rather than fail.
            mDatabase.insertWithOnConflict(row.getTableName(), null, row.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Inserts a row given as column values into the table.
     */
    public void insert(String table, android.content.ContentValues row) {
        mDatabase.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void commit() {
        mDatabase.setTransactionSuccessful();
    }

    public void finish() {
        mDatabase.endTransaction();
    }
}
