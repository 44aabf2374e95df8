/*
 * Opens, creates, checks and clears the SQLite database behind McdAppDatabase, which holds two
 * tables, mcd_marketing and mcd_tid, and hands out one shared DAO for each. createOpenHelper wires
 * a RoomOpenHelper delegate into the configured SQLite helper factory. That delegate creates or
 * drops the tables, checks the on-disk schema against the expected one, and passes lifecycle calls
 * on to the registered callbacks. createInvalidationTracker names the same two tables so Room can
 * report changes to them. clearAllTables empties both tables in one transaction, and the DAO
 * getters build each DAO on first call and reuse it afterwards.
 */
package com.elrotia.library.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.dao.MarketingDao;
import app.db.dao.MarketingDaoImpl;
import app.db.dao.TidDao;
import app.db.dao.TidDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class McdAppDatabase_Impl extends McdAppDatabase {
  /**
   * Written once, under the lock in getMarketingDao. It is volatile so that the unlocked read
   * there sees a fully built DAO assigned by another thread.
   */
  public volatile MarketingDao _marketingDao;

  /**
   * Same role as _marketingDao, guarded the same way by getTidDao.
   */
  public volatile TidDao _tidDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2 goes to the delegate. RoomOpenHelper compares the two hashes after the
    // delegate with the hash stored in the database, so the first hash must stay equal to the one
    // createAllTables writes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Here id is the primary key without AUTOINCREMENT. mcd_tid below uses AUTOINCREMENT, so
        // SQLite assigns its ids and never reuses one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mcd_marketing` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, `freq` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mcd_tid` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channelId` INTEGER NOT NULL, `campaignId` INTEGER NOT NULL, `exposureId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `salerId` INTEGER NOT NULL, `tid` TEXT NOT NULL, `invalid_Timer` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that RoomOpenHelper reads back on later opens to decide whether
        // the stored schema matches this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3556b1d398cb7c11cbffd699301bab82')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `mcd_marketing`");
        _db.execSQL("DROP TABLE IF EXISTS `mcd_tid`");
        // Callbacks hear of the drop only after both tables are gone, so they see the database
        // already emptied.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is recorded and the invalidation tracker is set up on it before any
        // user callback runs. Callbacks therefore get a database that is ready for use.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before migration steps run. Nothing is restored
        // afterwards, because onPostMigrate is empty.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected columns are built here. Each Column takes a name, a type, a not-null flag,
        // a primary-key position (1 for id, 0 otherwise) and no default. The map capacity of 3
        // matches the three columns.
        final HashMap<String, TableInfo.Column> _columnsMcdMarketing = new HashMap<String, TableInfo.Column>(3);
        _columnsMcdMarketing.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcdMarketing.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcdMarketing.put("freq", new TableInfo.Column("freq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMcdMarketing = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMcdMarketing = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMcdMarketing = new TableInfo("mcd_marketing", _columnsMcdMarketing, _foreignKeysMcdMarketing, _indicesMcdMarketing);
        final TableInfo _existingMcdMarketing = TableInfo.read(_db, "mcd_marketing");
        // TableInfo equality covers columns, foreign keys and indices. An added, removed or
        // retyped column fails validation, and the message prints both layouts to show the
        // difference.
        if (! _infoMcdMarketing.equals(_existingMcdMarketing)) {
          return new RoomOpenHelper.ValidationResult(false, "mcd_marketing(com.elrotia.library.database.model.MarketingEntity).\n"
                  + " Expected:\n" + _infoMcdMarketing + "\n"
                  + " Found:\n" + _existingMcdMarketing);
        }
        final HashMap<String, TableInfo.Column> _columnsMcdTid = new HashMap<String, TableInfo.Column>(8);
        _columnsMcdTid.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcdTid.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcdTid.put("campaignId", new TableInfo.Column("campaignId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcdTid.put("exposureId", new TableInfo.Column("exposureId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcdTid.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcdTid.put("salerId", new TableInfo.Column("salerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcdTid.put("tid", new TableInfo.Column("tid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMcdTid.put("invalid_Timer", new TableInfo.Column("invalid_Timer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMcdTid = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMcdTid = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMcdTid = new TableInfo("mcd_tid", _columnsMcdTid, _foreignKeysMcdTid, _indicesMcdTid);
        final TableInfo _existingMcdTid = TableInfo.read(_db, "mcd_tid");
        // mcd_tid is checked only after mcd_marketing has passed. The first mismatch returns at
        // once, so a failure message names a single table.
        if (! _infoMcdTid.equals(_existingMcdTid)) {
          return new RoomOpenHelper.ValidationResult(false, "mcd_tid(com.elrotia.library.database.model.TidEntity).\n"
                  + " Expected:\n" + _infoMcdTid + "\n"
                  + " Found:\n" + _existingMcdTid);
        }
        // Both tables matched exactly, so validation passes.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3556b1d398cb7c11cbffd699301bab82", "6b6db7e7b24412c1ab2eb08ff46cc95a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the helper. No database connection is opened until
    // the helper is first asked for one.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty and the tracker watches
    // only the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mcd_marketing","mcd_tid");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the deletes, the checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction. Either both tables end up empty or, on failure,
      // neither changes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `mcd_marketing`");
      _db.execSQL("DELETE FROM `mcd_tid`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so it happens even if a delete throws. The full WAL checkpoint
      // writes pending pages into the main file, and then VACUUM shrinks it. VACUUM is skipped
      // while a caller's outer transaction is still open, because SQLite rejects VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MarketingDao getMarketingDao() {
    // Double-checked creation: the unlocked read serves the common case. The second null check
    // inside the lock stops two threads that both saw null from building two DAOs.
    if (_marketingDao != null) {
      return _marketingDao;
    } else {
      synchronized(this) {
        if(_marketingDao == null) {
          _marketingDao = new MarketingDaoImpl(this);
        }
        return _marketingDao;
      }
    }
  }

  @Override
  public TidDao getTidDao() {
    // Same double-checked creation as getMarketingDao, applied to the TidDao.
    if (_tidDao != null) {
      return _tidDao;
    } else {
      synchronized(this) {
        if(_tidDao == null) {
          _tidDao = new TidDaoImpl(this);
        }
        return _tidDao;
      }
    }
  }
}
