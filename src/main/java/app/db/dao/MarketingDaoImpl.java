/*
 * Room-style data access for the mcd_marketing table, keyed by id and holding time and freq. The
 * constructor prepares the insert and update statements against the shared RoomDatabase. insert
 * and update each run one statement inside their own transaction, and findById reads a single row
 * through a pooled query. Every binding and read uses the column order id, time, freq, so the SQL
 * strings, the bind methods and the cursor reads must change together.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.entity.MarketingEntity;

/**
 * marketing table db dao interface imp
 */
public final class MarketingDaoImpl implements MarketingDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<MarketingEntity> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<MarketingEntity> updateAdapter;

  public MarketingDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<MarketingEntity>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a duplicate id fail with a constraint error, and the surrounding
        // transaction in insert then rolls back.
        return "INSERT OR ABORT INTO `mcd_marketing` (`id`,`time`,`freq`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarketingEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.time);
        stmt.bindLong(3, value.freq);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<MarketingEntity>(database) {
      @Override
      public String createQuery() {
        // The fourth placeholder selects the row by its current id. Because the same id is bound
        // at positions 1 and 4, the key is rewritten to itself.
        return "UPDATE OR ABORT `mcd_marketing` SET `id` = ?,`time` = ?,`freq` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarketingEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.time);
        stmt.bindLong(3, value.freq);
        stmt.bindLong(4, value.id);
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "delete from mcd_marketing";
        return _query;
      }
    };
  }

  @Override
  public void insert(MarketingEntity entity) {
    // Room throws here if the call happens inside a coroutine-suspending transaction, where a
    // blocking transaction would deadlock.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(entity);
      // This line runs only if the insert did not throw. Otherwise endTransaction rolls back the
      // work.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(MarketingEntity entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If no row has this id, zero rows change and no error is raised.
      updateAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public MarketingEntity findById(int id) {
    final String _sql = "select * from mcd_marketing where id=?";
    // The query is borrowed from Room's pool with one argument slot and must be released, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // These calls throw if the table lacks a column, which makes schema drift fail loudly.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfFreq = CursorUtil.getColumnIndexOrThrow(_cursor, "freq");
      final MarketingEntity _result;
      // Only the first matching row is read. A missing id returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final int _tmpFreq;
        _tmpFreq = _cursor.getInt(_cursorIndexOfFreq);
        _result = new MarketingEntity(_tmpId,_tmpTime,_tmpFreq);
      }
      else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
