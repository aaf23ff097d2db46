/*
 * Drives the home screen under Robolectric against a database rebuilt before every test. Each test
 * inserts its devices, launches HomeActivity and then reads three things: its Compose tree, the
 * activity it starts next, and the singletons it writes to. Cards may appear after launch, so text
 * is awaited with a timeout rather than asserted at once. The report test posts DataReport
 * messages on MessageBus and watches the card's state in the view model. The last test resumes the
 * screen twice and checks the counts sent to the TestHosts backend and the IS_REVIEW preference.
 */
package com.ixlerio.hdylight.ui.home

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.ui.ceilingLamp.CeilingLampActivity
import com.ixlerio.hdylight.ui.help.HelpActivity
import com.ixlerio.hdylight.ui.login.LoginActivity
import com.ixlerio.hdylight.ui.wallLamp.WallLampActivity
import com.ixlerio.hdylight.util.DeviceMessage
import com.ixlerio.hdylight.util.MessageBus
import com.ixlerio.hdylight.util.ReviewUtil
import com.ixlerio.hdylight.util.SharedPreferencesUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

// MyApp saves the banners while Home reads them: native decoding gives null for a half-written file, as a device does.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeActivityTest {
    init {
        TestHosts.start()
    }

    /**
     * An empty rule launches nothing, so launchWith can seed the database before HomeActivity
     * starts.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Gives each test a database holding only the rows that test inserts.
     */
    @Before
    fun freshDatabase() {
        // AppDatabase keeps its first instance for the process: open this test's own file as MyApp does.
        val field = AppDatabase::class.java.getDeclaredField("appDatabase").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        // Cleared after closing, so no test reaches the closed instance through the field.
        field.set(null, null)
        // Deleting the file before init means rows from an earlier test cannot survive into the
        // new database.
        context.deleteDatabase("giant-home.db")
        AppDatabase.init(context)
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // The shadow adapter is marked enabled, so the home screen finds Bluetooth on at launch.
        shadowOf(adapter).setEnabled(true)
    }

    /**
     * Only mac, name and type vary. The name fills two slots, and every other field is empty or
     * zero.
     */
    private fun lamp(mac: String, type: Int, name: String) =
        Device(0, mac, name, type, "", "", "", 0, name, 0)

    /**
     * Inserts on the IO dispatcher and blocks until done, so the rows exist before the activity
     * reads them. It returns the activity caught in onActivity.
     */
    private fun launchWith(vararg devices: Device): HomeActivity {
        runBlocking(Dispatchers.IO) { devices.forEach { AppDatabase.instance.deviceDao().insert(it) } }
        lateinit var activity: HomeActivity
        // onActivity runs its block before launch returns, so the lateinit is set when the
        // function returns.
        ActivityScenario.launch(HomeActivity::class.java).onActivity { activity = it }
        return activity
    }

    /**
     * Polls for up to five seconds until at least one node shows the text; waitUntil throws on
     * timeout.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Gives the class name of the oldest started intent not yet taken, or null if there is none.
     * Taking it removes it, so a second call sees the next start.
     */
    private fun startedScreen(activity: HomeActivity) =
        shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun roomDevicesShowAsCards() {
        launchWith(lamp("AA:BB:CC:DD:EE:01", 1, "Porch"), lamp("AA:BB:CC:DD:EE:02", 2, "Eave"))
        waitForText("Porch")
        rule.onNodeWithText("Eave").assertExists()
        // Two devices are inserted, and a node reading "2" is expected beside their names.
        rule.onNodeWithText("2").assertExists()
    }

    @Test
    fun deviceCardOpensItsLampScreen() {
        val activity = launchWith(lamp("AA:BB:CC:DD:EE:03", 3, "Ceiling"))
        waitForText("Ceiling")
        rule.onNodeWithText("Ceiling").performClick()
        // The type-3 card starts CeilingLampActivity and leaves its device in
        // TransferUtil.instance.
        assertEquals(CeilingLampActivity::class.java.name, startedScreen(activity))
        assertEquals("AA:BB:CC:DD:EE:03", TransferUtil.instance.device?.identifier)
    }

    @Test
    fun sceneAddedThroughTheDialogIsListedAndOpens() {
        val activity = launchWith()
        rule.onNodeWithText("Scene").performClick()
        // The first clickable of the scene tab is its "+" button.
        rule.onAllNodes(hasClickAction()).onFirst().performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Lounge")
        rule.onNodeWithText("Confirm").performClick()
        waitForText("Lounge")
        // single() fails unless the dialog saved exactly one scene.
        val scene = runBlocking(Dispatchers.IO) { AppDatabase.instance.sceneInfoDao().getAllSceneInfos() }.single()
        // The dialog saves the scene with type 0, and opening it starts WallLampActivity.
        assertEquals("Lounge" to 0, scene.name to scene.type)
        rule.onNodeWithText("Lounge").performClick()
        assertEquals(WallLampActivity::class.java.name, startedScreen(activity))
    }

    @Test
    fun productTabShowsTheCatalogue() {
        launchWith()
        rule.onNodeWithText("Product").performClick()
        rule.onNodeWithText("LZ-1201000A").assertExists()
        rule.onNodeWithText("Eave lamp").performClick()
        // The scroll action sits on the parent of the model's node, so the list is scrolled there
        // to reach its second entry.
        rule.onNodeWithText("HYD-2401200A").onParent().performScrollToIndex(1)
        rule.onNodeWithText("Second-generation eaves lamp").assertExists()
        rule.onNodeWithText("HYD-2401200B").assertExists()
    }

    @Test
    fun myPageOpensMenuScreensAndLogin() {
        val activity = launchWith()
        rule.onNodeWithText("My").performClick()
        rule.onNodeWithText("Help").performClick()
        assertEquals(HelpActivity::class.java.name, startedScreen(activity))
        // Nobody is logged in, so the name opens Login.
        rule.onNodeWithText("HDY Light").performClick()
        assertEquals(LoginActivity::class.java.name, startedScreen(activity))
    }

    @Test
    fun powerReportSetsItsCardAndUnknownLampsAreIgnored() {
        val activity = launchWith(lamp("AA:BB:CC:DD:EE:04", 1, "Hall"))
        waitForText("Hall")
        // A 9-byte frame from 0x1D to 0xD1 with command 0x15 and 0x0F in byte 3. The same frame
        // goes first to an unknown MAC, then to the saved lamp.
        fun report(mac: String) = DeviceMessage.DataReport(
            mac, 0x15, byteArrayOf(0x1D, 0x15, 0x02, 0x0F, -1, -1, -1, -1, 0xD1.toByte())
        )
        runBlocking { MessageBus.post(report("11:22:33:44:55:66")) }
        runBlocking { MessageBus.post(report("AA:BB:CC:DD:EE:04")) }
        // single() also proves the unknown MAC's report added no card.
        val card = activity.homeActivityViewModel.homePageViewModel.devices.single()
        // The saved lamp's report must set its card's openState to 1.
        rule.waitUntil(5_000) { card.value.openState == 1 }
    }

    @Test
    fun returningHomeUploadsTheCountsAndAsksForAReviewPastTenEntries() {
        val prefs = SharedPreferencesUtil.getInstance()
        // Matches the event text exactly, including the two spaces between the counts.
        fun uploaded(counts: String) = rule.waitUntil(5_000) { TestHosts.backend.events.any { it.get("event").asString == counts } }
        // Both counts start at 10, the boundary. init then counts this start as 11, while device
        // entries stay at 10.
        prefs.putInt("START_COUNT", 10)
        prefs.putInt("ENTER_DEVICE_COUNT", 10)
        // The 11th start, as MyApp's.
        ReviewUtil.instance.init(context)
        val home = ActivityScenario.launch(HomeActivity::class.java)

        // Ten lamp entries: the counts go up, no review.
        home.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        uploaded("startCount = 11  enterDeviceCount = 10")
        // Ten entries are not past ten, so IS_REVIEW is still true and no review was asked for.
        assertTrue(prefs.getBoolean("IS_REVIEW"))

        // The 11th: the review flow runs and is not asked for again.
        ReviewUtil.instance.updateEnterDeviceCount()
        home.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        uploaded("startCount = 11  enterDeviceCount = 11")
        // Each poll idles the main looper, so the work the review flow posts can run and clear
        // IS_REVIEW.
        rule.waitUntil(5_000) {
            shadowOf(Looper.getMainLooper()).idle()
            !prefs.getBoolean("IS_REVIEW")
        }
    }
}
