package com.ixlerio.hdylight.util

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ColorUtil {
    private var isGradient = 0

    /**
     * Holds 28 entries; the segment ranges 0..8, 9..18 and 19..27 cover exactly these indices.
     */
    var effectColors: MutableList<Color> = mutableStateListOf(*Array(28) { Color.White })
    private var micValue = 0

    private var buttonIndex = "颜色"

    private var speed = 50L

    internal var mode = 0
    internal var musicMode = 0

    private var brightness = 100

    /**
     * 烛光
     */
    private var candlepowerCount = 0

    /**
     * 日出
     */
    private var sunriseCount = 0

    /**
     * 日落
     */
    private var sunsetCount = 0

    /**
     * 流水
     */
    private var waterCount = 0

    /**
     * 星空
     */
    private var starrySkyCount = 0
    private var appointmentCount = 0
    private var christmasEveCount = 0
    private var halloweenCount = 0
    private var lightningCount = 0
    private var valentinesDayCount = 0

    private var colors: List<Color> = colorFul
    private var countBrushRunning = 0
    private var countBrushRunningIndex = 0
    private var countBrushColorOpening = 0
    private var countBrushColorOpeningIndex = 0
    private var countBrushColorClosing = 0
    private var countBrushColorClosingIndex = 0
    private var countStack = 0
    private var countStackIndex = 0
    internal var scene = 0
    internal var scene2 = 0
    private var segmentedBrightness: SnapshotStateList<Int> = mutableStateListOf(100, 100, 100)

    init {
        // 后台循环：按当前按钮页的间隔刷新效果
        CoroutineScope(Dispatchers.Default).launch {
            while (true) {
                // Each pass waits for its page's interval, then redraws; the page is read again on
                // every pass, so setButtonIndex takes effect on the next pass.
                when (buttonIndex) {
                    "模式" -> {
                        // Interval shrinks as speed rises: speed 50 waits 220 ms, speed 100 waits
                        // 20 ms.
                        delay(420 - speed * 4)
                        withContext(Dispatchers.Main) {
                            modeEffect()
                        }
                    }

                    "音乐" -> {
                        delay(30L)
                        withContext(Dispatchers.Main) {
                            musicModeEffect()
                        }
                    }

                    "场景1" -> {
                        delay(50L)
                        withContext(Dispatchers.Main) {
                            sceneEffect()
                        }
                    }

                    "场景2" -> {
                        delay(420 - speed * 4)
                        withContext(Dispatchers.Main) {
                            scene2Effect()
                        }
                    }

                    "颜色" -> {
                        delay(100L)
                        // Unlike the other branches, this call is not switched to
                        // Dispatchers.Main; it runs on the Default loop thread and only when
                        // segmented control and gradient are both on.
                        if (controlType == 1 && isGradient == 1) {
                            segmentedGradient()
                        }
                    }
                }
            }
        }
    }

    var segmentedGradientCount = 50
    private var countOpening = 0
    private var countClosing = 0
    private var countOpeningIndex = 0
    private var countClosingIndex = 0
    private var count = 0
    private var monochromeClosingFlag = true
    private var monochromeOpeningFlag = true
    fun setColor(color1: Color) {
        // Brightness scales the incoming alpha rather than replacing it: brightness 80 with alpha
        // 1.0 gives 0.8.
        val color: Color = Color(
            color1.red, color1.green, color1.blue,alpha =  (brightness / 100.0).toFloat() * color1.alpha
        )
        for (i in effectColors.indices) {
            effectColors[i] = color
        }
    }

    private var musicModeEnergy1Count = 14
    var musicModeEnergy2Count: Int = 10
    var musicModeEnergy2Color: Color = Color.Transparent
    private var musicModeRhythm1Count = 10
    private val spectrum1Colors: List<Color> = listOf(
        Color.Red, Color.Yellow, Color.Green,
        Color.Cyan, Color.Blue, Color(0xFFFF00FF),
        Color.White
    )
    private var musicModeSpectrum1flag: Boolean = false
    var musicModeSpectrum2Flag: Boolean = false
    private var musicModeScroll1Flag: Boolean = false
    private var romanticNum = 0
    private var romanticCount = 10
    private val romanticColors: List<Color> = listOf(
        Color.Blue, Color(
            0xFFFF00FF
        ), Color.Cyan, Color.Red
    )
    private val weddingAnniversaryColors = listOf(
        Color(0xFFFF0066),
        Color(0xFFFF0088),
        Color(0xFFFF00AA),
        Color(0xFFFF00DD),
        Color(0xFFFF00FF)
    )
    val snowflakesCounts = mutableStateListOf(10, 0, 30, 5, 6, 7, 0)
    private var flameCount = 14

    var timeMachine1Flag: Boolean = true

    var timeMachine2Flag: Boolean = true
    fun setButtonIndex(index: String) {
        buttonIndex = index
    }

    fun setBrightness(brightness: Int) {
        this.brightness = brightness
        var i = 0
        while (i < effectColors.size) {
            // Here alpha is replaced, not scaled: brightness 50 sets every entry's alpha to 0.5
            // whatever it was before.
            effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (brightness / 100.0).toFloat())
            i++
        }
    }

    fun setWallSegment(controlType: Int) {
        controlType.also { this.controlType = it }
        if (controlType != 0) {
            // Any non-zero type resets all three segment brightnesses to 100 and repaints the
            // defaults; type 0 leaves the current colors untouched.
            segmentedBrightness = mutableStateListOf(100, 100, 100)
            // 三段默认颜色：0-8 红，9-18 绿，19-27 蓝
            for (i in 0..8) {
                effectColors[i] = Color(0xFFFF0000)
            }
            for (i in 9..18) {
                effectColors[i] = Color(0xFF00FF00)
            }
            for (i in 19..27) {
                effectColors[i] = Color(0xFF0000FF)
            }
        }
    }

    // 是分段还是全组：1：分段
    private var controlType = 0

    // 是否渐变0：否；1：是
    fun setIsGradient(isGradient: Int) {
        this.isGradient = isGradient
    }

    fun setWallSegmentBrightness(segmentedType: Int, brightness: Int) {
        // segmentedType must be 0, 1 or 2; any other value fails on this store before the when is
        // reached.
        segmentedBrightness[segmentedType] = brightness
        // Brightness 100 gives alpha 1.0, 30 gives 0.3; only the chosen segment's alpha changes,
        // its RGB stays.
        val alpha = (brightness / 100.0).toFloat()
        when (segmentedType) {
            0 -> {
                for (i in 0..8) {
                    effectColors[i] = Color(
                        effectColors[i].red, effectColors[i].green,
                        effectColors[i].blue, alpha
                    )
                }
            }

            1 -> {
                for (i in 9..18) {
                    effectColors[i] = Color(
                        effectColors[i].red, effectColors[i].green,
                        effectColors[i].blue, alpha
                    )
                }
            }

            2 -> {
                for (i in 19..27) {
                    effectColors[i] = Color(
                        effectColors[i].red, effectColors[i].green,
                        effectColors[i].blue, alpha
                    )
                }
            }
        }
    }

    fun setWallSegmentColor(segmentedType: Int, color: Color) {
        when (segmentedType) {
            0 -> {
                // Alpha comes from the stored segment brightness, so a new color keeps that
                // segment's brightness and the color's own alpha is ignored.
                val alpha = (segmentedBrightness[0] / 100.0).toFloat()
                for (i in 0..8) {
                    effectColors[i] = Color(
                        color.red, color.green, color.blue,
                        alpha
                    )
                }
            }

            1 -> {
                val alpha = (segmentedBrightness[1] / 100.0).toFloat()
                for (i in 9..18) {
                    effectColors[i] = Color(
                        color.red, color.green, color.blue,
                        alpha
                    )
                }
            }

            2 -> {
                val alpha = (segmentedBrightness[2] / 100.0).toFloat()
                for (i in 19..27) {
                    effectColors[i] = Color(
                        color.red, color.green, color.blue,
                        alpha
                    )
                }
            }
        }
    }

    companion object {
        private var colorUtil: ColorUtil? = null

        val instance: ColorUtil
            get() {
                // The outer check skips the lock once the instance exists; the inner check stops
                // two first callers from both constructing one.
                if (colorUtil == null) {
                    synchronized(this) {
                        if (colorUtil == null) {
                            // Constructing starts the endless refresh loop from init, so each
                            // instance runs its own loop for the life of the process.
                            colorUtil = ColorUtil()
                        }
                    }
                }
                return colorUtil!!
            }
    }
}
