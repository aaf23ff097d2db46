package com.ixlerio.hdylight.ui.floorLamp

import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.ixlerio.hdylight.ui.LampScreenTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FloorLampActivityTest : LampScreenTest(FloorLampActivity::class.java, type = 1) {

    @Test
    fun elbuLampIsAskedForItsFullStateAndItsAnswerSetsPower() {
        val lamp = tappedLamp("ELBU-OA FLOOR", "C4:AE:00:00:40:01")
        openDevice(lamp)
        ActivityScenario.launch(FloorLampActivity::class.java).use {
            // Asked with 0x00; the answer is read back from the lamp and says it is off, so the
            // screen that started on turns it on.
            lamp.awaitFrame(0x00)
            settle()
            powerButton().performClick()
            assertEquals(0x0F, lamp.awaitFrame(0x04)[3].toInt())
        }
    }
}
