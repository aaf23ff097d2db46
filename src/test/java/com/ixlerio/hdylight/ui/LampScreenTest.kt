package com.ixlerio.hdylight.ui

import android.app.Activity
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.data.entity.SceneInfo
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * One lamp screen opened as Home opens it (TransferUtil set to a device or a scene): the header
 * shows the name and link, power toggles reach the lamp as 0x04 frames and are saved, and the
 * lamp's 0x15 report sets the power state the header's button shows.
 */
@Config(qualifiers = "w393dp-h852dp") // the phone size the screens are laid out for (ResizeUtil's default)
abstract class LampScreenTest(
    private val screen: Class<out Activity>,
    private val type: Int,
    private val asksForTimers: Boolean = true,
) {
    @get:Rule
    val rule = createEmptyComposeRule()

    protected val ble = BleDeviceUtil.instance
    protected val frames = BleDataUtil.instance

    @Before
    fun reset() {
        TestHosts.start()
        ble.disConnectAll()
        TransferUtil.instance.clear()
    }

    @Test
    fun deviceOpensTogglesPowerAndShowsTheLampsReport() {
        val mac = "AA:BB:CC:DD:EE:%02X".format(type)
        val lamp = connectLamp(mac)
        val id = openDevice(mac, "HYD-LAMP")

        ActivityScenario.launch(screen).use {
            rule.onNodeWithText("Hall lamp").assertIsDisplayed()
            rule.onNodeWithText("Connected").assertIsDisplayed()
            awaitWrite(lamp, frames.deviceStateData)

            // The screen starts on (the saved flag); the lamp says it is off, so the next press
            // turns it on.
            ble.dataCallback(mac, byteArrayOf(0x1D, 0x15, 0x02, 0x00, -1, -1, -1, -1, 0xD1.toByte()))
            rule.waitForIdle()
            powerButton().performClick()
            awaitWrite(lamp, frames.getNewOpenOrCloseData(0, true))
            waitFor { storedPower(id) == true }
            assertEquals(true, storedPower(id))
            powerButton().performClick()
            awaitWrite(lamp, frames.getNewOpenOrCloseData(0, false))
            waitFor { storedPower(id) == false }
            assertEquals(false, storedPower(id))

            ble.stateCallback(mac, 0)
            rule.onNodeWithText("Disconnected").assertIsDisplayed()
        }
    }

    @Test
    fun timeTabShowsTheLampsTimers() {
        val mac = "AA:BB:CC:DD:EE:%02X".format(0x80 + type)
        val lamp = connectLamp(mac)
        openDevice(mac, "HYD-LAMP")
        ActivityScenario.launch(screen).use {
            rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(4) // the tab row
            rule.onNodeWithText("Time").performClick()
            if (asksForTimers) awaitWrite(lamp, frames.deviceTimeStateData)
            // On at 07:30 on days 0x05, off at 22:15 every day, both enabled.
            ble.dataCallback(mac, byteArrayOf(0x1D, 0x16, 0x02, 0x01, 7, 30, 0x85.toByte(), 0x01, 22, 15, 0xFF.toByte(), 0xD1.toByte()))
            rule.onNodeWithText("07:30").assertIsDisplayed()
            rule.onNodeWithText("22:15").assertIsDisplayed()
        }
    }

    @Test
    fun sceneDrivesEveryMember() {
        val macs = listOf("AA:BB:CC:DD:01:%02X".format(type), "AA:BB:CC:DD:02:%02X".format(type))
        val lamps = macs.map { connectLamp(it) }
        TransferUtil.instance.transferSceneInfo(SceneInfo(100 + type, "Porch", type, 2, "", macs.joinToString(","), 0))
        waitFor { TransferUtil.instance.deviceProperties != null }
        val wasOn = TransferUtil.instance.deviceProperties!!.isPower

        ActivityScenario.launch(screen).use {
            rule.onNodeWithText("Porch").assertIsDisplayed()
            rule.onNodeWithText("Connected").assertIsDisplayed()
            assertEquals(macs.toSet(), ble.macs.keys)
            powerButton().performClick()
            lamps.forEach { awaitWrite(it, frames.getNewOpenOrCloseData(0, !wasOn)) }
        }
    }

    /** Selects the device as Home does before it opens the screen; returns the device's id. */
    protected fun openDevice(mac: String, name: String): Int {
        val device = Device(0, mac, name, type, "", "", "", 0, "Hall lamp", 0)
        val id = io { AppDatabase.instance.deviceDao().insert(device) }.toInt()
        TransferUtil.instance.transferDevice(device.copy(id = id))
        waitFor { TransferUtil.instance.deviceProperties != null }
        return id
    }

    /** The power button: the header's buttons without a label are back, settings and power, in that order. */
    protected fun powerButton() = rule.onAllNodes(hasClickAction() and SemanticsMatcher("no text") { !it.config.contains(SemanticsProperties.Text) })[2]

    /** A GATT link to a lamp registered in BleDeviceUtil as a connected one; the lamp keeps the last frame written. */
    protected fun connectLamp(mac: String): BluetoothGatt {
        val app = RuntimeEnvironment.getApplication()
        val gatt = ShadowBluetoothGatt.newInstance(app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(mac))
        shadowOf(gatt).setGattCallback(object : BluetoothGattCallback() {})
        val write = BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
        BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY).addCharacteristic(write)
        map("gatts")[mac] = gatt
        map("writes")[mac] = write
        ble.macs[mac] = 1
        return gatt
    }

    @Suppress("UNCHECKED_CAST")
    private fun map(name: String) = BleDeviceUtil::class.java.getDeclaredField(name)
        .apply { isAccessible = true }.get(ble) as ConcurrentHashMap<String, Any>

    protected fun awaitWrite(lamp: BluetoothGatt, frame: ByteArray) {
        waitFor { shadowOf(lamp).latestWrittenBytes.contentEquals(frame) }
        assertArrayEquals(frame, shadowOf(lamp).latestWrittenBytes)
    }

    private fun storedPower(id: Int) = io { AppDatabase.instance.deviceProperties().getDevicePropertiesByIdentifierId(0, id) }?.isPower

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** Waits up to 5 s for the condition; the assertion after it reports what was there instead. */
    protected fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            rule.waitForIdle()
            Thread.sleep(20)
        }
    }
}
