package com.ixlerio.hdylight.ui

import android.app.Activity
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.data.entity.SceneInfo
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import lamp.StubLamp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * One lamp screen opened as Home opens it (TransferUtil set to a device or a scene) with stand-in
 * lamps: the header shows the name and the link, the state the lamp reports on entry (0x15) sets
 * the power button, presses reach the lamp as 0x04 frames and are saved, and the Time tab shows
 * the lamp's timers.
 */
@Config(qualifiers = "w393dp-h852dp") // the phone size the screens are laid out for (ResizeUtil's default)
abstract class LampScreenTest(
    private val screen: Class<out Activity>,
    private val type: Int,
    private val asksForTimers: Boolean = true,
) {
    @get:Rule
    val rule = createEmptyComposeRule()

    protected val ble = BleDeviceUtil.instance

    @Before
    fun reset() {
        TestHosts.start()
        // As HomeActivity.onCreate does; the singleton outlives each test, so its links are dropped first.
        ble.disConnectAll()
        ble.init(RuntimeEnvironment.getApplication())
        TransferUtil.instance.clear()
    }

    @After
    fun dropLinks() {
        // The screen's callbacks go with it, then the links; the next test's rule starts by waiting
        // for Compose to be idle, so a state write the lamp's thread made is applied here.
        ble.setStateCallback1 { _, _ -> }
        ble.setDataCallback1 { _, _ -> }
        ble.disConnectAll()
        Snapshot.sendApplyNotifications()
    }

    @Test
    fun deviceOpensShowsTheLampsStateAndTogglesPower() {
        val lamp = tappedLamp("HYD-LAMP", "C4:AE:00:00:10:%02X".format(type))
        val id = openDevice(lamp)

        ActivityScenario.launch(screen).use {
            rule.onNodeWithText("Hall lamp").assertIsDisplayed()
            rule.onNodeWithText("Connected").assertIsDisplayed()
            // The screen starts on (the saved flag) and asks the lamp, which is off.
            lamp.awaitFrame(0x15)
            settle()
            powerButton().performClick()
            assertEquals(0x0F, lamp.awaitFrame(0x04)[3].toInt())
            waitFor { storedPower(id) == true }
            assertEquals(true, storedPower(id))
            powerButton().performClick()
            waitFor { lamp.power == 0x00 }
            assertEquals(0x00, lamp.awaitFrame(0x04)[3].toInt())
            waitFor { storedPower(id) == false }
            assertEquals(false, storedPower(id))

            lamp.dropLink()
            waitFor { !ble.isConnect(lamp.mac) }
            rule.onNodeWithText("Disconnected").assertIsDisplayed()
        }
    }

    @Test
    fun timeTabShowsTheLampsTimers() {
        val lamp = tappedLamp("HYD-LAMP", "C4:AE:00:00:20:%02X".format(type))
        // On at 07:30 on days 0x05, off at 22:15 every day, both enabled.
        lamp.timers[StubLamp.WHOLE to true] = StubLamp.Timer(7, 30, 0x85)
        lamp.timers[StubLamp.WHOLE to false] = StubLamp.Timer(22, 15, 0xFF)
        openDevice(lamp)

        ActivityScenario.launch(screen).use {
            rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(4) // the tab row
            rule.onNodeWithText("Time").performClick()
            // Eave and Ceiling don't ask when the tab opens (as written); the query is sent here so
            // that their report is read.
            if (asksForTimers) lamp.awaitFrame(0x16) else ble.addEndData(BleDataUtil.instance.deviceTimeStateData)
            waitFor { rule.onAllNodesWithText("07:30").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("07:30").assertIsDisplayed()
            rule.onNodeWithText("22:15").assertIsDisplayed()
        }
    }

    @Test
    fun sceneDrivesEveryMember() {
        val lamps = listOf(1, 2).map { TestHosts.lamp("HYD-LAMP", "C4:AE:00:00:3%d:%02X".format(it, type)) }
        TransferUtil.instance.transferSceneInfo(SceneInfo(100 + type, "Porch", type, 2, "", lamps.joinToString(",") { it.mac }, 0))
        waitFor { TransferUtil.instance.deviceProperties != null }
        val wasOn = TransferUtil.instance.deviceProperties!!.isPower

        ActivityScenario.launch(screen).use {
            rule.onNodeWithText("Porch").assertIsDisplayed()
            rule.onNodeWithText("Connected").assertIsDisplayed()
            // The scan loop connects the scene's members.
            waitFor(15_000) { lamps.all { ble.isConnect(it.mac) } }
            powerButton().performClick()
            lamps.forEach { assertEquals(if (wasOn) 0x00 else 0x0F, it.awaitFrame(0x04)[3].toInt()) }
        }
    }

    /** A lamp in range that Home connected when it was tapped (DeviceClickHandler's connectToDevice). */
    protected fun tappedLamp(name: String, mac: String): StubLamp {
        val lamp = TestHosts.lamp(name, mac)
        ble.connectToDevice(mac)
        lamp.awaitFrame(0x24) // the link is ready: time sync and time zone were written
        return lamp
    }

    /** Selects the lamp as Home does before it opens the screen; returns the device's id. */
    protected fun openDevice(lamp: StubLamp): Int {
        val device = Device(0, lamp.mac, lamp.name, type, "", "", "", 0, "Hall lamp", 0)
        val id = io { AppDatabase.instance.deviceDao().insert(device) }.toInt()
        TransferUtil.instance.transferDevice(device.copy(id = id))
        waitFor { TransferUtil.instance.deviceProperties != null }
        return id
    }

    /** The power button: the header's buttons without a label are back, settings and power, in that order. */
    protected fun powerButton() = rule.onAllNodes(hasClickAction() and SemanticsMatcher("no text") { !it.config.contains(SemanticsProperties.Text) })[2]

    /** Lets the lamp's answer (sent on its radio thread) reach the screen. */
    protected fun settle() {
        Thread.sleep(200)
        rule.waitForIdle()
    }

    private fun storedPower(id: Int) = io { AppDatabase.instance.deviceProperties().getDevicePropertiesByIdentifierId(0, id) }?.isPower

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** Waits for the condition (5 s unless told); the assertion after it reports what was there instead. */
    protected fun waitFor(timeoutMs: Long = 5_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition() && System.currentTimeMillis() < end) {
            rule.waitForIdle()
            Thread.sleep(20)
        }
    }
}
