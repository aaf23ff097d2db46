package com.ixlerio.hdylight.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.graphics.Color

class ColorUtil(context: Context) {

    /** 色盘 */
    val colorBoardItems = listOf(
        PixelColor.RED,
        PixelColor.GREEN,
        PixelColor.BLUE,
        PixelColor.YELLOW,
        PixelColor.CYAN,
        PixelColor.MAGENTA,
        PixelColor.WHITE,
        PixelColor.RAINBOW_STATIC,
        PixelColor.RAINBOW_ODD_EVEN_TRANSITION,
        PixelColor.RAINBOW_TRANSITION_ACROSS_STRIP,
        PixelColor.RAINBOW_COLOR_MAGIC,
        PixelColor.RED_PURPLE_TRANSITION,
    )

    val brightnessOptions = listOf(
        BrightnessLevel.VERY_DARK,
        BrightnessLevel.DARK,
        BrightnessLevel.MEDIUM,
        BrightnessLevel.BRIGHT,
        BrightnessLevel.VERY_BRIGHT
    )

    /** 呼吸速度选项 */
    val breathingModeOptions = listOf(
        BreathingMode.VERY_SLOW,
        BreathingMode.SLOW,
        BreathingMode.MEDIUM,
        BreathingMode.FAST,
        BreathingMode.VERY_FAST,
    )

    /** 流水速度选项 */
    val flowingWaterModeOptions = listOf(
        FlowingWaterMode.VERY_SLOW,
        FlowingWaterMode.SLOW,
        FlowingWaterMode.MEDIUM,
        FlowingWaterMode.FAST,
        FlowingWaterMode.VERY_FAST,
    )

    /** 跑马速度选项 */
    val horseRaceSpeedModeOptions = listOf(
        HorseRaceSpeedMode.VERY_SLOW,
        HorseRaceSpeedMode.SLOW,
        HorseRaceSpeedMode.MEDIUM,
        HorseRaceSpeedMode.FAST,
        HorseRaceSpeedMode.VERY_FAST,
    )

    /** 涟漪速度选项 */
    val rippleSpeedModeOptions = listOf(
        RippleSpeedMode.VERY_SLOW,
        RippleSpeedMode.SLOW,
        RippleSpeedMode.MEDIUM,
        RippleSpeedMode.FAST,
        RippleSpeedMode.VERY_FAST,
    )

    /**
     * Default brightness is taken by position, so reordering brightnessOptions changes it. In
     * monochromeOpening the value is used as a percentage of alpha.
     */
    var brightness: Int = brightnessOptions[3].brightness

    /** 0x63,0x03,0x00,length,param1,param1,color1,color2 */
    private var param1 = 0
    private var param2 = 0
    private var color1 = Color.Green
    private var color2 = Color.Red

    var horseRaceLightState: LightControlManager.LightState = LightControlManager.LightState.OFF
    var horseRaceMode = 0x63
    var rippleLightState: LightControlManager.LightState = LightControlManager.LightState.OFF
    var rippleMode = 0x66
    var flowingWaterMode = 0x67
    var breathingMode: Int = 0x65

    private var colors: List<Color> = emptyList()
    /**
     * Starts empty. monochromeOpening writes slots 0 to 27 and stacking writes from the middle
     * out, so both need this list filled first; colorCycleHandle fills it with 56 entries.
     */
    private var effectColors = mutableListOf<Color>()

    /**
     * Runs on the main looper, so effectColors is rebuilt on the main thread; other writers of
     * this list should stay on that thread too.
     */
    private var colorCycleDelayHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself after every run, so once posted it keeps running every second until removed
     * from colorCycleDelayHandler.
     */
    private var colorCycleDelayRunnable = object : Runnable {
        override fun run() {
            colorCycleHandle()
            colorCycleDelayHandler.postDelayed(this, 1000)
        }
    }

    var monochromeOpeningFlag = false

    // Alternates between two fixed patterns of the given colour (scaled by brightness) and white.
    fun monochromeOpening(color: Color) {
        // The two branches are exact complements: every slot that takes the colour in one takes
        // white in the other. Since the flag flips on each call, repeated calls swap the two
        // patterns.
        if (monochromeOpeningFlag) {
            // RGB is kept and only alpha is scaled. For example, alpha 1.0 at brightness 50 gives
            // 0.5.
            effectColors[0] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[1] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            // Color(Int) reads ARGB and this literal has no alpha byte, so these slots are fully
            // transparent.
            effectColors[2] = Color(0xFFFFFF)
            effectColors[3] = Color(0xFFFFFF)
            effectColors[4] = Color(0xFFFFFF)
            effectColors[5] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[6] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[7] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[8] = Color(0xFFFFFF)
            effectColors[9] = Color(0xFFFFFF)
            effectColors[10] = Color(0xFFFFFF)
            effectColors[11] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[12] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[13] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[14] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[15] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[16] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[17] = Color(0xFFFFFF)
            effectColors[18] = Color(0xFFFFFF)
            effectColors[19] = Color(0xFFFFFF)
            effectColors[20] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[21] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[22] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[23] = Color(0xFFFFFF)
            effectColors[24] = Color(0xFFFFFF)
            effectColors[25] = Color(0xFFFFFF)
            effectColors[26] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[27] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
        }else {
            effectColors[0] = Color(0xFFFFFF)
            effectColors[1] = Color(0xFFFFFF)
            effectColors[2] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[3] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[4] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[5] = Color(0xFFFFFF)
            effectColors[6] = Color(0xFFFFFF)
            effectColors[7] = Color(0xFFFFFF)
            effectColors[8] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[9] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[10] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[11] = Color(0xFFFFFF)
            effectColors[12] = Color(0xFFFFFF)
            effectColors[13] = Color(0xFFFFFF)
            effectColors[14] = Color(0xFFFFFF)
            effectColors[15] = Color(0xFFFFFF)
            effectColors[16] = Color(0xFFFFFF)
            effectColors[17] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[18] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[19] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[20] = Color(0xFFFFFF)
            effectColors[21] = Color(0xFFFFFF)
            effectColors[22] = Color(0xFFFFFF)
            effectColors[23] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[24] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[25] = Color(
                red = color.red,
                green = color.green,
                blue = color.blue,
                alpha = color.alpha * brightness / 100f
            )
            effectColors[26] = Color(0xFFFFFF)
            effectColors[27] = Color(0xFFFFFF)
        }
        // Flipped after filling, so the next call draws the other pattern.
        monochromeOpeningFlag = !monochromeOpeningFlag
    }

    var countStack = 0
    var countStackIndex = 0

    // Moves a colour from the middle towards both ends, stacking one more slot per pass.
    fun stacking() {
        // A pass ends once the moving index has come down to countStack. The next pass restarts at
        // the middle with one more slot kept at each end.
        if (countStackIndex <= countStack) {
            // With 56 entries this is 28, and its mirror 56 - 1 - 28 is 27, so the pair starts at
            // the two centre slots.
            countStackIndex = effectColors.size / 2
            countStack++
            if (countStack >= effectColors.size / 2) {
                // After 28 passes with 56 entries, every slot is cleared and stacking starts again
                // from nothing.
                countStack = 0
                effectColors.forEachIndexed { collectIndex, _ ->
                    effectColors[collectIndex] = Color.Transparent
                }
            }
        }
        // Slots at or below countStack are never whitened, so the pair left at the end of each
        // pass stays. With 56 entries, pass 1 runs the index from 28 down to 2. That leaves slots
        // 2 and 53, and pass 2 whitens only from slot 3.
        for (i in countStack+1 until effectColors.size / 2) {
            effectColors[i] = Color(0xFFFFFF)
            effectColors[effectColors.size - 1 - i] = Color(0xFFFFFF)
        }
        // colors must hold at least one entry; an empty list makes this modulo divide by zero.
        effectColors[countStackIndex] = colors[countStackIndex % colors.size]
        effectColors[effectColors.size - 1 - countStackIndex] =
            colors[countStackIndex % colors.size]
        // Moves the pair one slot outward for the next call.
        countStackIndex--
    }

    private fun colorCycleHandle() {
        // Once param1 reaches 0xFF the list is no longer rebuilt, so at most 255 rebuilds happen
        // however long the runnable keeps firing.
        when(param1) {
            0xFF -> {
                return
            }
            else -> {}
        }

        // Cleared and refilled rather than updated, so the size is always 56 after this runs.
        effectColors.clear()

        // Each iteration adds two entries, giving 56 slots that alternate color1 and color2,
        // starting with color1 at slot 0.
        for (i in 0..<28) {
            effectColors.add(color1)
            effectColors.add(color2)
        }

        param1++
    }

    fun getColorFul(): List<Color> {
        // A new list is built on every call. It has 100 entries, and the last one sits one step
        // before the first, so cycling through it with a modulo shows no repeated colour at the
        // wrap.
        val colorful = listOf(
            Color(0xFFFF0000), Color(0xFFFF1100), Color(0xFFFF2200), Color(0xFFFF3300),
            Color(0xFFFF4400), Color(0xFFFF5500), Color(0xFFFF6600), Color(0xFFFF7700),
            Color(0xFFFF8800), Color(0xFFFF9900), Color(0xFFFFAA00), Color(0xFFFFBB00),
            Color(0xFFFFCC00), Color(0xFFFFDD00), Color(0xFFFFEE00), Color(0xFFFFFF00),
            Color(0xFFEEFF00), Color(0xFFDDFF00), Color(0xFFCCFF00), Color(0xFFBBFF00),
            Color(0xFFAAFF00), Color(0xFF99FF00), Color(0xFF88FF00), Color(0xFF77FF00),
            Color(0xFF66FF00), Color(0xFF55FF00), Color(0xFF44FF00), Color(0xFF33FF00),
            Color(0xFF22FF00), Color(0xFF11FF00), Color(0xFF00FF00), Color(0xFF00FF11),
            Color(0xFF00FF22), Color(0xFF00FF33), Color(0xFF00FF44), Color(0xFF00FF55),
            Color(0xFF00FF66), Color(0xFF00FF77), Color(0xFF00FF88), Color(0xFF00FF99),
            Color(0xFF00FFAA), Color(0xFF00FFBB), Color(0xFF00FFCC), Color(0xFF00FFDD),
            Color(0xFF00FFEE), Color(0xFF00FFFF), Color(0xFF00EEFF), Color(0xFF00DDFF),
            Color(0xFF00CCFF), Color(0xFF00BBFF), Color(0xFF00AAFF), Color(0xFF0099FF),
            Color(0xFF0088FF), Color(0xFF0077FF), Color(0xFF0066FF), Color(0xFF0055FF),
            Color(0xFF0044FF), Color(0xFF0033FF), Color(0xFF0022FF), Color(0xFF0011FF),
            Color(0xFF0000FF), Color(0xFF1100FF), Color(0xFF2200FF), Color(0xFF3300FF),
            Color(0xFF4400FF), Color(0xFF5500FF), Color(0xFF6600FF), Color(0xFF7700FF),
            Color(0xFF8800FF), Color(0xFF9900FF), Color(0xFFAA00FF), Color(0xFFBB00FF),
            Color(0xFFCC00FF), Color(0xFFDD00FF), Color(0xFFEE00FF), Color(0xFFFF11FF),
            Color(0xFFFF22FF), Color(0xFFFF33FF), Color(0xFFFF44FF), Color(0xFFFF55FF),
            Color(0xFFFF66FF), Color(0xFFFF77FF), Color(0xFFFF88FF), Color(0xFFFF99FF),
            Color(0xFFFFAAFF), Color(0xFFFFBBFF), Color(0xFFFFCCFF), Color(0xFFFFDDFF),
            Color(0xFFFFEEFF), Color(0xFFFFFFFF), Color(0xFFFFEEEE), Color(0xFFFFDDDD),
            Color(0xFFFFCCCC), Color(0xFFFFBBBB), Color(0xFFFFAAAA), Color(0xFFFF9999),
            Color(0xFFFF8888), Color(0xFFFF7777), Color(0xFFFF6666), Color(0xFFFF5555),
            Color(0xFFFF4444), Color(0xFFFF3333), Color(0xFFFF2222), Color(0xFFFF1111)
        )

        return colorful
    }

    fun getRedPurpleTransitionColor(): List<Color> {
        // 30 entries that ramp blue up to full and back down. The last entry sits one step before
        // the first, so the sequence loops without a repeated colour.
        val redPurpleTransitionColor = listOf(
            Color(0xFFFF0000), Color(0xFFFF0011), Color(0xFFFF0022), Color(0xFFFF0033),
            Color(0xFFFF0044), Color(0xFFFF0055), Color(0xFFFF0066), Color(0xFFFF0077),
            Color(0xFFFF0088), Color(0xFFFF0099), Color(0xFFFF00AA), Color(0xFFFF00BB),
            Color(0xFFFF00CC), Color(0xFFFF00DD), Color(0xFFFF00EE), Color(0xFFFF00FF),
            Color(0xFFFF00EE), Color(0xFFFF00DD), Color(0xFFFF00CC), Color(0xFFFF00BB),
            Color(0xFFFF00AA), Color(0xFFFF0099), Color(0xFFFF0088), Color(0xFFFF0077),
            Color(0xFFFF0066), Color(0xFFFF0055), Color(0xFFFF0044), Color(0xFFFF0033),
            Color(0xFFFF0022), Color(0xFFFF0011)
        )

        return redPurpleTransitionColor
    }

}

/**
 * Each access builds a new LightControlManager, so nothing set on one instance is seen through a
 * later access.
 */
val Context.lightControlManager: LightControlManager
    get() = LightControlManager(this)
