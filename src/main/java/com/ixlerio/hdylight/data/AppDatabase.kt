/*
 * Defines the app's Room database with four entity tables at schema version 6, and keeps one
 * shared instance in the companion object. init builds that instance and getInstance or instance
 * returns it, so init has to run first: reading the instance before then fails on the non-null
 * assertion. The five migration objects move an older database file forward one version at a time.
 * Room chains them when the database is opened, so a file at version 3 runs MIGRATION_3_4, then
 * MIGRATION_4_5, then MIGRATION_5_6.
 */
package com.ixlerio.hdylight.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixlerio.hdylight.data.dao.DeviceDao
import com.ixlerio.hdylight.data.dao.DevicePropertiesDao
import com.ixlerio.hdylight.data.dao.LightSceneDao
import com.ixlerio.hdylight.data.dao.SceneInfoDao
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.data.entity.DeviceProperties
import com.ixlerio.hdylight.data.entity.LightScene
import com.ixlerio.hdylight.data.entity.SceneInfo

/**
 * The version here must equal the end of the migration chain. Room needs a path from the file's
 * stored version up to 6, and the builder below has no destructive fallback.
 */
@Database(entities = [Device::class, SceneInfo::class, DeviceProperties::class, LightScene::class], version = 6)
abstract class AppDatabase : RoomDatabase() {
    abstract fun deviceDao(): DeviceDao
    abstract fun sceneInfoDao(): SceneInfoDao
    abstract fun deviceProperties(): DevicePropertiesDao
    abstract fun lightSceneDao(): LightSceneDao

    companion object {
        /**
         * Stays null until init has run, then holds the one instance that every later call
         * returns.
         */
        private var appDatabase: AppDatabase? = null

        /**
         * Passes the application context so the database does not keep an Activity alive. Because
         * of the elvis check, a second call leaves the first instance in place and builds nothing.
         */
        fun init(context: Context) {
            // build() does not open the file. The migrations run the first time a DAO touches the
            // database.
            appDatabase ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "giant-home.db"
            )
                .addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5,
                    MIGRATION_5_6
                )
                .build()
                .also {
                    appDatabase = it
                }
        }

        /**
         * The JVM name is needed because a property named instance would get a getter called
         * getInstance(), which would clash with the function below. Java callers therefore use
         * instance().
         */
        @get:JvmName("instance") val instance get() = getInstance()
        fun getInstance(): AppDatabase {
            // Throws NullPointerException if init has not been called yet.
            return appDatabase!!
        }

        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF NOT EXISTS makes a rerun harmless when the table already exists. After
                // migrating, Room checks these columns against the LightScene entity and fails to
                // open if they differ.
                database.execSQL("""
            CREATE TABLE IF NOT EXISTS LightScene (
                id INTEGER PRIMARY KEY NOT NULL,
                name TEXT NOT NULL,
                type INTEGER NOT NULL,
                lightType INTEGER NOT NULL,
                c INTEGER NOT NULL,
                w INTEGER NOT NULL
            )
        """)
            }
        }

        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Column names, types and nullability have to match the DeviceProperties entity
                // exactly, or Room's schema check fails after this migration runs.
                database.execSQL("""
            CREATE TABLE IF NOT EXISTS DeviceProperties (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                type INTEGER NOT NULL,
                identifierId INTEGER NOT NULL,
                isPower INTEGER NOT NULL,
                brightness INTEGER NOT NULL,
                model INTEGER NOT NULL,
                musicModel INTEGER NOT NULL,
                musicSensitivity INTEGER NOT NULL,
                sceneModel INTEGER NOT NULL,
                isOpenTimer INTEGER NOT NULL,
                openHour INTEGER NOT NULL,
                openMin INTEGER NOT NULL,
                openDate INTEGER NOT NULL,
                isCloseTimer INTEGER NOT NULL,
                closeHour INTEGER NOT NULL,
                closeMin INTEGER NOT NULL,
                closeDate INTEGER NOT NULL,
                rgbLine INTEGER NOT NULL,
                isSync INTEGER NOT NULL
            )
        """)
            }
        }

        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite adds one column per ALTER TABLE statement. A NOT NULL column added to a
                // table with rows needs a non-null default, which is why each statement gives
                // DEFAULT 0.
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN isLowerPower INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN isUpperPower INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN isSidePower INTEGER NOT NULL DEFAULT 0")

                // Each timer takes four columns: an on flag, hour, minute and date. This mirrors
                // the open and close sets from version 3, repeated for the lower, upper and side
                // parts.
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN isOpenLowerTimer INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN openLowerHour INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN openLowerMin INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN openLowerDate INTEGER NOT NULL DEFAULT 0")

                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN isCloseLowerTimer INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN closeLowerHour INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN closeLowerMin INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN closeLowerDate INTEGER NOT NULL DEFAULT 0")

                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN isOpenUpperTimer INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN openUpperHour INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN openUpperMin INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN openUpperDate INTEGER NOT NULL DEFAULT 0")

                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN isCloseUpperTimer INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN closeUpperHour INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN closeUpperMin INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN closeUpperDate INTEGER NOT NULL DEFAULT 0")

                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN isOpenSideTimer INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN openSideHour INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN openSideMin INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN openSideDate INTEGER NOT NULL DEFAULT 0")

                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN isCloseSideTimer INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN closeSideHour INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN closeSideMin INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE DeviceProperties ADD COLUMN closeSideDate INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * 增加别名字段
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // ADD COLUMN first fills every existing row with an empty string. The UPDATE below
                // then replaces it, so a row named "Lamp" ends up with rename "Lamp".
                database.execSQL("ALTER TABLE Device ADD COLUMN rename TEXT NOT NULL DEFAULT ''")
                database.execSQL("UPDATE Device SET rename = name") // 设置默认值给所有旧数据
            }
        }

        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // DEFAULT 0 already gives openState the value 0 in every row that exists during
                // this migration.
                database.execSQL("ALTER TABLE Device ADD COLUMN openState INTEGER NOT NULL DEFAULT 0")
                database.execSQL("UPDATE Device SET openState = 0")
            }
        }
    }
}
