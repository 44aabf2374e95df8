/*
 * Room-style data access for the mcd_tid table. It prepares insert, update, delete-by-id and
 * delete-all statements in the constructor, and runs each write inside its own transaction on the
 * shared RoomDatabase. Entity fields map to columns by position: sendCount to channelId,
 * successCount to campaignId, failCount to exposureId, status to groupId, priority to salerId, and
 * timestamp to invalid_Timer. getAll reads the same mapping back, so the inserts, the updates and
 * getAll must change together.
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

import app.db.entity.TidEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * tid table db operator imp
 */
public final class TidDaoImpl implements TidDao {

  public final RoomDatabase database;

  public final EntityInsertionAdapter<TidEntity> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<TidEntity> updateAdapter;

  public final SharedSQLiteStatement deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<TidEntity> deletionAdapter;

  public TidDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<TidEntity>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh row id. For example,
        // id 0 inserts as a new row, while id 7 is stored as 7 and aborts if 7 already exists.
        return "INSERT OR ABORT INTO `mcd_tid` (`id`,`channelId`,`campaignId`,`exposureId`,`groupId`,`salerId`,`tid`,`invalid_Timer`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TidEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.sendCount);
        stmt.bindLong(3, value.successCount);
        stmt.bindLong(4, value.failCount);
        stmt.bindLong(5, value.status);
        stmt.bindLong(6, value.priority);
        // A null tid is bound as SQL NULL, because bindString does not accept null.
        if (value.getTid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTid());
        }
        stmt.bindLong(8, value.timestamp);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<TidEntity>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `mcd_tid` SET `id` = ?,`channelId` = ?,`campaignId` = ?,`exposureId` = ?,`groupId` = ?,`salerId` = ?,`tid` = ?,`invalid_Timer` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TidEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.sendCount);
        stmt.bindLong(3, value.successCount);
        stmt.bindLong(4, value.failCount);
        stmt.bindLong(5, value.status);
        stmt.bindLong(6, value.priority);
        if (value.getTid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTid());
        }
        stmt.bindLong(8, value.timestamp);
        // The ninth placeholder is the WHERE key, so only the row with this id is changed.
        stmt.bindLong(9, value.id);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TidEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `mcd_tid` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TidEntity value) {
        // Only the id is bound, so the other fields of the entity play no part in which row is
        // deleted.
        stmt.bindLong(1, value.id);
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "delete from mcd_tid";
        return _query;
      }
    };
  }

  @Override
  public void insert(TidEntity tidEntity){
    // setTransactionSuccessful is skipped if the insert throws, and endTransaction then rolls
    // back.
    database.beginTransaction();
    try {
      insertionAdapter.insert(tidEntity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(TidEntity tidEntity){
    database.beginTransaction();
    try {
      deletionAdapter.handle(tidEntity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after
    // endTransaction, in the finally block, so it returns to reuse even on failure.
    final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAdapter.release(_stmt);
    }
  }

  @Override
  public List<TidEntity> getAll() {
    // Rows come back with the highest id first. With ids assigned as described above, newer rows
    // lead.
    final String _sql = "select * from mcd_tid order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSendCount = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfSuccessCount = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "exposureId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "salerId");
      final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "invalid_Timer");
      // The list is sized from the row count. An empty table gives an empty list, never null.
      final List<TidEntity> _result = new ArrayList<TidEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TidEntity _item;
        _item = new TidEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.sendCount = _cursor.getInt(_cursorIndexOfSendCount);
        _item.successCount = _cursor.getInt(_cursorIndexOfSuccessCount);
        _item.failCount = _cursor.getInt(_cursorIndexOfFailCount);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        final String _tmpTid;
        // A NULL tid column reads back as null and is stored that way through setTid.
        _tmpTid = _cursor.getString(_cursorIndexOfTid);
        _item.setTid(_tmpTid);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
