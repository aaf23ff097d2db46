package com.ixlerio.hdylight.ui.floorLamp

import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.ixlerio.hdylight.ui.LampScreenTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FloorLampActivityTest : LampScreenTest(FloorLampActivity::class.java, type = 1) {

    @Test
    fun elbuLampIsAskedForItsFullStateAndItsReportSetsPower() {
        val mac = "AA:BB:CC:DD:EE:E1"
        val lamp = connectLamp(mac)
        openDevice(mac, "ELBU-FLOOR")
        ActivityScenario.launch(FloorLampActivity::class.java).use {
            awaitWrite(lamp, frames.getELBUDeviceStateData())
            ble.dataCallback(mac, byteArrayOf(0x1D, 0x00, 0x02, 0x00, -1, -1, -1, -1, 0xD1.toByte()))
            rule.waitForIdle()
            powerButton().performClick()
            awaitWrite(lamp, frames.getNewOpenOrCloseData(0, true))
        }
    }
}
