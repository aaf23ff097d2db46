/*
 * Launches BleTestActivity through its BLE_TEST action and follows one session with StubLamp
 * devices advertising at different signal strengths. Scanning waits for the permission request to
 * be answered. After that, lamps close enough are connected and sent a repeating colour cycle. The
 * page lists them with add and drop buttons, and an added lamp becomes an app device. Dropping a
 * lamp from either the page or the lamp's side takes it off the list.
 */
package com.ixlerio.hdylight.ui.bleTest

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.data.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import lamp.StubLamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BleTestActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startHosts() = TestHosts.start()
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(10_000) {
        // Scan results, link callbacks and toasts are posted to the main looper, so it is drained
        // on every check or the condition could never turn true within the 10 s.
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    @Test
    fun startedByItsActionTestsListsAndAddsTheLampsInRange() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Two lamps close to the line's phone, one too far to be taken into the test.
        val lamps = listOf(
            StubLamp("HYD-2401200A", "A4:C1:38:00:00:01", rssi = -40).appear(),
            StubLamp("ELBU-OA FLOOR", "A4:C1:38:00:00:02", rssi = -45).appear(),
        )
        // Advertising at -70 while the others are at -40 and -45, this lamp must end up neither
        // connected nor listed, as checked below.
        val far = StubLamp("HYD-2401200B", "A4:C1:38:00:00:03", rssi = -70).appear()
        ActivityScenario.launch<BleTestActivity>(
            Intent("com.ixlerio.hdylight.action.BLE_TEST").setPackage(context.packageName)
        ).use { scenario ->
            // Nothing is scanned until the user allows the Bluetooth permissions the screen asks for.
            scenario.onActivity { activity ->
                val scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
                assertTrue(scanner.scanCallbacks.isEmpty())
                // The screen's own request is read back and answered with every permission
                // granted, both in the shadow application and through the activity's deprecated
                // result callback.
                val request = shadowOf(activity).lastRequestedPermission
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
                @Suppress("DEPRECATION")
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            }
            // Both lamps connect and receive the colour cycle: 0x05 frames in turn (red first).
            for (lamp in lamps) {
                // Two TEST_WRITE frames whose second byte is 0x05 are awaited per lamp, so the
                // next check has two colours to compare.
                waitFor { lamp.otherWrites.count { it.first == StubLamp.TEST_WRITE && it.second[1] == 0x05.toByte() } >= 2 }
            }
            val colours = lamps[0].otherWrites.map { it.second }.filter { it[1] == 0x05.toByte() }
            // At least two different 0x05 frames to the first lamp show that the colour changes
            // between writes instead of repeating one.
            assertTrue(colours.map { it.toList() }.distinct().size >= 2)
            assertEquals(false, far.isConnected)
            // The page lists them as connected, with a button to drop each.
            rule.onNodeWithText("HYD-2401200A").assertExists()
            rule.onNodeWithText("A4:C1:38:00:00:02").assertExists()
            rule.onNodeWithText("HYD-2401200B").assertDoesNotExist()
            // There is one drop button per connected lamp, so a count of two means both rows are
            // shown as connected.
            waitFor { rule.onAllNodesWithText("断开").fetchSemanticsNodes().size == 2 }
            // Add the first lamp to the app's devices.
            rule.onAllNodesWithText("添加")[0].performClick()
            // The toast is the sign that the add has finished; only then is the row read back by
            // its address.
            waitFor { ShadowToast.getTextOfLatestToast() == "添加成功" }
            val added = runBlocking(Dispatchers.IO) {
                AppDatabase.getInstance().deviceDao().getDeviceForId("A4:C1:38:00:00:01").single()
            }
            assertEquals("HYD-2401200A", added.name)
            // A lamp dropped from the test leaves the cycle; the other stays.
            rule.onAllNodesWithText("断开")[0].performClick()
            waitFor { !lamps[0].isConnected }
            waitFor { rule.onAllNodesWithText("断开").fetchSemanticsNodes().size == 1 }
            // The second lamp is dropped from its own side, and the list must still empty, so the
            // page also follows links lost outside it.
            lamps[1].dropLink()
            waitFor { rule.onAllNodesWithText("断开").fetchSemanticsNodes().isEmpty() }
        }
    }
}
