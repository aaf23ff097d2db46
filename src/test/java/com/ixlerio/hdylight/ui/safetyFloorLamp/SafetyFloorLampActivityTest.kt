package com.ixlerio.hdylight.ui.safetyFloorLamp

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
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
import org.junit.Assert.assertEquals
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
class SafetyFloorLampActivityTest {
    init {
        TestHosts.start()
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val mac = "C4:AE:00:00:11:01"
    private val ble = BleDeviceUtil.instance
    private lateinit var lamp: StubLamp
    private lateinit var scenario: ActivityScenario<SafetyFloorLampActivity>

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

    private fun frame(cmd: Int): ByteArray {
        until("frame $cmd") { lamp.frames.any { it[1].toInt() and 0xFF == cmd } }
        return lamp.frames.last { it[1].toInt() and 0xFF == cmd }
    }

    private fun text(id: Int) = app.getString(id)

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun timerTabAsksTheLampAndShowsItsTimersUnderTheFirmwarePrompt() {
        // As Home's DeviceClickHandler does: the lamp's row goes to TransferUtil, the link is
        // asked for and the screen opens.
        // ColorUtil's preview loop is process-wide: a mode left running by an earlier screen keeps
        // Compose busy, so the screen starts from the colour page's still preview as the app does.
        ColorUtil.instance.setButtonIndex("颜色")
        ble.disConnectAll()
        ble.init(app)
        lamp = TestHosts.lamp("HYD08-12FLOORW", mac)
        lamp.timers[StubLamp.WHOLE to true] = StubLamp.Timer(7, 30, 0x80 or 0x1F)
        lamp.timers[StubLamp.WHOLE to false] = StubLamp.Timer(22, 45, 0x80 or 0x60)
        TransferUtil.instance.transferDevice(Device(0, mac, "HYD08-12FLOORW", 11, "safetyfloorlamp", "", "safetyfloorlamp", 0, "Hall Lamp", 0))
        until("the lamp's properties row") { (TransferUtil.instance.deviceProperties?.id ?: 0) != 0 }
        ble.connectToDevice(mac)
        scenario = ActivityScenario.launch(SafetyFloorLampActivity::class.java)
        rule.onNodeWithText("Hall Lamp").assertExists()

        // The backend stand-in has V2.9 for 12FLOORW, newer than this lamp's 0.8.
        frame(0x15)
        until("firmware prompt") { shown(text(R.string.new_firmware_title)) }
        rule.onNodeWithText(text(R.string.close)).performSemanticsAction(SemanticsActions.OnClick)

        // The timer tab asks the lamp (0x16); its reply reaches the page that is shown.
        rule.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
            .performScrollToNode(hasText(text(R.string.time)))
        rule.onNodeWithText(text(R.string.time)).performClick()
        assertArrayEquals(BleDataUtil.instance.getDeviceTimeStateData(), frame(0x16))
        until("the lamp's timers") { shown("07:30") }
        rule.onNodeWithText("22:45").assertExists()

        // A day added to the turn-on timer's week reaches the lamp (0x0A) and is saved.
        rule.onNodeWithText(listOf(R.string.mon, R.string.tue, R.string.wed, R.string.thu, R.string.fri).joinToString("、") { text(it) }).performClick()
        rule.onNodeWithText(text(R.string.saturday)).performClick()
        rule.onNodeWithText(text(R.string.confirm)).performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(listOf(0x0F, 7, 30, 0x80 or 0x3F), frame(0x0A).slice(3..6).map { it.toInt() and 0xFF })
        until("the timer saved") { TransferUtil.instance.deviceProperties?.openDate == 0x3F }
    }
}
