/*
 * Implements the app's Room database, which holds four tables: Device, SceneInfo, LightScene and
 * DeviceProperties. When Room opens the file it uses createOpenHelper: new files get their tables
 * from createAllTables, and existing files are checked column by column in onValidateSchema
 * against the schema this class expects. The invalidation tracker watches the same four tables, so
 * writes through any DAO can notify observers. clearAllTables empties every table in one
 * transaction and then compacts the file. Each DAO is created lazily on first request and shared
 * afterwards, guarded by this instance's monitor.
 */
package com.ixlerio.hdylight.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixlerio.hdylight.data.dao.DeviceDao;
import com.ixlerio.hdylight.data.dao.DeviceDao_Impl;
import com.ixlerio.hdylight.data.dao.DevicePropertiesDao;
import com.ixlerio.hdylight.data.dao.DevicePropertiesDao_Impl;
import com.ixlerio.hdylight.data.dao.LightSceneDao;
import com.ixlerio.hdylight.data.dao.LightSceneDao_Impl;
import com.ixlerio.hdylight.data.dao.SceneInfoDao;
import com.ixlerio.hdylight.data.dao.SceneInfoDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database for AppDatabase: schema version 6, four entity tables, and one lazily built
 * DAO per table, each held in a volatile field.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Null until deviceDao() first runs. Volatile so a thread taking the unlocked fast path sees a
  // fully constructed DAO published by another thread.
  private volatile DeviceDao _deviceDao;

  // Lazily set by sceneInfoDao() under the same double-checked pattern as _deviceDao.
  private volatile SceneInfoDao _sceneInfoDao;

  // Lazily set by lightSceneDao(); volatile for the same publication reason as _deviceDao.
  private volatile LightSceneDao _lightSceneDao;

  // Lazily set by deviceProperties(); volatile for the same publication reason as _deviceDao.
  private volatile DevicePropertiesDao _devicePropertiesDao;

  // Builds the SQLite open helper whose callback, a RoomOpenHelper, decides on open whether to
  // create, migrate or validate the schema, delegating each step to the anonymous Delegate below.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 6 passed here is the schema version. RoomOpenHelper compares it with the version stored
    // in the file to choose between onCreate and migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Every column is NOT NULL, so an entity with a null String field fails on insert rather
        // than storing NULL. AUTOINCREMENT means deleted ids are not reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `type_name` TEXT NOT NULL, `type_explain` TEXT NOT NULL, `type_image` TEXT NOT NULL, `state` INTEGER NOT NULL, `rename` TEXT NOT NULL, `openState` INTEGER NOT NULL)");
        // Unique index: a second Device row with an identifier already present breaks the
        // constraint. What happens then depends on the conflict strategy of the DAO's insert.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Device_identifier` ON `Device` (`identifier`)");
        // No index and no foreign keys, so nothing in the schema ties the identifiers text to
        // Device rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SceneInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `deviceCount` INTEGER NOT NULL, `imageName` TEXT NOT NULL, `identifiers` TEXT NOT NULL, `sceneType` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `LightScene` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `lightType` INTEGER NOT NULL, `w` INTEGER NOT NULL, `c` INTEGER NOT NULL)");
        // 46 columns. This list must stay in exact step with the expected columns built in
        // onValidateSchema, or validation fails on the next open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceProperties` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `identifierId` INTEGER NOT NULL, `isPower` INTEGER NOT NULL, `isLowerPower` INTEGER NOT NULL, `isUpperPower` INTEGER NOT NULL, `isSidePower` INTEGER NOT NULL, `brightness` INTEGER NOT NULL, `model` INTEGER NOT NULL, `musicModel` INTEGER NOT NULL, `musicSensitivity` INTEGER NOT NULL, `sceneModel` INTEGER NOT NULL, `isOpenTimer` INTEGER NOT NULL, `openHour` INTEGER NOT NULL, `openMin` INTEGER NOT NULL, `openDate` INTEGER NOT NULL, `isCloseTimer` INTEGER NOT NULL, `closeHour` INTEGER NOT NULL, `closeMin` INTEGER NOT NULL, `closeDate` INTEGER NOT NULL, `isOpenLowerTimer` INTEGER NOT NULL, `openLowerHour` INTEGER NOT NULL, `openLowerMin` INTEGER NOT NULL, `openLowerDate` INTEGER NOT NULL, `isCloseLowerTimer` INTEGER NOT NULL, `closeLowerHour` INTEGER NOT NULL, `closeLowerMin` INTEGER NOT NULL, `closeLowerDate` INTEGER NOT NULL, `isOpenUpperTimer` INTEGER NOT NULL, `openUpperHour` INTEGER NOT NULL, `openUpperMin` INTEGER NOT NULL, `openUpperDate` INTEGER NOT NULL, `isCloseUpperTimer` INTEGER NOT NULL, `closeUpperHour` INTEGER NOT NULL, `closeUpperMin` INTEGER NOT NULL, `closeUpperDate` INTEGER NOT NULL, `isOpenSideTimer` INTEGER NOT NULL, `openSideHour` INTEGER NOT NULL, `openSideMin` INTEGER NOT NULL, `openSideDate` INTEGER NOT NULL, `isCloseSideTimer` INTEGER NOT NULL, `closeSideHour` INTEGER NOT NULL, `closeSideMin` INTEGER NOT NULL, `closeSideDate` INTEGER NOT NULL, `rgbLine` INTEGER NOT NULL, `isSync` INTEGER NOT NULL)");
        // Bookkeeping table where the schema hash is kept in a single row.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 is the fixed key, and OR REPLACE keeps it to one row if this runs again. The
        // hash written here must equal the first hash passed to RoomOpenHelper after the delegate.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2ce849c928defc10c2a96d20fa398ed8')");
      }

      // Runs when the version changes with no usable migration and the configuration falls back to
      // destructive migration; all data in the four tables is lost.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Device`");
        db.execSQL("DROP TABLE IF EXISTS `SceneInfo`");
        db.execSQL("DROP TABLE IF EXISTS `LightScene`");
        db.execSQL("DROP TABLE IF EXISTS `DeviceProperties`");
        // mCallbacks is read once into a local so a null check and the loop see the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Callbacks learn of the wipe only after all four drops have run.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Invoked after createAllTables on a brand new file, so callbacks can seed rows into tables
      // that already exist.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker is initialised and before user callbacks run, so
        // work they start goes through an open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Runs before migrations. None of the four tables here is created as FTS; the call is the
      // library's general step.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing to rebuild after migration, since no FTS triggers or views are declared.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Checks the tables in the order Device, SceneInfo, LightScene, DeviceProperties and returns
      // at the first mismatch, so only one table's difference is reported per failure.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Column arguments: name, SQL type, not-null flag, primary-key position, and default
        // value. id has position 1 as the sole key column; every other column has 0, meaning not
        // part of the key.
        final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(10);
        _columnsDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("type_name", new TableInfo.Column("type_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("type_explain", new TableInfo.Column("type_explain", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("type_image", new TableInfo.Column("type_image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("rename", new TableInfo.Column("rename", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("openState", new TableInfo.Column("openState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Expects no foreign keys; a file containing one would fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(1);
        // Must match the unique index created in createAllTables by name, uniqueness, column and
        // ascending order.
        _indicesDevice.add(new TableInfo.Index("index_Device_identifier", true, Arrays.asList("identifier"), Arrays.asList("ASC")));
        final TableInfo _infoDevice = new TableInfo("Device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        // Reads the schema as it actually exists in the open file.
        final TableInfo _existingDevice = TableInfo.read(db, "Device");
        // TableInfo equality covers columns, foreign keys and indices. For example, a file whose
        // Device table lacks openState fails here with both schemas printed in the message.
        if (!_infoDevice.equals(_existingDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "Device(com.ixlerio.hdylight.data.entity.Device).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        // Seven columns, all NOT NULL, with no indices expected.
        final HashMap<String, TableInfo.Column> _columnsSceneInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsSceneInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSceneInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSceneInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSceneInfo.put("deviceCount", new TableInfo.Column("deviceCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSceneInfo.put("imageName", new TableInfo.Column("imageName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSceneInfo.put("identifiers", new TableInfo.Column("identifiers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSceneInfo.put("sceneType", new TableInfo.Column("sceneType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSceneInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSceneInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSceneInfo = new TableInfo("SceneInfo", _columnsSceneInfo, _foreignKeysSceneInfo, _indicesSceneInfo);
        final TableInfo _existingSceneInfo = TableInfo.read(db, "SceneInfo");
        if (!_infoSceneInfo.equals(_existingSceneInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "SceneInfo(com.ixlerio.hdylight.data.entity.SceneInfo).\n"
                  + " Expected:\n" + _infoSceneInfo + "\n"
                  + " Found:\n" + _existingSceneInfo);
        }
        // Six columns; w and c are checked as NOT NULL INTEGER like the rest.
        final HashMap<String, TableInfo.Column> _columnsLightScene = new HashMap<String, TableInfo.Column>(6);
        _columnsLightScene.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLightScene.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLightScene.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLightScene.put("lightType", new TableInfo.Column("lightType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLightScene.put("w", new TableInfo.Column("w", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLightScene.put("c", new TableInfo.Column("c", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLightScene = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLightScene = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLightScene = new TableInfo("LightScene", _columnsLightScene, _foreignKeysLightScene, _indicesLightScene);
        final TableInfo _existingLightScene = TableInfo.read(db, "LightScene");
        if (!_infoLightScene.equals(_existingLightScene)) {
          return new RoomOpenHelper.ValidationResult(false, "LightScene(com.ixlerio.hdylight.data.entity.LightScene).\n"
                  + " Expected:\n" + _infoLightScene + "\n"
                  + " Found:\n" + _existingLightScene);
        }
        // Capacity 46 matches the column count of the DeviceProperties table. Adding a field means
        // updating both this map and the CREATE TABLE statement.
        final HashMap<String, TableInfo.Column> _columnsDeviceProperties = new HashMap<String, TableInfo.Column>(46);
        _columnsDeviceProperties.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("identifierId", new TableInfo.Column("identifierId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("isPower", new TableInfo.Column("isPower", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("isLowerPower", new TableInfo.Column("isLowerPower", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("isUpperPower", new TableInfo.Column("isUpperPower", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("isSidePower", new TableInfo.Column("isSidePower", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("brightness", new TableInfo.Column("brightness", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("model", new TableInfo.Column("model", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("musicModel", new TableInfo.Column("musicModel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("musicSensitivity", new TableInfo.Column("musicSensitivity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("sceneModel", new TableInfo.Column("sceneModel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("isOpenTimer", new TableInfo.Column("isOpenTimer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("openHour", new TableInfo.Column("openHour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("openMin", new TableInfo.Column("openMin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("openDate", new TableInfo.Column("openDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("isCloseTimer", new TableInfo.Column("isCloseTimer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("closeHour", new TableInfo.Column("closeHour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("closeMin", new TableInfo.Column("closeMin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("closeDate", new TableInfo.Column("closeDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("isOpenLowerTimer", new TableInfo.Column("isOpenLowerTimer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("openLowerHour", new TableInfo.Column("openLowerHour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("openLowerMin", new TableInfo.Column("openLowerMin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("openLowerDate", new TableInfo.Column("openLowerDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("isCloseLowerTimer", new TableInfo.Column("isCloseLowerTimer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("closeLowerHour", new TableInfo.Column("closeLowerHour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("closeLowerMin", new TableInfo.Column("closeLowerMin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("closeLowerDate", new TableInfo.Column("closeLowerDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("isOpenUpperTimer", new TableInfo.Column("isOpenUpperTimer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("openUpperHour", new TableInfo.Column("openUpperHour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("openUpperMin", new TableInfo.Column("openUpperMin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("openUpperDate", new TableInfo.Column("openUpperDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("isCloseUpperTimer", new TableInfo.Column("isCloseUpperTimer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("closeUpperHour", new TableInfo.Column("closeUpperHour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("closeUpperMin", new TableInfo.Column("closeUpperMin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("closeUpperDate", new TableInfo.Column("closeUpperDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("isOpenSideTimer", new TableInfo.Column("isOpenSideTimer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("openSideHour", new TableInfo.Column("openSideHour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("openSideMin", new TableInfo.Column("openSideMin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("openSideDate", new TableInfo.Column("openSideDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("isCloseSideTimer", new TableInfo.Column("isCloseSideTimer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("closeSideHour", new TableInfo.Column("closeSideHour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("closeSideMin", new TableInfo.Column("closeSideMin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("closeSideDate", new TableInfo.Column("closeSideDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("rgbLine", new TableInfo.Column("rgbLine", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceProperties.put("isSync", new TableInfo.Column("isSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceProperties = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceProperties = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceProperties = new TableInfo("DeviceProperties", _columnsDeviceProperties, _foreignKeysDeviceProperties, _indicesDeviceProperties);
        final TableInfo _existingDeviceProperties = TableInfo.read(db, "DeviceProperties");
        if (!_infoDeviceProperties.equals(_existingDeviceProperties)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceProperties(com.ixlerio.hdylight.data.entity.DeviceProperties).\n"
                  + " Expected:\n" + _infoDeviceProperties + "\n"
                  + " Found:\n" + _existingDeviceProperties);
        }
        // All four tables match, so the open proceeds with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2ce849c928defc10c2a96d20fa398ed8", "3bc7741a3273aaba6150ba1202500566");
    // Carries the context, the file name from the configuration and the RoomOpenHelper callback.
    // The factory in the configuration picks the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // No FTS shadow tables and no views are mapped. Only the four named tables are watched, so
  // observers are notified only by writes to those tables.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Device","SceneInfo","LightScene","DeviceProperties");
  }

  // Removes every row but keeps the tables, indexes and schema version, so no validation or
  // migration follows.
  @Override
  public void clearAllTables() {
    // Fails when called on the main thread unless the configuration allows main-thread queries,
    // because the deletes and VACUUM below can take long.
    super.assertNotMainThread();
    // The writable database is obtained before the transaction starts, so the finally block below
    // always has a handle to use.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction, so either all tables are emptied or none are.
      super.beginTransaction();
      // DELETE leaves the AUTOINCREMENT counters in place, so new Device rows keep counting upward
      // from the old highest id rather than restarting at 1.
      _db.execSQL("DELETE FROM `Device`");
      _db.execSQL("DELETE FROM `SceneInfo`");
      _db.execSQL("DELETE FROM `LightScene`");
      _db.execSQL("DELETE FROM `DeviceProperties`");
      // Marks the transaction as committed. If any delete throws first, endTransaction rolls back
      // all of them.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is closed even when a delete fails.
      super.endTransaction();
      // A full checkpoint moves write-ahead log pages into the main file; the cursor is closed at
      // once since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses to VACUUM inside a transaction, so the step is skipped if an enclosing
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation says it needs, so Room can
  // check that each one was supplied.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SceneInfoDao.class, SceneInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LightSceneDao.class, LightSceneDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DevicePropertiesDao.class, DevicePropertiesDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Empty: no auto-migration spec classes are declared.
  @NonNull
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns no migrations, so upgrades from older versions depend only on whatever migrations the
  // DatabaseConfiguration carries.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked locking: after the first call the volatile read returns at once. Two threads
  // racing on the first call both enter the lock, and the inner null check lets only the first
  // construct the DAO.
  @Override
  public DeviceDao deviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      // Locks on this database; all four DAO getters share the same monitor.
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_Impl(this);
        }
        return _deviceDao;
      }
    }
  }

  // Same lazy, shared-instance pattern as deviceDao(), for SceneInfoDao.
  @Override
  public SceneInfoDao sceneInfoDao() {
    if (_sceneInfoDao != null) {
      return _sceneInfoDao;
    } else {
      synchronized(this) {
        if(_sceneInfoDao == null) {
          _sceneInfoDao = new SceneInfoDao_Impl(this);
        }
        return _sceneInfoDao;
      }
    }
  }

  // Same lazy, shared-instance pattern as deviceDao(), for LightSceneDao.
  @Override
  public LightSceneDao lightSceneDao() {
    if (_lightSceneDao != null) {
      return _lightSceneDao;
    } else {
      synchronized(this) {
        if(_lightSceneDao == null) {
          _lightSceneDao = new LightSceneDao_Impl(this);
        }
        return _lightSceneDao;
      }
    }
  }

  // Returns the DevicePropertiesDao through the same lazy pattern, even though its method name
  // lacks the Dao suffix used by the other getters.
  @Override
  public DevicePropertiesDao deviceProperties() {
    if (_devicePropertiesDao != null) {
      return _devicePropertiesDao;
    } else {
      synchronized(this) {
        if(_devicePropertiesDao == null) {
          _devicePropertiesDao = new DevicePropertiesDao_Impl(this);
        }
        return _devicePropertiesDao;
      }
    }
  }
}
