package com.ixlerio.hdylight.ui.trioLamp

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.BleTrioDataUtil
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
class TrioLampActivityTest {
    init {
        TestHosts.start()
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val mac = "C4:AE:00:00:06:01"
    private val ble = BleDeviceUtil.instance
    private lateinit var lamp: StubLamp
    private lateinit var scenario: ActivityScenario<TrioLampActivity>

    @After
    fun tearDown() {
        scenario.close()
        // The Trio screen hands its link callbacks to the process-wide BleDeviceUtil and never takes
        // them back; the closed screen must not hear the disconnect that lands after this test.
        ble.setStateCallback1 { _, _ -> }
        ble.setDataCallback1 { _, _ -> }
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

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun timerTabAsksForTheLowerLightsTimersAndShowsThem() {
        // As Home's DeviceClickHandler does: the lamp's row goes to TransferUtil, the link is
        // asked for and the screen opens. The lamp is on, its lower light too.
        // ColorUtil's preview loop is process-wide: a mode left running by an earlier screen keeps
        // Compose busy, so the screen starts from the colour page's still preview as the app does.
        ColorUtil.instance.setButtonIndex("颜色")
        ble.disConnectAll()
        ble.init(app)
        lamp = TestHosts.lamp("HYD-TRIO", mac)
        lamp.partPower[StubLamp.LOWER] = 0x0F
        lamp.power = 0x0F
        lamp.timers[StubLamp.LOWER to true] = StubLamp.Timer(7, 30, 0x80 or 0x05)
        lamp.timers[StubLamp.LOWER to false] = StubLamp.Timer(23, 5, 0x80 or 0x01)
        TransferUtil.instance.transferDevice(Device(0, mac, "HYD-TRIO", 6, "triolamp", "", "triolamp", 0, "Trio", 0))
        until("the lamp's properties row") { (TransferUtil.instance.deviceProperties?.id ?: 0) != 0 }
        ble.connectToDevice(mac)
        scenario = ActivityScenario.launch(TrioLampActivity::class.java)
        rule.onNodeWithText("Trio").assertExists()

        // The link asks for the three lights' state (0x15, whole lamp); the pages show only while
        // the lamp reports it is on.
        until("state query") { lamp.frames.any { it[1].toInt() == 0x15 } }
        rule.onNodeWithText(app.getString(R.string.trio_timer)).performClick()

        // The timer page asks for the lower light's timers (10-byte frame, light 0x80 at byte 8);
        // the reply names its light at byte 12.
        until("timer query") { lamp.frames.any { it[1].toInt() == 0x16 } }
        assertArrayEquals(BleTrioDataUtil.getInstance().getTrioTimeStateData(0x80), lamp.frames.last { it[1].toInt() == 0x16 })
        until("the lower light's timers") { shown("07:30") }
        rule.onNodeWithText("23:05").assertExists()
    }
}
