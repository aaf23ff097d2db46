package com.ixlerio.hdylight.ui.sconcesLamp

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.TransferUtil
import java.util.concurrent.TimeUnit
import lamp.StubLamp
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The screens are laid out for a 393-wide phone (ResizeUtil's design width).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h852dp")
class SconcesLampActivityTest {
    init {
        TestHosts.start()
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val mac = "C4:AE:00:00:10:01"
    private val ble = BleDeviceUtil.instance
    private lateinit var lamp: StubLamp
    private lateinit var scenario: ActivityScenario<SconcesLampActivity>

    @After
    fun tearDown() {
        scenario.close()
        ble.disConnectAll()
        TransferUtil.instance.clear()
    }

    /** Lets the main thread (the screen's coroutines and their delays) run until check holds. */
    private fun until(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; the lamp got ${lamp.frames.size} frames")
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        rule.waitForIdle()
    }

    private fun count(cmd: Int) = lamp.frames.count { it[1].toInt() and 0xFF == cmd }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun batteryAlertAndTimersShowWhatTheLampReports() {
        // As Home's DeviceClickHandler does: the lamp's row goes to TransferUtil, the link is
        // asked for and the screen opens.
        // ColorUtil's preview loop is process-wide: a mode left running by an earlier screen keeps
        // Compose busy, so the screen starts from the colour page's still preview as the app does.
        ColorUtil.instance.setButtonIndex("颜色")
        ble.disConnectAll()
        ble.init(app)
        lamp = TestHosts.lamp("HYD-SCONCE", mac)
        lamp.battery = 64
        lamp.timers[StubLamp.WHOLE to true] = StubLamp.Timer(6, 15, 0x80 or 0x1F)
        TransferUtil.instance.transferDevice(Device(0, mac, "HYD-SCONCE", 10, "sconceslamp", "", "sconceslamp", 0, "Porch", 0))
        until("the lamp's properties row") { (TransferUtil.instance.deviceProperties?.id ?: 0) != 0 }
        ble.connectToDevice(mac)
        scenario = ActivityScenario.launch(SconcesLampActivity::class.java)
        rule.onNodeWithText("Porch").assertExists()
        until("state query") { count(0x15) > 0 }

        // The battery box asks the lamp (0x21); the alert of SconcesLampScreen shows its reply.
        rule.onNodeWithText("100").performClick()
        until("64 %") { shown("64") }
        assertArrayEquals(BleDataUtil.instance.getPowerLevelData(), lamp.frames.last { it[1].toInt() == 0x21 })
        rule.onNodeWithText(app.getString(R.string.battery_info)).assertExists()
        rule.onNodeWithText(app.getString(R.string.battery_remaining_time_format, 0, 0, 0)).assertExists()

        // The timer tab asks for the timers and shows them.
        rule.onNodeWithText(app.getString(R.string.time)).performClick()
        until("the lamp's timers") { shown("06:15") }

        // After a reconnect on the timer tab the timers are asked for again.
        val asked = count(0x16)
        ble.disconnect(mac)
        ble.connectToDevice(mac)
        until("timer query after the reconnect") { count(0x16) > asked }
    }
}
