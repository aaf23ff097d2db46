/*
 * Hosts each lamp page composable in a plain ComponentActivity and drives it by click, drag or
 * swipe. The test then checks the bytes a StubLamp from TestHosts receives. Before each test the
 * shared BleDeviceUtil drops old links and connects to the lamp. It waits for the 0x24 frame, so
 * the frames the test awaits come after setup. In a frame, byte 1 is the command and the bytes
 * from 2 on carry its values, read unsigned through u. awaitFrame and awaitLast poll the lamp's
 * received frames rather than hooking the send.
 */
package com.ixlerio.hdylight.ui.lamp

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.component.WeekPickerDialog
import com.ixlerio.hdylight.ui.lamp.view.ColorCWPage
import com.ixlerio.hdylight.ui.lamp.view.ColorPage
import com.ixlerio.hdylight.ui.lamp.view.LightingPage
import com.ixlerio.hdylight.ui.lamp.view.ModePage
import com.ixlerio.hdylight.ui.lamp.view.Scene2Page
import com.ixlerio.hdylight.ui.lamp.view.Scene3Page
import com.ixlerio.hdylight.ui.lamp.view.Scene4Page
import com.ixlerio.hdylight.ui.lamp.view.ScenePage
import com.ixlerio.hdylight.ui.lamp.view.TimePage
import com.ixlerio.hdylight.ui.lamp.viewModel.ColorCWViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.LightingViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.TimeViewModel
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.SceneUtil
import lamp.StubLamp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Each shared lamp page in a plain activity, as the lamp screens host it, connected to the
 * stand-in lamp: a control on the page reaches the lamp as the frame its view model builds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LampPagesTest {
    /**
     * Started at construction, before the rules run and before connect asks TestHosts for a lamp.
     */
    init {
        TestHosts.start()
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Not annotated as a rule itself: it runs inside the chain, after ComponentActivity is
     * registered.
     */
    private val rule = createComposeRule()

    // The pages run in a plain ComponentActivity, which the app's manifest does not declare.
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        // As the outer rule this runs first. Registering ComponentActivity with the shadow package
        // manager lets the compose rule launch it.
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(rule)

    /**
     * One shared instance across tests, which is why connect resets it before init.
     */
    private val ble = BleDeviceUtil.instance
    private lateinit var lamp: StubLamp

    @Before
    fun connect() {
        ble.disConnectAll()
        ble.init(app)
        lamp = TestHosts.lamp("ELBU-OA FLOOR", "C4:AE:00:00:00:09")
        ble.connectToDevice(lamp.mac)
        // Blocks until the lamp has had a 0x24 frame, so later awaits do not match setup traffic.
        lamp.awaitFrame(0x24)
    }

    @After
    fun disconnect() = ble.disConnectAll()

    private fun text(id: Int) = app.getString(id)

    /**
     * Maps a byte to 0..255; for example 0xD1 is -47 as a Byte and 209 here.
     */
    private fun u(b: Byte) = b.toInt() and 0xFF

    /** Waits until the newest frame with this command satisfies check. */
    private fun awaitLast(cmd: Int, check: (ByteArray) -> Boolean): ByteArray {
        // Up to 250 polls 20 ms apart, about five seconds. Only the newest frame with the command
        // is tested, so an older frame that passes does not count.
        repeat(250) {
            lamp.frames.lastOrNull { u(it[1]) == cmd }?.takeIf(check)?.let { return it }
            Thread.sleep(20)
        }
        // The failure names the newest frame with that command, or null if none arrived.
        throw AssertionError("last frame $cmd: ${lamp.frames.lastOrNull { u(it[1]) == cmd }?.toList()}")
    }

    /** Drags from the ring's centre down and to the left, to about 135 degrees, and lets go. */
    private fun dragRing(centerXdp: Float, centerYdp: Float) {
        // Offsets are dp scaled by density, matching the 411dp-wide screen fixed in @Config.
        rule.onRoot().performTouchInput {
            val c = Offset(centerXdp * density, centerYdp * density)
            // All three points lie on one diagonal, 20dp, 50dp and 60dp out, so the release angle
            // does not depend on the ring's exact radius.
            down(c + Offset(-20f * density, 20f * density))
            moveTo(c + Offset(-50f * density, 50f * density))
            moveTo(c + Offset(-60f * density, 60f * density))
            up()
        }
    }

    @Test
    fun colorPageCwRingSendsWhiteFirstAndSegmentsReachTheLamp() {
        // isSegmented shows the segment buttons; selectPicker 2 puts the cold-warm ring on the
        // page.
        val model = ColorViewModel().apply { isSegmented = true; selectPicker.value = 2 }
        rule.setContent { ColorPage(model) }
        // The cold-warm ring: nearer its white half than its yellow start, the lamp gets more white.
        dragRing(411f / 2, 16f + 137f)
        val cw = lamp.awaitFrame(0x05)
        // Byte 2 is 4, and bytes 3 and 4 split 100 between white and the other share.
        assertEquals(4, u(cw[2]))
        assertEquals(100, u(cw[3]) + u(cw[4]))
        assertTrue("white share ${u(cw[3])}", u(cw[3]) > 60)

        rule.onNodeWithText(text(R.string.segmented_control)).performClick()
        // Each button sends its own command with 1 in byte 2: 0x0D for segmented control, then
        // 0x10 for gradient.
        assertEquals(1, u(lamp.awaitFrame(0x0D)[2]))
        rule.onNodeWithText(text(R.string.gradient)).performClick()
        assertEquals(1, u(lamp.awaitFrame(0x10)[2]))
    }

    @Test
    fun colorCwPresetSendsAllWhite() {
        rule.setContent { ColorCWPage(ColorCWViewModel()) }
        rule.onNodeWithText(text(R.string.cold_light)).performClick()
        val cw = lamp.awaitFrame(0x05)
        // Cold light puts the whole 100 on the white share and 0 on the other.
        assertEquals(listOf(4, 100, 0), listOf(u(cw[2]), u(cw[3]), u(cw[4])))
    }

    @Test
    fun lightingColdRingSendsTheColdChannel() {
        val model = LightingViewModel()
        rule.setContent { LightingPage(model) }
        rule.onNodeWithText(text(R.string.cold_light)).performClick()
        // Button row (16 + 44), card margin 16, ring margin 16 and half the 230 ring.
        dragRing(411f / 2, 60f + 16f + 16f + 115f)
        // The button sent full cold; the ring then sends the cold share it set, about a quarter.
        val c = awaitLast(0x05) { u(it[3]) < 50 }
        // Byte 2 is 2 for the cold channel, and byte 3 must equal the c the model kept from the
        // drag.
        assertEquals(listOf(2, model.c), listOf(u(c[2]), u(c[3])))
    }

    @Test
    fun lightingSceneDeletedLastLeavesThePage() {
        val model = LightingViewModel()
        rule.setContent { LightingPage(model) }
        model.addScene("Reading")
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Reading").fetchSemanticsNodes().isNotEmpty() }
        // The index is looked up by name, since the test does not fix Reading's position in
        // scenes.
        model.deleteScene(model.scenes.indexOfFirst { it.name == "Reading" })
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Reading").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun modePageSendsTheModeTheWheelStopsOn() {
        rule.setContent { ModePage() }
        rule.onNodeWithText(text(R.string.automatic_cycle)).performTouchInput {
            // Past the touch slop but less than a row: the wheel stays on its first mode.
            swipeUp(startY = centerY, endY = centerY - 20f * density)
        }
        val mode = lamp.awaitFrame(0x03)
        // Byte 2 is 1 and byte 3 is 0, the mode the wheel stayed on.
        assertEquals(listOf(1, 0), listOf(u(mode[2]), u(mode[3])))
    }

    @Test
    fun scenePageSendsTheSceneNumber() {
        rule.setContent { ScenePage() }
        rule.onNodeWithText(text(R.string.sunrise)).performClick()
        // The same 0x03 command as the mode page, here with 2 in byte 2 and 1 for sunrise.
        assertEquals(listOf(2, 1), lamp.awaitFrame(0x03).let { listOf(u(it[2]), u(it[3])) })
    }

    @Test
    fun scene2PageSendsTheGroupScene() {
        rule.setContent { Scene2Page() }
        rule.onNodeWithText(text(R.string.festival)).performClick()
        rule.onNodeWithText(text(R.string.easter)).performClick()
        val value = SceneUtil.getScene2Value(R.string.easter)!!
        // The 16-bit scene value is split high byte then low byte; for example 0x0205 would give 2
        // and 5.
        assertEquals(listOf(value shr 8, value and 0xFF), lamp.awaitFrame(0x03).let { listOf(u(it[2]), u(it[3])) })
    }

    @Test
    fun scene3PageSendsAndPreviewsTheChosenScene() {
        rule.setContent { Scene3Page() }
        rule.onNodeWithText(text(R.string.forest)).performClick()
        val value = SceneUtil.getScene3Value(R.string.forest)!!
        assertEquals(listOf(value shr 8, value and 0xFF), lamp.awaitFrame(0x03).let { listOf(u(it[2]), u(it[3])) })
        // The chosen string id is also left in ColorUtil.instance.scene2.
        assertEquals(R.string.forest, ColorUtil.instance.scene2)
    }

    @Test
    fun scene4PageSendsTheSceneOfItsPosition() {
        rule.setContent { Scene4Page() }
        // Snowflake is outside the visible rows, so the scrollable list is scrolled to it before
        // the click.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text(R.string.snowflake)))
        rule.onNodeWithText(text(R.string.snowflake)).performClick()
        val value = SceneUtil.getScene4Value(R.string.snowflake)!!
        assertEquals(listOf(value shr 8, value and 0xFF), lamp.awaitFrame(0x03).let { listOf(u(it[2]), u(it[3])) })
    }

    @Test
    fun timerWeekMaskCarriesTheDaysAndTheEnableBit() {
        // The timer is switched on at 7:30 before the page shows; the hour and minute come back in
        // bytes 4 and 5.
        val model = TimeViewModel().apply { isOpen.value = true; openHour.value = 7; openMin.value = 30 }
        rule.setContent {
            // As the lamp screens host the page and its week picker.
            TimePage(model)
            // The dialog exists only while isShowWeekPicker is true, and its confirm callback
            // sends the timer through sendTimeOpenLight.
            if (model.isShowWeekPicker.value) {
                WeekPickerDialog(model.openWeek, model.isShowWeekPicker) { model.sendTimeOpenLight() }
            }
        }
        // The first "Never" node opens the week picker whose days are clicked next.
        rule.onAllNodesWithText(text(R.string.never))[0].performClick()
        listOf(R.string.monday, R.string.wednesday, R.string.sunday).forEach { rule.onNodeWithText(text(it)).performClick() }
        rule.onNodeWithText(text(R.string.confirm)).performClick()
        // Worked mask: Monday 0x01 + Wednesday 0x04 + Sunday 0x40 = 0x45; with the on bit 0x80 it
        // is 0xC5, after bytes 1 and 0x0F.
        val timer = lamp.awaitFrame(0x0A)
        // Monday is bit 0 and Sunday bit 6; the top bit says the timer is on.
        assertEquals(listOf(1, 0x0F, 7, 30, 0x80 or 0x45), (2..6).map { u(timer[it]) })
    }
}
