/*
 * Stores and reads Device rows in a Room database. Three write statements are built once in the
 * constructor, and each read builds its SQL query per call. insert and update suspend: each runs
 * its statement in a transaction through CoroutinesRoom.execute and resumes the caller with the
 * result. delete and the three queries block the calling thread instead, and each wraps its work
 * so statements and cursors are released even when a step throws. Every read turns each cursor row
 * into a Device with the same ten-column mapping.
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

import com.ixlerio.hdylight.data.entity.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Maps Device rows to and from the database, in the form room-compiler 2.6.1 generates for
 * DeviceDao.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDao_Impl implements DeviceDao {
  // Every statement and query in this class runs against this database.
  private final RoomDatabase __db;

  // Builds and binds the insert statement, and keeps its compiled statement for reuse between
  // calls.
  private final EntityInsertionAdapter<Device> __insertionAdapterOfDevice;

  private final EntityDeletionOrUpdateAdapter<Device> __updateAdapterOfDevice;

  // Holds the compiled delete statement so repeated deletes reuse it. Each acquire must be paired
  // with a release.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so a new Device with id 0 gets a fresh row id from
        // SQLite. Under OR REPLACE, any other id replaces the row that already has it.
        return "INSERT OR REPLACE INTO `Device` (`id`,`identifier`,`name`,`type`,`type_name`,`type_explain`,`type_image`,`state`,`rename`,`openState`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Device value) {
        // Bind positions follow the column list above, 1 to 10. Adding a column means changing the
        // SQL, these binds and the cursor mapping together.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getIdentifier());
        stmt.bindString(3, value.getName());
        stmt.bindLong(4, value.getType());
        stmt.bindString(5, value.getType_name());
        stmt.bindString(6, value.getType_explain());
        stmt.bindString(7, value.getType_image());
        stmt.bindLong(8, value.getState());
        stmt.bindString(9, value.getRename());
        stmt.bindLong(10, value.getOpenState());
      }
    };
    this.__updateAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint error fail the statement and undo its changes. A Device
        // whose id has no row updates nothing and raises no error.
        return "UPDATE OR ABORT `Device` SET `id` = ?,`identifier` = ?,`name` = ?,`type` = ?,`type_name` = ?,`type_explain` = ?,`type_image` = ?,`state` = ?,`rename` = ?,`openState` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Device value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getIdentifier());
        stmt.bindString(3, value.getName());
        stmt.bindLong(4, value.getType());
        stmt.bindString(5, value.getType_name());
        stmt.bindString(6, value.getType_explain());
        stmt.bindString(7, value.getType_image());
        stmt.bindLong(8, value.getState());
        stmt.bindString(9, value.getRename());
        stmt.bindLong(10, value.getOpenState());
        // The id is bound twice, as the new value and in WHERE, so an update never moves a row to
        // another id.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names regardless of case, so `device` here and `Device` in the
        // insert name the same table.
        final String _query = "DELETE FROM device WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final Device device, Continuation<? super Long> continuation) {
    // The true flag runs the callable in a transaction on Room's coroutine dispatcher, so the
    // suspending caller's thread is not blocked.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId gives SQLite's row id for the written row, which is the generated
          // one when the id was 0.
          final Long _result = __insertionAdapterOfDevice.insertAndReturnId(device);
          // Only marking success before endTransaction commits. If the insert throws, the finally
          // ends the transaction and it is rolled back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final Device device, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The changed-row count from handle is not passed on, so the caller gets Unit whether 0
          // or 1 rows changed.
          __updateAdapterOfDevice.handle(device);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public int delete(final int deviceId) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. The outer finally releases it even when binding or
    // executing throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, deviceId);
    try {
      __db.beginTransaction();
      try {
        // The number of rows deleted, which is 0 when no device has that id.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Device> getAllDevices() {
    // An empty table gives an empty list, never null.
    final String _sql = "SELECT * FROM device";
    // A pooled query object with 0 arguments, released in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false and null arguments mean no copy of the cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfTypeExplain = CursorUtil.getColumnIndexOrThrow(_cursor, "type_explain");
      final int _cursorIndexOfTypeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "type_image");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfRename = CursorUtil.getColumnIndexOrThrow(_cursor, "rename");
      final int _cursorIndexOfOpenState = CursorUtil.getColumnIndexOrThrow(_cursor, "openState");
      // Sized to the row count up front so the list does not grow while it fills.
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Device _item;
        // The argument order must match Device's constructor: id, identifier, name, type,
        // type_name, type_explain, type_image, state, rename, openState.
        _item = new Device(_cursor.getInt(_cursorIndexOfId),_cursor.getString(_cursorIndexOfIdentifier),_cursor.getString(_cursorIndexOfName),_cursor.getInt(_cursorIndexOfType),_cursor.getString(_cursorIndexOfTypeName),_cursor.getString(_cursorIndexOfTypeExplain),_cursor.getString(_cursorIndexOfTypeImage),_cursor.getInt(_cursorIndexOfState),_cursor.getString(_cursorIndexOfRename),_cursor.getInt(_cursorIndexOfOpenState));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed whether the mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Device> getDeviceForId(final String identity) {
    // Returns a list, so several devices with the same identifier all come back, and no match
    // gives an empty list.
    final String _sql = "SELECT * FROM device WHERE identifier = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single ? is bound at index 1, since SQLite parameter indexes start at 1.
    _statement.bindString(_argIndex, identity);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfTypeExplain = CursorUtil.getColumnIndexOrThrow(_cursor, "type_explain");
      final int _cursorIndexOfTypeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "type_image");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfRename = CursorUtil.getColumnIndexOrThrow(_cursor, "rename");
      final int _cursorIndexOfOpenState = CursorUtil.getColumnIndexOrThrow(_cursor, "openState");
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Device _item;
        _item = new Device(_cursor.getInt(_cursorIndexOfId),_cursor.getString(_cursorIndexOfIdentifier),_cursor.getString(_cursorIndexOfName),_cursor.getInt(_cursorIndexOfType),_cursor.getString(_cursorIndexOfTypeName),_cursor.getString(_cursorIndexOfTypeExplain),_cursor.getString(_cursorIndexOfTypeImage),_cursor.getInt(_cursorIndexOfState),_cursor.getString(_cursorIndexOfRename),_cursor.getInt(_cursorIndexOfOpenState));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Device> getTypeDevices(final int type) {
    // Filters on the integer type column. The int is widened by bindLong, as in the insert.
    final String _sql = "SELECT * FROM device WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfTypeExplain = CursorUtil.getColumnIndexOrThrow(_cursor, "type_explain");
      final int _cursorIndexOfTypeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "type_image");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfRename = CursorUtil.getColumnIndexOrThrow(_cursor, "rename");
      final int _cursorIndexOfOpenState = CursorUtil.getColumnIndexOrThrow(_cursor, "openState");
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Device _item;
        _item = new Device(_cursor.getInt(_cursorIndexOfId),_cursor.getString(_cursorIndexOfIdentifier),_cursor.getString(_cursorIndexOfName),_cursor.getInt(_cursorIndexOfType),_cursor.getString(_cursorIndexOfTypeName),_cursor.getString(_cursorIndexOfTypeExplain),_cursor.getString(_cursorIndexOfTypeImage),_cursor.getInt(_cursorIndexOfState),_cursor.getString(_cursorIndexOfRename),_cursor.getInt(_cursorIndexOfOpenState));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every Device column maps directly to an int or a String, so no type converters
  // are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
