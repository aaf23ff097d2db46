/*
 * Stores and loads DeviceProperties rows in the DeviceProperties SQLite table through Room, with
 * every method exposed as a coroutine call that takes a Continuation and returns Object. Insert
 * and update bind the same 46 columns in the same order, and update adds the id once more as the
 * WHERE key. Delete and select both pick rows by the pair identifierId and type rather than by id.
 * All three writes run inside a database transaction, while the read runs outside one and returns
 * null when no row matches. Booleans are written as 1 or 0 and read back as true for any nonzero
 * value.
 */
package com.ixlerio.hdylight.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixlerio.hdylight.data.entity.DeviceProperties;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds the database and three reusable statement helpers that the constructor builds once and
 * that every call of the DAO methods then shares.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DevicePropertiesDao_Impl implements DevicePropertiesDao {
  // The single database handle used for transactions, the adapters and the raw query in
  // getDevicePropertiesByIdentifierId.
  private final RoomDatabase __db;

  // Writes one entity with the INSERT text and bindings defined in the constructor.
  private final EntityInsertionAdapter<DeviceProperties> __insertionAdapterOfDeviceProperties;

  // Writes one entity with the UPDATE text and bindings defined in the constructor, matching on
  // id.
  private final EntityDeletionOrUpdateAdapter<DeviceProperties> __updateAdapterOfDeviceProperties;

  // Pooled DELETE statement; callers must acquire it, bind both arguments and release it when
  // done, as deleteDevicePropertiesByIdentifierId does.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDevicePropertiesByIdentifierId;

  // Only stores the database and defines the SQL and binding logic of the three helpers; nothing
  // is read or written here.
  public DevicePropertiesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceProperties = new EntityInsertionAdapter<DeviceProperties>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an entity whose id is 0 is inserted
        // without an explicit key, while any nonzero id is inserted as given; OR ABORT makes a
        // constraint conflict fail the statement and so the surrounding transaction.
        return "INSERT OR ABORT INTO `DeviceProperties` (`id`,`type`,`identifierId`,`isPower`,`isLowerPower`,`isUpperPower`,`isSidePower`,`brightness`,`model`,`musicModel`,`musicSensitivity`,`sceneModel`,`isOpenTimer`,`openHour`,`openMin`,`openDate`,`isCloseTimer`,`closeHour`,`closeMin`,`closeDate`,`isOpenLowerTimer`,`openLowerHour`,`openLowerMin`,`openLowerDate`,`isCloseLowerTimer`,`closeLowerHour`,`closeLowerMin`,`closeLowerDate`,`isOpenUpperTimer`,`openUpperHour`,`openUpperMin`,`openUpperDate`,`isCloseUpperTimer`,`closeUpperHour`,`closeUpperMin`,`closeUpperDate`,`isOpenSideTimer`,`openSideHour`,`openSideMin`,`openSideDate`,`isCloseSideTimer`,`closeSideHour`,`closeSideMin`,`closeSideDate`,`rgbLine`,`isSync`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DeviceProperties value) {
        // Indexes are 1-based and must follow the column list above exactly; 46 placeholders, 46
        // binds, so adding or moving a column means changing the SQL and every index after it.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getIdentifierId());
        // SQLite has no boolean type, so each flag goes in as 1 for true and 0 for false; the read
        // path turns any nonzero value back into true.
        final int _tmp = value.isPower() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1 = value.isLowerPower() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2 = value.isUpperPower() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3 = value.isSidePower() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        // Integer getters are widened to long by bindLong, so no value is lost on the way in.
        stmt.bindLong(8, value.getBrightness());
        stmt.bindLong(9, value.getModel());
        stmt.bindLong(10, value.getMusicModel());
        stmt.bindLong(11, value.getMusicSensitivity());
        stmt.bindLong(12, value.getSceneModel());
        final int _tmp_4 = value.isOpenTimer() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        stmt.bindLong(14, value.getOpenHour());
        stmt.bindLong(15, value.getOpenMin());
        stmt.bindLong(16, value.getOpenDate());
        final int _tmp_5 = value.isCloseTimer() ? 1 : 0;
        stmt.bindLong(17, _tmp_5);
        stmt.bindLong(18, value.getCloseHour());
        stmt.bindLong(19, value.getCloseMin());
        stmt.bindLong(20, value.getCloseDate());
        final int _tmp_6 = value.isOpenLowerTimer() ? 1 : 0;
        stmt.bindLong(21, _tmp_6);
        stmt.bindLong(22, value.getOpenLowerHour());
        stmt.bindLong(23, value.getOpenLowerMin());
        stmt.bindLong(24, value.getOpenLowerDate());
        final int _tmp_7 = value.isCloseLowerTimer() ? 1 : 0;
        stmt.bindLong(25, _tmp_7);
        stmt.bindLong(26, value.getCloseLowerHour());
        stmt.bindLong(27, value.getCloseLowerMin());
        stmt.bindLong(28, value.getCloseLowerDate());
        final int _tmp_8 = value.isOpenUpperTimer() ? 1 : 0;
        stmt.bindLong(29, _tmp_8);
        stmt.bindLong(30, value.getOpenUpperHour());
        stmt.bindLong(31, value.getOpenUpperMin());
        stmt.bindLong(32, value.getOpenUpperDate());
        final int _tmp_9 = value.isCloseUpperTimer() ? 1 : 0;
        stmt.bindLong(33, _tmp_9);
        stmt.bindLong(34, value.getCloseUpperHour());
        stmt.bindLong(35, value.getCloseUpperMin());
        stmt.bindLong(36, value.getCloseUpperDate());
        final int _tmp_10 = value.isOpenSideTimer() ? 1 : 0;
        stmt.bindLong(37, _tmp_10);
        stmt.bindLong(38, value.getOpenSideHour());
        stmt.bindLong(39, value.getOpenSideMin());
        stmt.bindLong(40, value.getOpenSideDate());
        final int _tmp_11 = value.isCloseSideTimer() ? 1 : 0;
        stmt.bindLong(41, _tmp_11);
        stmt.bindLong(42, value.getCloseSideHour());
        stmt.bindLong(43, value.getCloseSideMin());
        stmt.bindLong(44, value.getCloseSideDate());
        // rgbLine and isSync fill the last two slots, 45 and 46, matching the end of the column
        // list.
        stmt.bindLong(45, value.getRgbLine());
        final int _tmp_12 = value.isSync() ? 1 : 0;
        stmt.bindLong(46, _tmp_12);
      }
    };
    this.__updateAdapterOfDeviceProperties = new EntityDeletionOrUpdateAdapter<DeviceProperties>(__db) {
      @Override
      protected String createQuery() {
        // Sets every column, id included, then matches the row by id, giving 47 placeholders: 46
        // for SET and one for WHERE.
        return "UPDATE OR ABORT `DeviceProperties` SET `id` = ?,`type` = ?,`identifierId` = ?,`isPower` = ?,`isLowerPower` = ?,`isUpperPower` = ?,`isSidePower` = ?,`brightness` = ?,`model` = ?,`musicModel` = ?,`musicSensitivity` = ?,`sceneModel` = ?,`isOpenTimer` = ?,`openHour` = ?,`openMin` = ?,`openDate` = ?,`isCloseTimer` = ?,`closeHour` = ?,`closeMin` = ?,`closeDate` = ?,`isOpenLowerTimer` = ?,`openLowerHour` = ?,`openLowerMin` = ?,`openLowerDate` = ?,`isCloseLowerTimer` = ?,`closeLowerHour` = ?,`closeLowerMin` = ?,`closeLowerDate` = ?,`isOpenUpperTimer` = ?,`openUpperHour` = ?,`openUpperMin` = ?,`openUpperDate` = ?,`isCloseUpperTimer` = ?,`closeUpperHour` = ?,`closeUpperMin` = ?,`closeUpperDate` = ?,`isOpenSideTimer` = ?,`openSideHour` = ?,`openSideMin` = ?,`openSideDate` = ?,`isCloseSideTimer` = ?,`closeSideHour` = ?,`closeSideMin` = ?,`closeSideDate` = ?,`rgbLine` = ?,`isSync` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DeviceProperties value) {
        // Slots 1 to 46 are bound exactly as in the insert adapter, so both adapters must be
        // changed together when a column changes.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getIdentifierId());
        final int _tmp = value.isPower() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1 = value.isLowerPower() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2 = value.isUpperPower() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3 = value.isSidePower() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        stmt.bindLong(8, value.getBrightness());
        stmt.bindLong(9, value.getModel());
        stmt.bindLong(10, value.getMusicModel());
        stmt.bindLong(11, value.getMusicSensitivity());
        stmt.bindLong(12, value.getSceneModel());
        final int _tmp_4 = value.isOpenTimer() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        stmt.bindLong(14, value.getOpenHour());
        stmt.bindLong(15, value.getOpenMin());
        stmt.bindLong(16, value.getOpenDate());
        final int _tmp_5 = value.isCloseTimer() ? 1 : 0;
        stmt.bindLong(17, _tmp_5);
        stmt.bindLong(18, value.getCloseHour());
        stmt.bindLong(19, value.getCloseMin());
        stmt.bindLong(20, value.getCloseDate());
        final int _tmp_6 = value.isOpenLowerTimer() ? 1 : 0;
        stmt.bindLong(21, _tmp_6);
        stmt.bindLong(22, value.getOpenLowerHour());
        stmt.bindLong(23, value.getOpenLowerMin());
        stmt.bindLong(24, value.getOpenLowerDate());
        final int _tmp_7 = value.isCloseLowerTimer() ? 1 : 0;
        stmt.bindLong(25, _tmp_7);
        stmt.bindLong(26, value.getCloseLowerHour());
        stmt.bindLong(27, value.getCloseLowerMin());
        stmt.bindLong(28, value.getCloseLowerDate());
        final int _tmp_8 = value.isOpenUpperTimer() ? 1 : 0;
        stmt.bindLong(29, _tmp_8);
        stmt.bindLong(30, value.getOpenUpperHour());
        stmt.bindLong(31, value.getOpenUpperMin());
        stmt.bindLong(32, value.getOpenUpperDate());
        final int _tmp_9 = value.isCloseUpperTimer() ? 1 : 0;
        stmt.bindLong(33, _tmp_9);
        stmt.bindLong(34, value.getCloseUpperHour());
        stmt.bindLong(35, value.getCloseUpperMin());
        stmt.bindLong(36, value.getCloseUpperDate());
        final int _tmp_10 = value.isOpenSideTimer() ? 1 : 0;
        stmt.bindLong(37, _tmp_10);
        stmt.bindLong(38, value.getOpenSideHour());
        stmt.bindLong(39, value.getOpenSideMin());
        stmt.bindLong(40, value.getOpenSideDate());
        final int _tmp_11 = value.isCloseSideTimer() ? 1 : 0;
        stmt.bindLong(41, _tmp_11);
        stmt.bindLong(42, value.getCloseSideHour());
        stmt.bindLong(43, value.getCloseSideMin());
        stmt.bindLong(44, value.getCloseSideDate());
        stmt.bindLong(45, value.getRgbLine());
        final int _tmp_12 = value.isSync() ? 1 : 0;
        stmt.bindLong(46, _tmp_12);
        // Slot 47 is the WHERE id; since slot 1 gets the same id, the row keeps its key. For an
        // entity with id 5 the statement becomes SET id = 5, … WHERE id = 5, and if no row has id
        // 5 nothing changes and no error is raised.
        stmt.bindLong(47, value.getId());
      }
    };
    this.__preparedStmtOfDeleteDevicePropertiesByIdentifierId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is identifierId and placeholder 2 is type, the reverse of the parameter
        // order of the DAO method that uses it.
        final String _query = "DELETE FROM DeviceProperties WHERE identifierId = ? and type = ?";
        return _query;
      }
    };
  }

  // Suspends until the row is written; the true argument asks Room to run the Callable in its
  // transaction context.
  @Override
  public Object insertDeviceProperties(final DeviceProperties deviceProperties,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful must come before endTransaction for the insert to commit; if
        // insert throws, endTransaction runs in finally without the success mark, the change is
        // rolled back and the exception reaches the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDeviceProperties.insert(deviceProperties);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspends until the row with the entity's id has been rewritten with all of the entity's
  // fields.
  @Override
  public Object updateDeviceProperties(final DeviceProperties deviceProperties,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of updated rows that handle returns is not used, so an entity whose id
          // matches no row completes without error.
          __updateAdapterOfDeviceProperties.handle(deviceProperties);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes every row whose identifierId and type both match; note the parameters arrive as type
  // then identifierId.
  @Override
  public Object deleteDevicePropertiesByIdentifierId(final int type, final int identifierId,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken from its pool before the transaction starts and handed
        // back in the outer finally, so it is released even when the delete or the transaction
        // fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDevicePropertiesByIdentifierId.acquire();
        int _argIndex = 1;
        // identifierId goes in slot 1 and type in slot 2 to follow the placeholder order of the
        // DELETE text, not the method's parameter order.
        _stmt.bindLong(_argIndex, identifierId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, type);
        try {
          __db.beginTransaction();
          try {
            // Deletes all matching rows in one statement; when none match, the transaction still
            // commits and the call returns normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteDevicePropertiesByIdentifierId.release(_stmt);
        }
      }
    }, continuation);
  }

  // Reads the row for an identifierId and type pair; false means the query runs without a
  // transaction, and the result is null when nothing matches.
  @Override
  public Object getDevicePropertiesByIdentifierId(final int type, final int identifierId,
      Continuation<? super DeviceProperties> continuation) {
    final String _sql = "SELECT * FROM DeviceProperties WHERE identifierId = ? and type = ?";
    // Takes a query object with two argument slots from Room's pool; it is released in the finally
    // block after the cursor is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in the delete, identifierId binds to placeholder 1 and type to placeholder 2, matching
    // the WHERE clause order.
    _statement.bindLong(_argIndex, identifierId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    // The signal is handed to CoroutinesRoom.execute so that cancelling the calling coroutine can
    // cancel the query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DeviceProperties>() {
      @Override
      public DeviceProperties call() throws Exception {
        // Opens a cursor over the SELECT * result; the columns are located by name below, so their
        // position in the table does not matter.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if a named column is absent, so a renamed or dropped
          // column fails here instead of reading the wrong value.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIdentifierId = CursorUtil.getColumnIndexOrThrow(_cursor, "identifierId");
          final int _cursorIndexOfIsPower = CursorUtil.getColumnIndexOrThrow(_cursor, "isPower");
          final int _cursorIndexOfIsLowerPower = CursorUtil.getColumnIndexOrThrow(_cursor, "isLowerPower");
          final int _cursorIndexOfIsUpperPower = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpperPower");
          final int _cursorIndexOfIsSidePower = CursorUtil.getColumnIndexOrThrow(_cursor, "isSidePower");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfMusicModel = CursorUtil.getColumnIndexOrThrow(_cursor, "musicModel");
          final int _cursorIndexOfMusicSensitivity = CursorUtil.getColumnIndexOrThrow(_cursor, "musicSensitivity");
          final int _cursorIndexOfSceneModel = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneModel");
          final int _cursorIndexOfIsOpenTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpenTimer");
          final int _cursorIndexOfOpenHour = CursorUtil.getColumnIndexOrThrow(_cursor, "openHour");
          final int _cursorIndexOfOpenMin = CursorUtil.getColumnIndexOrThrow(_cursor, "openMin");
          final int _cursorIndexOfOpenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "openDate");
          final int _cursorIndexOfIsCloseTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "isCloseTimer");
          final int _cursorIndexOfCloseHour = CursorUtil.getColumnIndexOrThrow(_cursor, "closeHour");
          final int _cursorIndexOfCloseMin = CursorUtil.getColumnIndexOrThrow(_cursor, "closeMin");
          final int _cursorIndexOfCloseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "closeDate");
          final int _cursorIndexOfIsOpenLowerTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpenLowerTimer");
          final int _cursorIndexOfOpenLowerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "openLowerHour");
          final int _cursorIndexOfOpenLowerMin = CursorUtil.getColumnIndexOrThrow(_cursor, "openLowerMin");
          final int _cursorIndexOfOpenLowerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "openLowerDate");
          final int _cursorIndexOfIsCloseLowerTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "isCloseLowerTimer");
          final int _cursorIndexOfCloseLowerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "closeLowerHour");
          final int _cursorIndexOfCloseLowerMin = CursorUtil.getColumnIndexOrThrow(_cursor, "closeLowerMin");
          final int _cursorIndexOfCloseLowerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "closeLowerDate");
          final int _cursorIndexOfIsOpenUpperTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpenUpperTimer");
          final int _cursorIndexOfOpenUpperHour = CursorUtil.getColumnIndexOrThrow(_cursor, "openUpperHour");
          final int _cursorIndexOfOpenUpperMin = CursorUtil.getColumnIndexOrThrow(_cursor, "openUpperMin");
          final int _cursorIndexOfOpenUpperDate = CursorUtil.getColumnIndexOrThrow(_cursor, "openUpperDate");
          final int _cursorIndexOfIsCloseUpperTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "isCloseUpperTimer");
          final int _cursorIndexOfCloseUpperHour = CursorUtil.getColumnIndexOrThrow(_cursor, "closeUpperHour");
          final int _cursorIndexOfCloseUpperMin = CursorUtil.getColumnIndexOrThrow(_cursor, "closeUpperMin");
          final int _cursorIndexOfCloseUpperDate = CursorUtil.getColumnIndexOrThrow(_cursor, "closeUpperDate");
          final int _cursorIndexOfIsOpenSideTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "isOpenSideTimer");
          final int _cursorIndexOfOpenSideHour = CursorUtil.getColumnIndexOrThrow(_cursor, "openSideHour");
          final int _cursorIndexOfOpenSideMin = CursorUtil.getColumnIndexOrThrow(_cursor, "openSideMin");
          final int _cursorIndexOfOpenSideDate = CursorUtil.getColumnIndexOrThrow(_cursor, "openSideDate");
          final int _cursorIndexOfIsCloseSideTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "isCloseSideTimer");
          final int _cursorIndexOfCloseSideHour = CursorUtil.getColumnIndexOrThrow(_cursor, "closeSideHour");
          final int _cursorIndexOfCloseSideMin = CursorUtil.getColumnIndexOrThrow(_cursor, "closeSideMin");
          final int _cursorIndexOfCloseSideDate = CursorUtil.getColumnIndexOrThrow(_cursor, "closeSideDate");
          final int _cursorIndexOfRgbLine = CursorUtil.getColumnIndexOrThrow(_cursor, "rgbLine");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final DeviceProperties _result;
          // Only the first row is read; if several rows share the same identifierId and type the
          // rest are ignored, and an empty result leaves _result null.
          if(_cursor.moveToFirst()) {
            // Arguments follow the DeviceProperties constructor order, which matches the insert
            // column list; each flag column becomes true when its stored int is nonzero, so a
            // stored 1 reads back as true and 0 as false.
            _result = new DeviceProperties(_cursor.getInt(_cursorIndexOfId),_cursor.getInt(_cursorIndexOfType),_cursor.getInt(_cursorIndexOfIdentifierId),_cursor.getInt(_cursorIndexOfIsPower) != 0,_cursor.getInt(_cursorIndexOfIsLowerPower) != 0,_cursor.getInt(_cursorIndexOfIsUpperPower) != 0,_cursor.getInt(_cursorIndexOfIsSidePower) != 0,_cursor.getInt(_cursorIndexOfBrightness),_cursor.getInt(_cursorIndexOfModel),_cursor.getInt(_cursorIndexOfMusicModel),_cursor.getInt(_cursorIndexOfMusicSensitivity),_cursor.getInt(_cursorIndexOfSceneModel),_cursor.getInt(_cursorIndexOfIsOpenTimer) != 0,_cursor.getInt(_cursorIndexOfOpenHour),_cursor.getInt(_cursorIndexOfOpenMin),_cursor.getInt(_cursorIndexOfOpenDate),_cursor.getInt(_cursorIndexOfIsCloseTimer) != 0,_cursor.getInt(_cursorIndexOfCloseHour),_cursor.getInt(_cursorIndexOfCloseMin),_cursor.getInt(_cursorIndexOfCloseDate),_cursor.getInt(_cursorIndexOfIsOpenLowerTimer) != 0,_cursor.getInt(_cursorIndexOfOpenLowerHour),_cursor.getInt(_cursorIndexOfOpenLowerMin),_cursor.getInt(_cursorIndexOfOpenLowerDate),_cursor.getInt(_cursorIndexOfIsCloseLowerTimer) != 0,_cursor.getInt(_cursorIndexOfCloseLowerHour),_cursor.getInt(_cursorIndexOfCloseLowerMin),_cursor.getInt(_cursorIndexOfCloseLowerDate),_cursor.getInt(_cursorIndexOfIsOpenUpperTimer) != 0,_cursor.getInt(_cursorIndexOfOpenUpperHour),_cursor.getInt(_cursorIndexOfOpenUpperMin),_cursor.getInt(_cursorIndexOfOpenUpperDate),_cursor.getInt(_cursorIndexOfIsCloseUpperTimer) != 0,_cursor.getInt(_cursorIndexOfCloseUpperHour),_cursor.getInt(_cursorIndexOfCloseUpperMin),_cursor.getInt(_cursorIndexOfCloseUpperDate),_cursor.getInt(_cursorIndexOfIsOpenSideTimer) != 0,_cursor.getInt(_cursorIndexOfOpenSideHour),_cursor.getInt(_cursorIndexOfOpenSideMin),_cursor.getInt(_cursorIndexOfOpenSideDate),_cursor.getInt(_cursorIndexOfIsCloseSideTimer) != 0,_cursor.getInt(_cursorIndexOfCloseSideHour),_cursor.getInt(_cursorIndexOfCloseSideMin),_cursor.getInt(_cursorIndexOfCloseSideDate),_cursor.getInt(_cursorIndexOfRgbLine),_cursor.getInt(_cursorIndexOfIsSync) != 0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Runs whether or not mapping throws, closing the cursor and returning the pooled query
          // so neither is leaked.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every column here maps directly to an int or boolean, so no type
  // converters are involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
