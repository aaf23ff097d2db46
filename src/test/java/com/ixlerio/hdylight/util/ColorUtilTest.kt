package com.ixlerio.hdylight.util

import android.os.Looper
import androidx.compose.ui.graphics.Color
import com.ixlerio.hdylight.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ColorUtilTest {

    // One timer step of ColorUtil's loop: wait until it posts a redraw to the main thread and run it.
    private fun nextFrame(util: ColorUtil, previous: List<Color>): List<Color> {
        repeat(200) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            val frame = util.effectColors.toList()
            if (frame != previous) return frame
        }
        throw AssertionError("effectColors did not change")
    }

    @Test
    fun modeSetByTheModePageRunsTheRacehorseAcrossTheStrip() {
        val util = ColorUtil.getInstance()
        // As ModeViewModel.updateMode and a lamp screen's mode tab set it.
        util.mode = R.string.red_racehorse
        ColorUtil.instance.setButtonIndex("模式")

        val first = nextFrame(util, util.effectColors.toList())
        val second = nextFrame(util, first)

        // Red racehorse: three red lights, three dark, moved on by one light each timer step.
        val shift = (0..5).first { s -> first.map { it == Color.Red } == List(28) { (s + it) % 6 < 3 } }
        assertEquals(List(28) { (shift + 1 + it) % 6 < 3 }, second.map { it == Color.Red })
        assertEquals(0f, second.first { it != Color.Red }.alpha)
    }
}
