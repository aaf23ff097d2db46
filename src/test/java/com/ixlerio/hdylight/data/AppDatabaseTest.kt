/*
 * Exercises the Room database that AppDatabase opens, on a Robolectric device. One test writes and
 * reads devices, scene infos, light presets and per-lamp properties through the DAOs and
 * TransferUtil. The other builds a version 1 file by hand and checks that opening it runs the
 * migrations. Each test starts from a deleted database file and a cleared TransferUtil, so
 * AppDatabase.init must come after freshDatabase and before any DAO call. Some writes show up only
 * some time after the call that causes them, so the test polls for them.
 */
package com.ixlerio.hdylight.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.data.entity.DeviceProperties
import com.ixlerio.hdylight.data.entity.LightScene
import com.ixlerio.hdylight.data.entity.SceneInfo
import com.ixlerio.hdylight.ui.setting.updateSceneInfo
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    /**
     * The database file lives in this application's database directory, so deleteDatabase and
     * getDatabasePath below reach the same file that AppDatabase.init opens.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun freshDatabase() {
        // AppDatabase.init keeps its first instance for the whole process: drop it so that each
        // test opens its own file the way MyApp does.
        val field = AppDatabase::class.java.getDeclaredField("appDatabase").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        // The name must match the file AppDatabase opens; the migration test writes its version 1
        // schema under this same name.
        context.deleteDatabase("giant-home.db")
        // TransferUtil is a process-wide singleton too; clearing it keeps a device or scene
        // selected by the previous test from leaking into this one.
        TransferUtil.instance.clear()
    }

    /**
     * Runs the suspending block on Dispatchers.IO and blocks the test until it returns, so DAO
     * calls can be written inline and their results used directly.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Calls read every 20 ms until it yields non-null and returns that value. If 5 seconds pass
     * first, withTimeout throws and the test fails. It is used for values that appear some time
     * after the call that causes them.
     */
    private fun <T : Any> eventually(read: suspend () -> T?): T = io {
        withTimeout(5_000) {
            var value = read()
            while (value == null) {
                delay(20)
                value = read()
            }
            value
        }
    }

    @Test
    fun devicesScenesPresetsAndPropertiesPersist() {
        AppDatabase.init(context)
        val db = AppDatabase.getInstance()

        // Adding the same lamp twice keeps one row (unique identifier).
        fun lamp(name: String) = Device(0, "AA:BB", name, 2, "Floor Lamp", "", "Floor Lamp", 0, name, 0)
        // Both rows share identifier AA:BB; single() below proves the second insert replaced the
        // first instead of adding a row, and the name check shows that the later row won.
        io { db.deviceDao().insert(lamp("first")); db.deviceDao().insert(lamp("second")) }
        val device = io { db.deviceDao().getAllDevices() }.single()
        assertEquals("second", device.name)
        io { db.deviceDao().update(device.copy(rename = "Hall")) }
        assertEquals("Hall", io { db.deviceDao().getDeviceForId("AA:BB") }.single().rename)

        // insert returns the new row id as a Long; it is kept to check that updateSceneInfo
        // changes this same row instead of writing a new one.
        val sceneId = io { db.sceneInfoDao().insert(SceneInfo(0, "Living", 1, 1, "img", "AA:BB", 0)) }.toInt()
        TransferUtil.instance.transferSceneInfo(io { db.sceneInfoDao().getAllSceneInfos() }.single())
        // updateSceneInfo is a suspend extension on TransferUtil, so it runs inside io. It acts on
        // the scene transferred just above, setting identifiers to the joined string and
        // deviceCount to the list size, 2 here.
        io { TransferUtil.instance.updateSceneInfo("AA:BB,CC:DD", listOf("AA:BB", "CC:DD")) }
        val scene = io { db.sceneInfoDao().getAllSceneInfos() }.single()
        assertEquals(sceneId to "AA:BB,CC:DD", scene.id to scene.identifiers)
        assertEquals(2, scene.deviceCount)

        io { db.lightSceneDao().insert(LightScene(name = "Read", type = 2, lightType = 1, w = 30, c = 70)) }
        val preset = io { db.lightSceneDao().getLightScenes(2) }.single()
        assertEquals(30 to 70, preset.w to preset.c)
        // Presets are filtered by type: the one inserted with type 2 is not returned for type 3.
        assertTrue(io { db.lightSceneDao().getLightScenes(3) }.isEmpty())
        assertEquals(1, io { db.lightSceneDao().delete(preset.id) })

        // A lamp's power and timer set through TransferUtil are there on the next visit.
        val transfer = TransferUtil.instance
        transfer.transferDevice(device)
        // Waiting for a non-zero id means the properties row for the device has been stored and
        // has its key before the updates below use it.
        eventually { transfer.deviceProperties?.takeIf { it.id != 0 } }
        transfer.updateDevicePropertiesIsPower(false)
        transfer.updateDevicePropertiesOpenTimerInfo(true, 7, 30, 62)
        // The isOpenTimer flag read from the database shows that the timer update has been
        // written, not just held in TransferUtil.
        eventually { db.deviceProperties().getDevicePropertiesByIdentifierId(0, device.id)?.takeIf { it.isOpenTimer } }
        transfer.clear()
        // Clearing and transferring again makes TransferUtil load the properties anew, so the
        // asserts check what was persisted; the identifierId test skips any object that belongs to
        // another device.
        transfer.transferDevice(device)
        val saved = eventually { transfer.deviceProperties?.takeIf { it.identifierId == device.id && it.isOpenTimer } }
        assertFalse(saved.isPower)
        assertEquals(listOf(7, 30, 62), listOf(saved.openHour, saved.openMin, saved.openDate))

        assertEquals(1, io { db.deviceDao().delete(device.id) })
    }

    @Test
    fun version1DatabaseIsMigratedToTheCurrentSchema() {
        // Version 1 held Device (before rename and openState) and SceneInfo; MIGRATION_1_2 onwards
        // add the rest.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("giant-home.db").apply { parentFile?.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE `Device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `type_name` TEXT NOT NULL, `type_explain` TEXT NOT NULL, `type_image` TEXT NOT NULL, `state` INTEGER NOT NULL)")
            it.execSQL("CREATE UNIQUE INDEX `index_Device_identifier` ON `Device` (`identifier`)")
            it.execSQL("CREATE TABLE `SceneInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `deviceCount` INTEGER NOT NULL, `imageName` TEXT NOT NULL, `identifiers` TEXT NOT NULL, `sceneType` INTEGER NOT NULL)")
            // One lamp row is inserted so the migration has data to carry; the asserts below
            // expect its rename to be filled from name and its openState to be 0.
            it.insertOrThrow("Device", null, ContentValues().apply {
                put("identifier", "AA:BB"); put("name", "Desk"); put("type", 4)
                put("type_name", "Table Lamp"); put("type_explain", ""); put("type_image", "Table Lamp"); put("state", 0)
            })
            // The file's user_version of 1 makes Room treat it as schema 1 and run the migrations
            // from MIGRATION_1_2 on when AppDatabase.init opens it.
            it.version = 1
        }

        AppDatabase.init(context)
        val db = AppDatabase.instance

        val device = io { db.deviceDao().getAllDevices() }.single()
        assertEquals("Desk" to 0, device.rename to device.openState)
        assertTrue(io { db.lightSceneDao().getLightScenes(4) }.isEmpty())
        io { db.deviceProperties().insertDeviceProperties(DeviceProperties(0, 0, device.id)) }
        // Only ids were given to the constructor, so the true read back for isPower comes from a
        // default.
        assertTrue(io { db.deviceProperties().getDevicePropertiesByIdentifierId(0, device.id) }!!.isPower)
    }
}
