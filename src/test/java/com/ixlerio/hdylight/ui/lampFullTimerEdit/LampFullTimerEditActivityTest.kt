/*
 * Drives LampFullTimerEditActivity under Robolectric against a StubLamp linked through the shared
 * BleDeviceUtil, and checks the bytes the editor writes to the lamp. Before each test connect()
 * links a fresh lamp and waits for a 0x24 frame. The test then launches the editor with a
 * LampFullTimerModel extra, acts on the Compose UI and reads the received frames by their command
 * byte at index 1. disconnect() drops every link afterwards so the singleton starts clean for the
 * next test.
 */
package com.ixlerio.hdylight.ui.lampFullTimerEdit

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ActivityScenario
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.ui.lampFullTimerEdit.data.LampFullTimerModel
import com.ixlerio.hdylight.util.BleDeviceUtil
import lamp.StubLamp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LampFullTimerEditActivityTest {
    init {
        // JUnit builds one instance per test, so this runs before every test, and because it
        // precedes the property declarations it runs before app and ble are read.
        TestHosts.start()
    }

    /**
     * The rule is empty because each test launches the activity itself through ActivityScenario
     * with its own Intent.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val ble = BleDeviceUtil.instance
    private lateinit var lamp: StubLamp

    @Before
    fun connect() {
        // Links left on the singleton by an earlier test are dropped before init.
        ble.disConnectAll()
        ble.init(app)
        lamp = TestHosts.lamp("ELBU-OA FLOOR", "C4:AE:00:00:00:0A")
        ble.connectToDevice(lamp.mac)
        // Tests begin only once the lamp has received a 0x24 frame over the new link.
        lamp.awaitFrame(0x24)
    }

    @After
    fun disconnect() = ble.disConnectAll()

    /**
     * Masks the sign: the byte 0xC8 is -56 as a Byte, and -56 and 0xFF gives 200.
     */
    private fun u(b: Byte) = b.toInt() and 0xFF

    // As the Safety, SafetyFloor and Sconces screens start the editor for a tapped alarm.
    private fun open(timer: LampFullTimerModel): ActivityScenario<LampFullTimerEditActivity> =
        ActivityScenario.launch(
            Intent(app, LampFullTimerEditActivity::class.java).putExtra("LampFullTimerModel", timer)
        )

    @Test
    fun saveSendsTheAlarmAndTheLampsReplyEndsTheWait() {
        // On opening, the editor sends a 0x23 frame with 0 in byte 3.
        open(LampFullTimerModel(id = 1, enable = true, hour = 6, minute = 45, colorType = 1, warmLightVlaue = 40, weekMask = 0x1F)).use { scenario ->
            assertEquals(0, u(lamp.awaitFrame(0x23)[3]))
            rule.onNodeWithText(app.getString(R.string.save_information)).performClick()
            val alarm = lamp.awaitFrame(0x1F)
            // id, enable, hour, minute, duration, colour type, warm value ... week mask at 14.
            assertEquals(listOf(1, 1, 6, 45, 10, 1, 40), (3..9).map { u(alarm[it]) })
            assertEquals(0x1F, u(alarm[14]))

            // The lamp's 0x1F reply ends the wait.
            rule.waitUntil(5_000) {
                // Starts as true so that nothing ends the wait until onActivity has read the flag.
                var loading = true
                scenario.onActivity { loading = it.viewModel.isShowLoading.value }
                !loading
            }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // Leaving the editor sends 0x23 again, this time with 1 in byte 3.
            rule.waitUntil(5_000) { lamp.frames.last { u(it[1]) == 0x23 }[3].toInt() == 1 }
        }
    }

    @Test
    fun modePickerSendsTheCodeOfTheModeItStopsOn() {
        // Starry sky (19) is the ninth mode; one row further is snowflake, the lamp's mode 25.
        open(LampFullTimerModel(colorType = 2, modelValue = 19)).use {
            rule.onNodeWithText(app.getString(R.string.starry_sky)).performTouchInput {
                // 70 dp is converted to pixels through density, which gives a one-row scroll.
                swipeUp(startY = centerY, endY = centerY - 70f * density)
            }
            val mode = lamp.awaitFrame(0x03)
            // Byte 2 carries the colour type of 2 and byte 3 the mode code.
            assertEquals(listOf(2, 25), listOf(u(mode[2]), u(mode[3])))
        }
    }
}
