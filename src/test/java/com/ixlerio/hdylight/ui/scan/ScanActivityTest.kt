/*
 * Runs ScanActivity under Robolectric with a lamp from TestHosts in range, grants the Bluetooth
 * permissions the page asks for and taps the lamp it finds. It then checks that the lamp is stored
 * in Room and that HomeActivity is started. The Compose clock is advanced past the page's delayed
 * permission request, and the permission result is delivered by hand. After the tap the test waits
 * in real time for the activity to finish, then reads the started intents and the device row.
 */
package com.ixlerio.hdylight.ui.scan

import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.util.BleDeviceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {
    init {
        TestHosts.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<ScanActivity>()

    @Test
    fun grantedScanFindsTheLampAndATapStoresIt() {
        val mac = "C4:AE:00:00:00:02"
        val name = "ELBU-OA FLOOR"
        TestHosts.lamp(name, mac)
        // init runs after the lamp is registered.
        BleDeviceUtil.instance.init(RuntimeEnvironment.getApplication())
        val activity = rule.activity

        // The page asks for the Bluetooth permissions after 500 ms; the user allows them.
        rule.mainClock.advanceTimeBy(600)
        // 600 ms passes the 500 ms delay, so the request has been made once idle.
        rule.waitForIdle()
        val request = shadowOf(activity).lastRequestedPermission
        // Granting at the application level lets later permission checks pass as well as the
        // callback below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(
            request.requestCode,
            request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        )

        rule.waitUntil(10_000) { rule.onAllNodesWithText(name).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(name).performClick()
        // The row is inserted on Room's own thread: wait in real time, letting the main looper run.
        val end = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertTrue(activity.isFinishing)
        // generateSequence stops at the first null, so every queued start is collected and
        // HomeActivity may be at any position.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(HomeActivity::class.java.name in started)
        // The query runs on Dispatchers.IO, off the main thread.
        val rows = runBlocking(Dispatchers.IO) { AppDatabase.instance.deviceDao().getDeviceForId(mac) }
        // Exactly one row for the mac, with type 1 stored as floorlamp.
        assertEquals(1, rows.size)
        assertEquals(name, rows[0].name)
        assertEquals(1, rows[0].type)
        assertEquals("floorlamp", rows[0].type_name)
    }
}
