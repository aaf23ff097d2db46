/*
 * Saves, removes and lists LightScene rows through one RoomDatabase. insert runs a reusable
 * insertion adapter inside a write transaction through CoroutinesRoom. delete runs a shared DELETE
 * statement on the calling thread inside its own transaction. getLightScenes is a suspending read
 * that maps each cursor row to a LightScene by column name. The adapter and the delete statement
 * are built once in the constructor and reused by every call on this instance, while each query
 * acquires and releases its own RoomSQLiteQuery.
 */
package com.ixlerio.hdylight.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixlerio.hdylight.data.entity.LightScene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Maps LightScene rows to and from the database, in the form room-compiler 2.6.1 generates for
 * LightSceneDao.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LightSceneDao_Impl implements LightSceneDao {
  // Database that every query, transaction and statement of this instance runs against; the
  // adapter and statement below are bound to it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LightScene> __insertionAdapterOfLightScene;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public LightSceneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLightScene = new EntityInsertionAdapter<LightScene>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new id; any other id is
        // written as given and, through OR REPLACE, overwrites the row with that id. Example: id 0
        // yields a fresh id, while id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `LightScene` (`id`,`name`,`type`,`lightType`,`w`,`c`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LightScene value) {
        // Indexes 1 to 6 follow the column order of the INSERT above; reordering one side without
        // the other stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getLightType());
        stmt.bindLong(5, value.getW());
        stmt.bindLong(6, value.getC());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LightScene WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final LightScene lightScene, Continuation<? super Long> continuation) {
    // true asks CoroutinesRoom to run the block as a write; the continuation resumes with the id
    // returned below.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId yields the rowid SQLite reports for the written row, which for a 0
          // id is the one it assigned.
          final Long _result = __insertionAdapterOfLightScene.insertAndReturnId(lightScene);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public int delete(final int sceneId) {
    // delete blocks the caller's thread, and this throws if it is called while a suspending
    // transaction is open on this database.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sceneId);
    try {
      __db.beginTransaction();
      try {
        // Number of rows removed: 0 when no row has this id.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally so the shared statement goes back for reuse even if the
      // transaction throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Object getLightScenes(final int type, Continuation<? super List<LightScene>> continuation) {
    final String _sql = "SELECT * FROM LightScene WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // Cancelling the caller's coroutine triggers this signal, so the running query can be
    // cancelled with it.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the query as a plain read, outside any transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LightScene>>() {
      @Override
      public List<LightScene> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter; a missing
          // column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLightType = CursorUtil.getColumnIndexOrThrow(_cursor, "lightType");
          final int _cursorIndexOfW = CursorUtil.getColumnIndexOrThrow(_cursor, "w");
          final int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
          // Sized from the row count; a type with no rows gives an empty list, not null.
          final List<LightScene> _result = new ArrayList<LightScene>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LightScene _item;
            _item = new LightScene(_cursor.getInt(_cursorIndexOfId),_cursor.getString(_cursorIndexOfName),_cursor.getInt(_cursorIndexOfType),_cursor.getInt(_cursorIndexOfLightType),_cursor.getInt(_cursorIndexOfW),_cursor.getInt(_cursorIndexOfC));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Cursor and pooled query are both released even when mapping a row throws.
          _statement.release();
        }
      }
    }, continuation);
  }

  // No type converters are listed: every LightScene column is bound and read as a long, int or
  // string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
