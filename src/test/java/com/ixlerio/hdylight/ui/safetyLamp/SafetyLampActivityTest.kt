package com.ixlerio.hdylight.ui.safetyLamp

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
import com.ixlerio.hdylight.ui.setting.SettingActivity
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.TransferUtil
import java.util.concurrent.TimeUnit
import lamp.StubLamp
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The screens are laid out for a 393-wide phone (ResizeUtil's design width).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h852dp")
class SafetyLampActivityTest {
    init {
        TestHosts.start()
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val mac = "C4:AE:00:00:09:01"
    private val ble = BleDeviceUtil.instance
    private lateinit var lamp: StubLamp
    private lateinit var scenario: ActivityScenario<SafetyLampActivity>

    /** As Home's DeviceClickHandler does: the lamp's row goes to TransferUtil, the link is asked for, the screen opens. */
    private fun open(name: String): SafetyLampActivity {
        // ColorUtil's preview loop is process-wide: a mode left running by an earlier screen keeps
        // Compose busy, so the screen starts from the colour page's still preview as the app does.
        ColorUtil.instance.setButtonIndex("颜色")
        ble.disConnectAll()
        ble.init(app)
        lamp = TestHosts.lamp(name, mac)
        TransferUtil.instance.transferDevice(Device(0, mac, name, 9, "safetylamp", "", "safetylamp", 0, "Night Light", 0))
        until("the lamp's properties row") { (TransferUtil.instance.deviceProperties?.id ?: 0) != 0 }
        ble.connectToDevice(mac)
        scenario = ActivityScenario.launch(SafetyLampActivity::class.java)
        var activity: SafetyLampActivity? = null
        scenario.onActivity { activity = it }
        return activity!!
    }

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
    fun linkReadsTheStatePromptsForNewFirmwareAndSleepSoundsReachTheLamp() {
        val activity = open("HYD08-01SAFETYW")
        rule.onNodeWithText("Night Light").assertExists()

        // Once the link is up the screen asks for the lamp's state; the backend stand-in has V2.9
        // for 01SAFETYW, newer than this lamp's 0.8, and the prompt leads to the settings.
        frame(0x00)
        frame(0x15)
        until("firmware prompt") { shown(text(R.string.new_firmware_title)) }
        rule.onNodeWithText(text(R.string.confirm)).performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, settings.component?.className)
        assertTrue(settings.getBooleanExtra("isAutomaticPopUpBox", false))

        // The sleep-sound tab asks the lamp for its sound; its reply (volume 20) is the volume a
        // chosen sound is then played at.
        rule.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
            .performScrollToNode(hasText(text(R.string.music)))
        rule.onNodeWithText(text(R.string.music)).performClick()
        until("the lamp's volume") { activity.viewModel.musicViewModel.volume.value == lamp.volume }
        rule.onNodeWithText(text(R.string.forest_insect_whisper)).performClick()
        until("sound 2") { lamp.track == 2 }

        assertArrayEquals(BleDataUtil.instance.getSetSleepMusicAndVolume(2, 20, 1), frame(0x18))
        assertEquals(1, lamp.playing)
    }

    @Test
    fun batteryReportShowsInTheHeaderAndTheAlert() {
        // 2.9 is the backend's newest firmware, so no prompt covers the screen.
        open("HYD29-01SAFETYW")
        lamp.battery = 15
        lamp.charging = 1
        frame(0x15)

        // The battery box shows 100 until the lamp reports; tapping it asks the lamp (0x21).
        rule.onNodeWithText("100").performClick()
        frame(0x21)
        until("15 %") { shown("15") }

        rule.onNodeWithText(text(R.string.battery_info)).assertExists()
        rule.onNodeWithText(text(R.string.charging)).assertExists()
        rule.onNodeWithText(app.getString(R.string.battery_remaining_time, 0, 0)).assertExists()
        assertEquals(2, rule.onAllNodesWithText("15").fetchSemanticsNodes().size)
    }
}
