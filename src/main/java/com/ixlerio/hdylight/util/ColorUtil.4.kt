package com.ixlerio.hdylight.util

import androidx.compose.ui.graphics.Color
import com.ixlerio.hdylight.R

class ColorUtil {

    private var colors = listOf(Color(0xffff0000), Color(0xff00ff00), Color(0xff0000ff), Color(0xffffff00), Color(0xff00ffff), Color(0xffff00ff), Color(0xffffffff))

    /**
     * This must be assigned before setScene picks ocean or forest, or before any running method is
     * called. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var effectColors: MutableList<Color>
    /**
     * This counter is shared by running, reverseRunning and energyRunning, and setScene does not
     * reset it.
     */
    private var count = 0
    var countBrushRunning = 0
    var countBrushRunningIndex = 0

    var countBrushColorClosing = 0
    var countBrushColorClosingIndex = 0
    var countBrushColorOpening = 0
    var countBrushColorOpeningIndex = 0

    private var scene = 0

    private var speed = 0L
    private var brightness = 0


    /**
     * 日出/日落
     */

    private var sunriseCount = 0
    private var sunsetCount = 0
    /**
     * 浪漫
     */
    private var romanticCount = 0
    private var romanticNum = 0

    private var timeMachine1Flag = false
    private var timeMachine2Flag = false


    /**
     * 切换场景：重置对应计数或选择颜色表
     */

    fun setScene(scene: Int) {
        this.scene = scene
        // Only sunrise, sunset and romantic reset their counters here. Other scenes replace the
        // colour table or set a flag.
        when (scene) {
            R.string.sunrise -> sunriseCount = 0
            R.string.sunset -> sunsetCount = 0
            R.string.romantic -> {
                romanticCount = 0
                romanticNum = 0
            }
            R.string.rainbow -> {
                colors = getColorFul()
            }
            R.string.ocean -> {
                // The offsets 7, 14 and 21 are fixed, so the four blocks line up as quarters only
                // when there are 28 entries. The highest index written is 20 + size/4, which must
                // stay below size.
                for(i in 0..<effectColors.size/4) {
                    effectColors[i] = Color.Blue
                }
                for(i in 0..<effectColors.size/4) {
                    // The fade runs over i = 0..6 as alpha 1, 6/7, 5/7 … down to 1/7 (about 0.14).
                    effectColors[i+7] = Color.White.copy(alpha = 1 - (i/7.0f))
                }

                for(i in 0..<effectColors.size/4) {
                    effectColors[i+14] = Color.Blue
                }
                for(i in 0..<effectColors.size/4) {
                    effectColors[i+21] = Color.White.copy(alpha = 1 - (i/7.0f))
                }
            }
            R.string.forest -> {
                for(i in 0..<effectColors.size/4) {
                    effectColors[i] = Color.Green
                }
                for(i in 0..<effectColors.size/4) {
                    effectColors[i+7] = Color.White.copy(alpha = 1 - (i/7.0f))
                }

                for(i in 0..<effectColors.size/4) {
                    effectColors[i+14] = Color.Green
                }
                for(i in 0..<effectColors.size/4) {
                    effectColors[i+21] = Color.White.copy(alpha = 1 - (i/7.0f))
                }
            }
            R.string.colorful -> {
                colors = getWaterColors(listOf(Color.Red, Color.Green, Color.Blue, Color.Yellow, Color.Cyan, Color(0xFFFF00FF), Color.White))
            }
            R.string.soft -> {
                colors = getColorFul()
            }
            R.string.time_machine -> {
                timeMachine1Flag = true
            }
            R.string.time_machine_2 -> {
                timeMachine2Flag = true
            }
            R.string.meteor -> { // 流星雨
                colors = getWaterColors(listOf(Color(0xff00ff), Color(0xffffffff)))
            }
            R.string.meteor_2 -> {
                colors = getWaterColors(listOf(Color(0xff00ff), Color(0xffffffff)))

            }
        }
    }

    fun setSpeed(speed: Int) {
        this.speed = speed.toLong()
    }


    fun running() {
        for (i in effectColors.indices) {
            // Each call shifts the pattern by one. With count = 2, slot 0 takes colors[2], which
            // is blue in the default table.
            val color = colors[(count + i) % colors.size]
            effectColors[i] =
                Color(color.red, color.green, color.blue, color.alpha * brightness / 100f)
        }
        count++
    }

    fun reverseRunning() {
        for (i in effectColors.indices) {
            val color = colors[(count + i) % colors.size]
            effectColors[effectColors.size - 1 - i] =
                Color(color.red, color.green, color.blue, color.alpha * brightness / 100f)
        }
        count++
    }

    /**
     * 能量跑动
     */
    fun energyRunning() {
        // One colour fills the whole strip and moves to the next colour on every call.
        val color = colors[count % colors.size]
        for (i in effectColors.indices) {
            effectColors[effectColors.size - 1 - i] =
                Color(color.red, color.green, color.blue, color.alpha * brightness / 100f)
        }
        count++
    }

    /**
     * 笔刷律动
     */

    fun brushRunning() {


        // Stripes alternate back from the end. With countBrushRunning = 3, end slots 3 and 1 take
        // the next colour and slots 2 and 0 take the current one.
        for (i in countBrushRunning downTo 0 step 2) {
            effectColors[effectColors.size - 1 - i] = colors[(countBrushRunningIndex + 1) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }

            if (i - 1 >= 0) {
                effectColors[effectColors.size - (i - 1) - 1] = colors[(countBrushRunningIndex) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }
            }
        }
        countBrushRunning++
        if (countBrushRunning >= effectColors.size) {
            countBrushRunning = 0
            countBrushRunningIndex++
            if (countBrushRunningIndex >= colors.size) {
                countBrushRunningIndex = 0
            }

            for (i in effectColors.indices) {
                val color = colors[(countBrushRunningIndex) % colors.size]
                effectColors[i] = Color(color.red, color.green, color.blue, color.alpha * brightness / 100f)
            }
        }
    }
    /**
     * 笔刷律动
     */

    fun brushReverseRunning() {


        // This is the same stripe pattern as brushRunning, but it grows from index 0 instead of
        // from the end. It shares the same counters.
        for (i in countBrushRunning downTo 0 step 2) {
            effectColors[i] = colors[(countBrushRunningIndex + 1) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }

            if (i - 1 >= 0) {
                effectColors[i - 1] = colors[(countBrushRunningIndex) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }
            }
        }
        countBrushRunning++
        if (countBrushRunning >= effectColors.size) {
            countBrushRunning = 0
            countBrushRunningIndex++
            if (countBrushRunningIndex >= colors.size) {
                countBrushRunningIndex = 0
            }

            for (i in effectColors.indices) {
                val color = colors[(countBrushRunningIndex) % colors.size]
                effectColors[i] = Color(color.red, color.green, color.blue, color.alpha * brightness / 100f)
            }
        }
    }

    /**
     * 笔刷从两端向中间合拢
     */

    fun brushColorClosing() {


        // Both ends are painted at once, so one cycle takes only size/2 steps.
        for (i in countBrushColorClosing downTo 0 step 2) {
            effectColors[i] = colors[(countBrushColorClosingIndex + 1) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }
            effectColors[effectColors.size - 1 - i] = colors[(countBrushColorClosingIndex + 1) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }

            if (i - 1 >= 0) {
                effectColors[i - 1] = colors[(countBrushColorClosingIndex) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }
                // size - 1 - i + 1 is the mirror of i - 1, which keeps both halves symmetric.
                effectColors[effectColors.size - 1 - i + 1] = colors[(countBrushColorClosingIndex) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }
            }
        }
        countBrushColorClosing++
        if (countBrushColorClosing >= effectColors.size / 2) {
            countBrushColorClosing = 0
            countBrushColorClosingIndex++
            if (countBrushColorClosingIndex >= colors.size) {
                countBrushColorClosingIndex = 0
            }

            for (i in effectColors.indices) {
                val color = colors[(countBrushColorClosingIndex) % colors.size]
                effectColors[i] = Color(color.red, color.green, color.blue, color.alpha * brightness / 100f)
            }
        }
    }

}
