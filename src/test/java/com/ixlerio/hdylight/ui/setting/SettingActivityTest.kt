package com.ixlerio.hdylight.ui.setting

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.data.entity.SceneInfo
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.TransferUtil
import java.net.URL
import java.time.Duration
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import lamp.LampOtaWifi
import lamp.StubLamp
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Tall enough for every row of the list.
@Config(qualifiers = "w393dp-h1200dp")
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    init {
        TestHosts.start()
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = RuntimeEnvironment.getApplication()
    private val ble = BleDeviceUtil.instance
    private val mac = "C4:AE:00:00:00:21"
    private val screens = mutableListOf<ActivityScenario<*>>()

    @Before
    fun setUp() {
        val field = AppDatabase::class.java.getDeclaredField("appDatabase").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        context.deleteDatabase("giant-home.db")
        AppDatabase.init(context)
        TransferUtil.instance.clear()
        ble.disConnectAll()
        ble.init(context)
    }

    @After
    fun tearDown() {
        screens.forEach { it.close() }
        ble.disConnectAll()
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun device(mac: String, name: String, type: Int) = Device(0, mac, name, type, "", "", "", 0, name, 0)

    /** The lamp saved, connected by the link manager and chosen, then its settings opened. */
    private fun openSettingsOf(name: String, type: Int, prompt: Boolean = false, setUp: (StubLamp) -> Unit = {}): StubLamp {
        val db = AppDatabase.getInstance()
        io { db.deviceDao().insert(device(mac, name, type)) }
        TransferUtil.instance.transferDevice(io { db.deviceDao().getAllDevices() }.single())
        ble.setConnectMacs(listOf(mac))
        ble.scanFlag = 0
        val lamp = TestHosts.lamp(name, mac).also(setUp)
        rule.waitUntil(10_000) { ble.isConnect(mac) }
        // A phone starts the screen (its report collectors) before the lamp answers the query sent
        // on entry; Robolectric's main thread is slower than a link, so the lamp waits for it.
        screens += lamp.holding {
            ActivityScenario.launch<SettingActivity>(Intent(context, SettingActivity::class.java).putExtra("isAutomaticPopUpBox", prompt))
        }
        return lamp
    }

    /** The clickable node level with the text [label] (a row's edit icon or switch). */
    private fun iconBeside(label: String): SemanticsNodeInteraction {
        val y = rule.onNodeWithText(label).fetchSemanticsNode().boundsInRoot.center.y
        val index = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().indexOfFirst { abs(it.boundsInRoot.center.y - y) < 10f }
        return rule.onAllNodes(hasClickAction())[index]
    }

    private fun StubLamp.awaitFrameWith(vararg prefix: Int): ByteArray {
        var frame: ByteArray? = null
        rule.waitUntil(5_000) {
            frame = frames.lastOrNull { f -> prefix.indices.all { (f[it].toInt() and 0xFF) == prefix[it] } }
            frame != null
        }
        return frame!!
    }

    @Test
    fun floorLampSettingsReachTheLamp() {
        val lamp = openSettingsOf("HYD12-04FLOORW", 1)

        iconBeside("Line sequence").performClick()
        iconBeside("GRB").performClick()
        rule.onNodeWithText("Confirm").performClick()
        lamp.awaitFrameWith(0x1D, 0x09, 0x05)
        rule.onNodeWithText("GRB").assertExists()

        iconBeside("Sync").performClick()
        rule.onNodeWithText("Confirm").performClick()
        lamp.awaitFrameWith(0x1D, 0x13, 0x01)
        // Saved, as the switch reads it on the next visit.
        val id = TransferUtil.instance.device!!.id
        rule.waitUntil(5_000) { io { AppDatabase.getInstance().deviceProperties().getDevicePropertiesByIdentifierId(0, id) }?.isSync == true }

        iconBeside("Reset").performClick()
        lamp.awaitFrameWith(0x1D, 0x0C, 0x2E)
    }

    @Test
    fun eaveLampPointCountReachesTheLamp() {
        val lamp = openSettingsOf("HYD12-01EAVE", 2)

        iconBeside("Point setting").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("300")
        rule.onNodeWithText("Confirm").performClick()

        lamp.awaitFrameWith(0x1D, 0x08, 0x2C, 0x01)
        rule.onNodeWithText("300").assertExists()
    }

    @Test
    fun safetyLampSoundDetectionAndSensitivityReachTheLamp() {
        val lamp = openSettingsOf("HYD28-01SAFETYW", 9) { it.sensitivity = 4 }

        // The lamp's answer to the query sent on entry shows.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Level 4").fetchSemanticsNodes().isNotEmpty() }
        iconBeside("Sound detect").performClick()
        // The switch frame goes out five times, 30 ms apart.
        rule.waitUntil(5_000) { lamp.frames.count { it[1].toInt() == 0x22 && it[3].toInt() == 0x01 } == 5 }
        assertEquals(1, lamp.soundDetection)
        iconBeside("Select sensitivity level").performClick()
        rule.onNodeWithText("Level 3").performClick()
        rule.onNodeWithText("Confirm").performClick()

        lamp.awaitFrameWith(0x1D, 0x22, 0x01, 0x01, 0x01, 0x03)
        // The switch's last repeat may still follow; the level's own repeats come last.
        rule.waitUntil(5_000) { lamp.sensitivity == 3 }
    }

    @Test
    fun firmwareUpdateRunsFromThePromptToTheLampsReboot() {
        val lamp = openSettingsOf("HYD28-01SAFETYW", 9, prompt = true)

        // The prompt follows the firmware information fetched from the backend.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Firmware update").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Confirm").performClick()

        rule.waitUntil(30_000) { rule.onAllNodesWithText("OTA update succeeded").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("100%").assertExists()
        val file = URL(RetrofitClient.url("http://firmware.example/firmware/V2.9/01SAFETYW.bin")).readBytes()
        assertArrayEquals(file.copyOf(file.size - 208), lamp.otaWifi.image.toByteArray())
        assertEquals(1, lamp.otaWifi.reboots)
        rule.waitUntil(10_000) { ble.isConnect(mac) }
    }

    @Test
    fun wifiLampOnANetworkUpdatesFromTheFirmwareLink() {
        val lamp = openSettingsOf("HYD28-06FLOORW", 1) {
            it.otaWifi.joined = LampOtaWifi.Network("Home", "12:34:56:00:00:02", -40, 3, "secret")
        }

        // Its OTA service is reported twice, a second apart, and each report asks the lamp's network
        // state. Both answers are handled before the main looper's clock (the view model's) runs on,
        // so both starts, 500 ms later on that clock, go out together and the lamp takes the first.
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            lamp.otherWrites.count { it.first == StubLamp.OTA_WRITE && it.second.isEmpty() } == 2
        }
        lamp.settle()
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitUntil(5_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            lamp.otherWrites.any { it.first == StubLamp.OTA_WRITE && it.second.isNotEmpty() }
        }
        // The clock stands from here on, and with it the view model's progress (1 % a second) after
        // the lamp's success, so the version report finds it where the success left it.
        rule.waitUntil(30_000) { rule.onAllNodesWithText("OTA升级成功").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("100%").assertExists()
        assertEquals(2 to 9, lamp.otaWifi.version)
        assertEquals(2, rule.onAllNodesWithText("V2.9").fetchSemanticsNodes().size)
    }

    @Test
    fun sceneMembersChosenInTheDialogAreSaved() {
        val db = AppDatabase.getInstance()
        io {
            db.deviceDao().insert(device("AA:00:00:00:00:01", "HYD12-01FLOORW", 1))
            db.deviceDao().insert(device("AA:00:00:00:00:02", "HYD12-04FLOORW", 1))
            db.sceneInfoDao().insert(SceneInfo(0, "Garden", 1, 1, "", "AA:00:00:00:00:01", 0))
        }
        TransferUtil.instance.transferSceneInfo(io { db.sceneInfoDao().getAllSceneInfos() }.single())
        screens += ActivityScenario.launch<SettingActivity>(Intent(context, SettingActivity::class.java))

        rule.onNodeWithText("Garden").assertExists()
        rule.onAllNodesWithText("Add device")[0].performClick()
        rule.onNodeWithText("AA:00:00:00:00:02").performClick()
        rule.onNodeWithText("Confirm").performClick()

        rule.waitUntil(5_000) { io { db.sceneInfoDao().getAllSceneInfos() }.single().deviceCount == 2 }
        assertEquals("AA:00:00:00:00:01,AA:00:00:00:00:02", io { db.sceneInfoDao().getAllSceneInfos() }.single().identifiers)
        // The number of devices row shows the new count.
        rule.waitUntil(5_000) {
            shadowOf(Looper.getMainLooper()).idle()
            rule.onAllNodesWithText("2").fetchSemanticsNodes().isNotEmpty()
        }
    }
}
