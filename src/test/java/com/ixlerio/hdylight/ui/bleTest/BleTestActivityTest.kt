package com.ixlerio.hdylight.ui.bleTest

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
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
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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

    @Test
    fun startedByItsActionListsTheLampsInRangeAndAddsOne() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val adapter = context.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        // Two lamps in range, as the scan will find them.
        for ((name, mac) in listOf("HYD-2401200A" to "A4:C1:38:00:00:01", "ELBU-OA-FLOOR" to "A4:C1:38:00:00:02")) {
            val device = adapter.getRemoteDevice(mac)
            shadowOf(device).setName(name)
            shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, null, -40, 0))
        }
        ActivityScenario.launch<BleTestActivity>(
            Intent("com.ixlerio.hdylight.action.BLE_TEST").setPackage(context.packageName)
        ).use {
            rule.onNodeWithText("HYD-2401200A").assertExists()
            rule.onNodeWithText("A4:C1:38:00:00:01").assertExists()
            rule.onNodeWithText("ELBU-OA-FLOOR").assertExists()
            rule.onAllNodesWithText("RSSI: -40").assertCountEquals(2)
            // Add the first lamp to the app's devices.
            rule.onAllNodesWithText("添加")[0].performClick()
            rule.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                ShadowToast.getTextOfLatestToast() == "添加成功"
            }
            val added = runBlocking(Dispatchers.IO) {
                AppDatabase.getInstance().deviceDao().getDeviceForId("A4:C1:38:00:00:01").single()
            }
            assertEquals("HYD-2401200A", added.name)
        }
    }
}
