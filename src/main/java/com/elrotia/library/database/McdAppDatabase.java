/*
 * Room database singleton for the MarketingEntity and TidEntity tables. getDatabase builds it once
 * under double-checked locking, and every later call returns that same instance.
 */
package com.elrotia.library.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.db.dao.MarketingDao;
import app.db.dao.TidDao;
import app.db.entity.MarketingEntity;
import app.db.entity.TidEntity;

/**
 * The app's Room database (marketing pop-up log and tids); McdAppDatabase_Impl is its generated code.
 */
@Database(entities = {MarketingEntity.class, TidEntity.class}, version = 2, exportSchema = false)
public abstract class McdAppDatabase extends RoomDatabase {

    private static final String DB_NAME = "mcd_app.db";
    // volatile lets the unsynchronized first check in getDatabase see a fully built instance.
    private static volatile McdAppDatabase instance;

    public abstract MarketingDao getMarketingDao();

    public abstract TidDao getTidDao();

    /** The callers' name for {@link #getMarketingDao()}. */
    public MarketingDao marketingDao() {
        return getMarketingDao();
    }

    /** The callers' name for {@link #getTidDao()}. */
    public TidDao tidDao() {
        return getTidDao();
    }

    public static McdAppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (McdAppDatabase.class) {
                if (instance == null) {
                    // Uses the application context, so the singleton holds no activity. When the
                    // schema version has no migration, tables are dropped and recreated and stored
                    // rows are lost; queries may also run on the main thread.
                    instance = Room.databaseBuilder(context.getApplicationContext(), McdAppDatabase.class, DB_NAME)
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
