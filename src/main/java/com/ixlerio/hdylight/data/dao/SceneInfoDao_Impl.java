/*
 * Saves, updates, removes and lists SceneInfo rows through one RoomDatabase. insert and update are
 * suspending, and each runs its adapter in a write transaction through CoroutinesRoom. delete and
 * getAllSceneInfos block the calling thread and throw if called inside a suspending transaction.
 * The insertion and update adapters and the delete statement are created once per instance and
 * reused, while getAllSceneInfos acquires a fresh RoomSQLiteQuery on each call and releases it
 * with its cursor.
 */
package com.ixlerio.hdylight.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixlerio.hdylight.data.entity.SceneInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Maps SceneInfo rows to and from the database, in the form room-compiler 2.6.1 generates for
 * SceneInfoDao.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SceneInfoDao_Impl implements SceneInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SceneInfo> __insertionAdapterOfSceneInfo;

  private final EntityDeletionOrUpdateAdapter<SceneInfo> __updateAdapterOfSceneInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SceneInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSceneInfo = new EntityInsertionAdapter<SceneInfo>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the id; a non-zero id overwrites
        // the row with that id through OR REPLACE. Example: id 0 gets a new id, while id 3
        // replaces row 3.
        return "INSERT OR REPLACE INTO `SceneInfo` (`id`,`name`,`type`,`deviceCount`,`imageName`,`identifiers`,`sceneType`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SceneInfo value) {
        // Indexes 1 to 7 follow the column list of the INSERT above and must stay in the same
        // order.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getDeviceCount());
        stmt.bindString(5, value.getImageName());
        stmt.bindString(6, value.getIdentifiers());
        stmt.bindLong(7, value.getSceneType());
      }
    };
    this.__updateAdapterOfSceneInfo = new EntityDeletionOrUpdateAdapter<SceneInfo>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint failure undo this statement and throw; an id that matches no
        // row changes nothing and raises no error.
        return "UPDATE OR ABORT `SceneInfo` SET `id` = ?,`name` = ?,`type` = ?,`deviceCount` = ?,`imageName` = ?,`identifiers` = ?,`sceneType` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SceneInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getDeviceCount());
        stmt.bindString(5, value.getImageName());
        stmt.bindString(6, value.getIdentifiers());
        stmt.bindLong(7, value.getSceneType());
        // Index 8 feeds the WHERE clause, so the row is found by the same id that index 1 writes
        // back, and update never changes a row's id.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SceneInfo WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final SceneInfo sceneInfo, Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // The rowid SQLite reports for the written row, the newly assigned one when id was 0.
          final Long _result = __insertionAdapterOfSceneInfo.insertAndReturnId(sceneInfo);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final SceneInfo sceneInfo, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, which is dropped here, so callers cannot
          // tell when an unknown id updated nothing.
          __updateAdapterOfSceneInfo.handle(sceneInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public int delete(final int sceneId) {
    // This method runs on the caller's thread, and this throws if a suspending transaction is open
    // on this database.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sceneId);
    try {
      __db.beginTransaction();
      try {
        // 0 when no row has sceneId, otherwise the count of deleted rows.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Returned in the outer finally so a failed transaction does not leave the shared statement
      // acquired.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<SceneInfo> getAllSceneInfos() {
    final String _sql = "SELECT * FROM SceneInfo";
    // The argument count is 0 because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This is a blocking read on the caller's thread and, unlike getLightScenes, it has no
    // cancellation signal.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looked up by name so the column order of the table does not matter; a missing column
      // throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDeviceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCount");
      final int _cursorIndexOfImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "imageName");
      final int _cursorIndexOfIdentifiers = CursorUtil.getColumnIndexOrThrow(_cursor, "identifiers");
      final int _cursorIndexOfSceneType = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneType");
      // Sized from the row count; an empty table yields an empty list.
      final List<SceneInfo> _result = new ArrayList<SceneInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SceneInfo _item;
        _item = new SceneInfo(_cursor.getInt(_cursorIndexOfId),_cursor.getString(_cursorIndexOfName),_cursor.getInt(_cursorIndexOfType),_cursor.getInt(_cursorIndexOfDeviceCount),_cursor.getString(_cursorIndexOfImageName),_cursor.getString(_cursorIndexOfIdentifiers),_cursor.getInt(_cursorIndexOfSceneType));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are released even if building a SceneInfo throws.
      _statement.release();
    }
  }

  // No converter classes are listed; every column is bound and read as a long, int or string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
