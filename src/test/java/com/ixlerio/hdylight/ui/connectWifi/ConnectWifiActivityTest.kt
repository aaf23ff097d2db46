/*
 * Follows Wi-Fi provisioning of a lamp from the settings screen to the packet the lamp receives.
 * The lamp is saved in a fresh database, selected in TransferUtil and connected over BLE before
 * SettingActivity starts, because settings ask the connected lamp about its network. The test then
 * picks a network from the lamp's list and checks that an empty password is refused. It reads the
 * network name and password back out of the WIFI_CONNECT write.
 */
package com.ixlerio.hdylight.ui.connectWifi

import android.content.Intent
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
import com.ixlerio.hdylight.ui.setting.SettingActivity
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import lamp.LampOtaWifi
import lamp.StubLamp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConnectWifiActivityTest {
    /**
     * The hosts must be running before the rule and the BLE singleton are touched, so they start
     * in the constructor instead of in setUp.
     */
    init {
        TestHosts.start()
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = RuntimeEnvironment.getApplication()
    private val ble = BleDeviceUtil.instance
    private val mac = "C4:AE:00:00:00:31"

    @Before
    fun setUp() {
        // The static AppDatabase instance is closed and cleared and its file deleted, so init
        // opens an empty database for this test.
        val field = AppDatabase::class.java.getDeclaredField("appDatabase").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        context.deleteDatabase("giant-home.db")
        AppDatabase.init(context)
        // disConnectAll before init drops links that a previous test left on the singleton.
        ble.disConnectAll()
        ble.init(context)
    }

    @After
    fun tearDown() {
        ble.disConnectAll()
    }

    @Test
    fun lampOffWifiIsProvisionedWithTheNetworkAndPasswordChosen() {
        val name = "HYD28-06FLOORW"
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance().deviceDao().insert(Device(0, mac, name, 1, "", "", "", 0, name, 0)) }
        TransferUtil.instance.transferDevice(runBlocking(Dispatchers.IO) { AppDatabase.getInstance().deviceDao().getAllDevices() }.single())
        ble.setConnectMacs(listOf(mac))
        ble.scanFlag = 0
        val lamp = TestHosts.lamp(name, mac)
        // Two networks are offered so the test proves that the chosen one, Home, is sent rather
        // than the first one listed.
        lamp.otaWifi.networks += LampOtaWifi.Network("Cafe", "12:34:56:00:00:01", -70, 2, "latte")
        lamp.otaWifi.networks += LampOtaWifi.Network("Home", "12:34:56:00:00:02", -40, 3, "secret")
        rule.waitUntil(10_000) { ble.isConnect(mac) }

        // Settings of the Wi-Fi lamp ask it whether it is on a network; it is not, so they open this screen.
        val settings = ActivityScenario.launch<SettingActivity>(Intent(context, SettingActivity::class.java))
        var started: Intent? = null
        rule.waitUntil(10_000) {
            // nextStartedActivity pops the queue, so the first intent found is kept with ?:
            // instead of being overwritten by a later null.
            settings.onActivity { started = started ?: shadowOf(it).nextStartedActivity }
            started != null
        }
        assertEquals(ConnectWifiActivity::class.java.name, started!!.component!!.className)
        val scenario = ActivityScenario.launch<ConnectWifiActivity>(started!!)

        rule.waitUntil(15_000) { rule.onAllNodesWithText("Home").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Cafe").assertExists()
        rule.onNodeWithText("Home").performClick()
        rule.onNodeWithText("Confirm").performClick()
        assertEquals("Password cannot be empty", ShadowToast.getTextOfLatestToast())
        rule.onNode(hasSetTextAction()).performTextReplacement("secret")
        rule.onNodeWithText("Confirm").performClick()

        rule.waitUntil(5_000) { lamp.otaWifi.joined?.ssid == "Home" }
        val packet = lamp.otherWrites.last { it.first == StubLamp.WIFI_CONNECT }.second
        // The packet holds the network name from offset 0 with its length in byte 32, and the
        // password from offset 39 with its length in byte 103; each is decoded as a string of that
        // length.
        assertEquals("Home", String(packet, 0, packet[32].toInt()))
        assertEquals("secret", String(packet, 39, packet[103].toInt()))
        // The screen finishes itself after the join; waiting for isFinishing checks that before
        // both scenarios are closed.
        rule.waitUntil(5_000) { var finishing = false; scenario.onActivity { finishing = it.isFinishing }; finishing }
        scenario.close()
        settings.close()
    }
}
