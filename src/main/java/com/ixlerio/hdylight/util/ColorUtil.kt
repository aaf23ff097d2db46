/*
 * Keeps a 28-entry observable colour list, effectColors, and a palette, colors, and changes the
 * list one step per call through many small effect methods. Callers reach one shared ColorUtil
 * through the companion's lazily created instance. Its init block starts an endless coroutine that
 * waits an interval chosen by buttonIndex and speed. It then calls ColorModeDispatch.dispatchMode,
 * playMusicMode, playScene, playScene2 or segmentedGradient on the main thread. The mode setter,
 * setScene and setScene2 pick colors from the list builders and reset the counters an effect
 * needs; setMicValue only arms the counters and flags that the musicMode methods read on their
 * next call. Most effect methods address slots 0..27 by fixed index and advance their own counter,
 * so they depend on repeated calls and on the list keeping exactly 28 entries.
 */
package com.ixlerio.hdylight.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import com.ixlerio.hdylight.R
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Effects split the 28 slots in one of two ways: seven groups of four (slots i*4..i*4+3), or three
 * wall segments (0..8, 9..18, 19..27). Each effect keeps its own counter, and the counter survives
 * between calls until a setter or the effect itself resets it.
 */
class ColorUtil {
    /**
     * Holds 0 or 1 as passed to setIsGradient. Only the 颜色 branch of the background loop reads it,
     * together with controlType, to decide whether segmentedGradient runs on that pass.
     */
    private var isGradient = 0

    /**
     * Starts as 28 white slots. Every method here changes this list in place, one index at a time,
     * so anything observing the snapshot list sees each assignment; effects that expect 28 entries
     * index it directly up to 27.
     */
    var effectColors: MutableList<Color> = mutableStateListOf(*Array(28) { Color.White })
    private var micValue = 0

    /**
     * The background loop switches on this string on every pass, so changing it changes both the
     * wait interval and the routine that runs, starting with the pass after the current delay.
     */
    internal var buttonIndex = "颜色"

    /**
     * Feeds the 模式 and 场景2 delays as 420 - speed * 4 milliseconds: speed 0 gives 420 ms, 50 gives
     * 220 ms and 100 gives 20 ms.
     */
    private var speed = 50L

    /**
     * Selects which branch of setMicValue handles a loudness sample; values outside 0..7 make
     * setMicValue do nothing apart from logging.
     */
    internal var musicMode = 0

    /**
     * A percentage that most effects apply as a factor on alpha. For example, 60 turns an opaque
     * palette colour into alpha 0.6. setBrightness instead writes brightness / 100 straight into
     * each slot's alpha.
     */
    internal var brightness = 100

    /**
     * The palette that the stepping effects index modulo colors.size, so it must never be empty.
     * It starts as the 104-entry getColorFul list, and the private setter means only the mode
     * setter, setScene and setScene2 replace it.
     */
    var colors: List<Color> = getColorFul()
        private set
    /**
     * Raw ids as last passed to setScene and setScene2; these two methods only store them and act
     * on the id at that moment.
     */
    internal var scene = 0
    internal var scene2 = 0

    init {
        // 后台循环：按当前按钮页的间隔刷新效果
        CoroutineScope(Dispatchers.Default).launch {
            // The loop has no exit and the scope is not stored, so nothing in this class can stop
            // it. Each pass sleeps on the Default dispatcher first and then moves to Main for the
            // update, so every effectColors write made from this loop happens on the main thread.
            while (true) {
                when (buttonIndex) {
                    "模式" -> {
                        // With speed 50 this waits 220 ms per tick. At speed 105 or more the
                        // argument is zero or negative, and delay returns at once, so ticks then
                        // follow each other as fast as the main thread allows.
                        delay(420 - speed * 4)
                        withContext(Dispatchers.Main) {
                            // Wraps this instance in a newly constructed ColorModeDispatch on
                            // every tick, so no dispatcher object survives from one tick to the
                            // next.
                            ColorModeDispatch(this@ColorUtil).dispatchMode()
                        }
                    }

                    "音乐" -> {
                        // The 30 ms music tick is the shortest interval here, so a flag or counter
                        // set by setMicValue is picked up within about 30 ms by the music
                        // routines.
                        delay(30L)
                        withContext(Dispatchers.Main) {
                            playMusicMode()
                        }
                    }

                    "场景1" -> {
                        // The 场景1 tick ignores speed and always waits 50 ms, so scene effects
                        // advance about 20 times a second regardless of the speed setting.
                        delay(50L)
                        withContext(Dispatchers.Main) {
                            playScene()
                        }
                    }

                    "场景2" -> {
                        // 场景2 uses the same speed-derived interval as 模式, unlike 场景1.
                        delay(420 - speed * 4)
                        withContext(Dispatchers.Main) {
                            playScene2()
                        }
                    }

                    "颜色" -> {
                        // Sleeps 100 ms even when the gradient is off. When the gradient is on,
                        // one 100-step fade cycle of segmentedGradient takes about 100 × 100 ms =
                        // 10 s, plus the time spent switching to Main.
                        delay(100L)
                        // Like the other branches, this call is switched to Dispatchers.Main. It
                        // runs only when segmented control and gradient are both on.
                        if (controlType == 1 && isGradient == 1) {
                            withContext(Dispatchers.Main) {
                                segmentedGradient()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Phase of the segment fade in the range 0..99. Phases below 50 fade in and the rest fade out.
     * Starting at 50 makes the first gradient step begin fading out from full segment brightness.
     */
    var segmentedGradientCount = 50
    /**
     * Fills every slot with one colour whose alpha is the colour's own alpha scaled by brightness.
     * For example, brightness 50 and an opaque colour give alpha 0.5 in all 28 slots.
     */
    fun setColor(color1: Color) {
        val color: Color = Color(
            color1.red, color1.green, color1.blue,alpha =  (brightness / 100.0).toFloat() * color1.alpha
        )
        for (i in effectColors.indices) {
            effectColors[i] = color
        }
    }

    /**
     * Number of slots lit on each side of the centre by musicModeEnergy1. setMicValue mode 0 sets
     * it, musicModeEnergy1 caps it at 14, and each tick lowers it by one so the bar shrinks
     * between loud samples.
     */
    var musicModeEnergy1Count = 14
    /**
     * Fade step for musicModeEnergy2: 10 means alpha 1.0 and each tick removes 0.1 until it
     * reaches 0.
     */
    var musicModeEnergy2Count: Int = 10
    /**
     * Colour used by musicModeEnergy2. It starts transparent, so that effect shows nothing until
     * the first sample above 3000 picks a spectrum colour.
     */
    var musicModeEnergy2Color: Color = Color.Transparent
    /**
     * musicModeRhythm1 treats exactly 10 as a fresh trigger and places a new coloured pair. Values
     * 0..9 fade the strip, and negative values leave only the centre drawn.
     */
    var musicModeRhythm1Count = 10
    /**
     * Seven entries. Random picks index it with a remainder of 7, so any random value maps into
     * range.
     */
    val spectrum1Colors: List<Color> = listOf(
        Color.Red, Color.Yellow, Color.Green,
        Color.Cyan, Color.Blue, Color(0xFFFF00FF),
        Color.White
    )
    /**
     * Set by setMicValue in mode 5 and cleared by musicModeSpectrum2 after a single use, so each
     * loud sample produces one burst.
     */
    var musicModeSpectrum2Flag: Boolean = false
    /**
     * The five colours weddingAnniversary scatters, one random entry per slot on every tick.
     */
    val weddingAnniversaryColors = listOf(
        Color(0xFFFF0066),
        Color(0xFFFF0088),
        Color(0xFFFF00AA),
        Color(0xFFFF00DD),
        Color(0xFFFF00FF)
    )
    /**
     * One fade counter per group of four slots, seven in all. A value of 30 means full white and 0
     * means dark and eligible for a new flake. The uneven starting values stagger the first
     * flakes.
     */
    val snowflakesCounts = mutableStateListOf(10, 0, 30, 5, 6, 7, 0)
    /**
     * Boundary slot between the two halves of the flame gradient. flame keeps it within 1..27, so
     * neither of its divisions can hit zero.
     */
    var flameCount = 14

    /**
     * Starts true so that the first timeMachine1 call clears the strip and seeds its block;
     * setScene sets it true again for a restart.
     */
    var timeMachine1Flag: Boolean = true

    var timeMachine2Flag: Boolean = true
    /**
     * Takes effect when the background loop's current delay ends, because the loop only reads
     * buttonIndex at the top of each pass.
     */
    fun setButtonIndex(index: String) {
        buttonIndex = index
    }

    /**
     * Overwrites the alpha of every slot with brightness / 100. Per-slot alpha left by fades is
     * lost, and 75 gives all slots alpha 0.75. The value is also kept for the effects that scale
     * by brightness later. segmentedBrightness is not touched.
     */
    fun setBrightness(brightness: Int) {
        this.brightness = brightness
        var i = 0
        while (i < effectColors.size) {
            effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (brightness / 100.0).toFloat())
            i++
        }
    }

    /**
     * Any non-zero controlType resets per-segment brightness to 100 and repaints the three
     * segments with their default colours. Zero only stores the value and leaves the current slot
     * colours as they are.
     */
    fun setWallSegment(controlType: Int) {
        // The parameter shadows the field, so the field has to be written through this.
        controlType.also { this.controlType = it }
        if (controlType != 0) {
            // Assigns a new list object instead of changing the old one, so code still holding the
            // previous list keeps its old values.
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
        // Read on the loop's next 100 ms pass. Turning it off leaves every slot at whatever alpha
        // the last gradient step set.
        this.isGradient = isGradient
    }

    /**
     * Stores the percentage before touching any slot, so an index outside 0..2 throws before
     * anything changes. The stored value is what setWallSegmentColor and segmentedGradient use
     * later for that segment.
     */
    fun setWallSegmentBrightness(segmentedType: Int, brightness: Int) {
        segmentedBrightness[segmentedType] = brightness
        // The alpha replaces the slot's previous alpha rather than scaling it: brightness 40 sets
        // alpha 0.4 on every slot of the segment, keeping only its RGB.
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

    /**
     * Takes only the RGB of the given colour; the alpha comes from the stored segment brightness,
     * so a segment at 40 gets alpha 0.4 whatever the colour's own alpha. An index outside 0..2
     * matches no branch and changes nothing.
     */
    fun setWallSegmentColor(segmentedType: Int, color: Color) {
        when (segmentedType) {
            0 -> {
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

    /**
     * Three percentages, one per wall segment. setWallSegment replaces the list with 100, 100, 100
     * when segmented control is switched on, and setWallSegmentBrightness updates single entries.
     */
    var segmentedBrightness: SnapshotStateList<Int> = mutableStateListOf(100, 100, 100)   //各段亮度

    var romanticCount = 0         //浪漫 计数器
    var romanticNum = 0           //浪漫 第N 次执行

    // Segments 0..8, 9..18 and 19..27 fade in during the first 50 steps and fade out during the next 50
    fun segmentedGradient() {
        // Fade-in half: alpha = segment brightness × phase / 50. With segment brightness 80 at
        // phase 25, this gives 0.8 × 0.5 = 0.4, and phase 0 is fully transparent.
        if (segmentedGradientCount < 50) {
            for (i in 0..8) {
                effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (segmentedBrightness[0] / 100.0 * (segmentedGradientCount / 50.0f)).toFloat())
            }
            for (i in 9..18) {
                effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (segmentedBrightness[1] / 100.0 * (segmentedGradientCount / 50.0f)).toFloat())
            }
            for (i in 19..27) {
                effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (segmentedBrightness[2] / 100.0 * (segmentedGradientCount / 50.0f)).toFloat())
            }
        } else {
            // Fade-out half: alpha = b − b × (phase − 50) / 50, where b is the segment brightness
            // / 100. With segment brightness 80 at phase 75 this is 0.8 − 0.4 = 0.4, and at phase
            // 99 it is 0.016.
            for (i in 0..8) {
                effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (segmentedBrightness[0] / 100.0 - segmentedBrightness[0] / 100.0 * ((segmentedGradientCount - 50) / 50.0f)).toFloat())
            }
            for (i in 9..18) {
                effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (segmentedBrightness[1] / 100.0 - segmentedBrightness[1] / 100.0 * ((segmentedGradientCount - 50) / 50.0f)).toFloat())
            }
            for (i in 19..27) {
                effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (segmentedBrightness[2] / 100.0 - segmentedBrightness[2] / 100.0 * ((segmentedGradientCount - 50) / 50.0f)).toFloat())
            }
        }
        // Wrapping at 100 makes the fade cycle exactly 100 calls long, after which the fade-in
        // starts from alpha 0 again.
        segmentedGradientCount++
        if (segmentedGradientCount >= 100) {
            segmentedGradientCount = 0
        }
    }

    fun setMusicMode(musicMode: Int) {
        this.musicMode = musicMode
    }

    /**
     * Modes 1..7 react only to samples above 3000 and just arm a counter, flag or single slot. The
     * visible change comes from the matching musicMode method on its next tick.
     */
    fun setMicValue(micValue: Int) {
        // Writes every sample to standard output, which on Android goes to the log.
        println("setMicValue = $micValue")
        when (musicMode) {
            0 -> {    //能量1 相当于音量大小
                // Integer arithmetic maps 0..10000 onto 0..14: a sample of 5000 gives 7. Anything
                // above about 7143 exceeds 14 and is capped when musicModeEnergy1 runs.
                musicModeEnergy1Count = micValue * 14 / 10000
            }

            1 -> {    //能量2
                if (micValue > 3000) {
                    // A loud sample picks a new colour and restarts the fade at full strength.
                    // Quiet samples leave the running fade alone.
                    musicModeEnergy2Color = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                    musicModeEnergy2Count = 10
                }
            }

            2 -> {    //节奏1
                if (micValue > 3000) {
                    // Re-arms the trigger value so that musicModeRhythm1 places a fresh random
                    // pair on its next tick.
                    musicModeRhythm1Count = 10
                }
            }

            3 -> {    //节奏2
                if (micValue > 3000) {
                    // Paints the two centre slots directly. musicModeRhythm2 then moves them one
                    // slot outward per tick and clears the centre behind them.
                    effectColors[13] = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                    effectColors[14] = effectColors[13]
                }
            }

            4 -> {    //频谱1
                if (micValue > 3000) {
                    // A one-shot flag; musicModeSpectrum1 draws a new burst when it sees the flag
                    // and then clears it.
                    musicModeSpectrum1flag = true
                }
            }

            5 -> {    //频谱2
                if (micValue > 3000) {
                    musicModeSpectrum2Flag = true
                }
            }

            6 -> {    //卷动1
                if (micValue > 3000) {
                    // Consumed by musicModeScroll1, which repaints the whole strip once and then
                    // scrolls it on later ticks.
                    musicModeScroll1Flag = true
                }
            }

            7 -> {    //卷动2
                if (micValue > 3000) {
                    // Paints the last slot. musicModeScroll2 shifts every slot one step toward
                    // slot 0 and clears slot 27 behind it.
                    effectColors[effectColors.size - 1] = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                }
            }

        }
    }

    /**
     * Most ids choose a new palette. Sunrise, sunset and romantic only reset their counters,
     * because those effects compute colours themselves. An id that matches no branch leaves colors
     * unchanged.
     */
    fun setScene2(scene2: Int) {
        this.scene2 = scene2
        when (scene2) {
            R.string.forest -> {     // 森林    绿   蓝
                // getWaterColors gives eight entries per colour, so two colours make a 16-entry
                // palette.
                colors = getWaterColors(listOf(Color.Green, Color.Blue));
            }

            R.string.aurora -> {     // 极光    绿   红
                colors = getWaterColors(listOf(Color.Red, Color.Green));
            }

            R.string.ripples -> {     // 涟漪
                // Seven single entries, so any stepping effect shows a new colour on each
                // neighbouring slot.
                colors = getSevenColors()
            }

            R.string.rainbow -> {     // 彩虹
                // Each colour is repeated once per strip slot (28), giving 196 entries; a running
                // step moves a single colour boundary along the strip.
                colors = getChasingColors(listOf(Color.Red, Color.Green, Color.Blue, Color.Yellow, Color.Cyan, Color(0xFFFF00FF), Color.White));
            }

            R.string.starry_sky -> {     // 星空
                // A fixed 17-entry list with transparent ends around a band of the two colours.
                colors = getFlowingColors(Color.White, Color.Blue);
            }

            R.string.lightning -> {     // 闪电
                // Fourteen entries that alternate each colour with a transparent entry.
                colors = getSevenSplashScreenColors()
            }

            R.string.ocean -> {     // 海洋
                colors = getFlowingColors(Color.Cyan, Color.White);
            }

            R.string.meteor -> {     // 流星
                // Eleven entries per colour, fading from alpha 1.0 to 0.0, so seven colours give
                // 77 entries.
                colors = getTailing(listOf(Color.Red, Color.Green, Color.Blue, Color.Yellow, Color.Cyan, Color(0xFFFF00FF), Color.White));
            }

            R.string.sea_wave -> {     // 海浪
                colors = getTailing(listOf(Color.Cyan));
            }

            R.string.rippling_wheat -> {     // 麦浪
                colors = getTailing(listOf(Color.Yellow));
            }

            R.string.christmas -> {     // 圣诞节
                colors = getSevenColors()
            }

            R.string.halloween -> {     // 万圣节
                // A one-entry list, so any index modulo its size is 0 and every slot shows the
                // same colour.
                colors = listOf(Color(0xFFFF8000))
            }

            R.string.easter -> {     // 复活节
                colors = listOf(Color.Red, Color(0xFFFF8000), Color.Yellow, Color.Green, Color.Cyan, Color.Blue, Color(0xFFFF00FF));
            }

            R.string.carnival -> {     // 狂欢节
                colors = getFlutteringColors(listOf(Color.Red, Color.Green, Color.Blue, Color.Yellow, Color.Cyan, Color(0xFFFF00FF), Color.White));
            }

            R.string.sunrise -> {     // 日出
                // Resetting the counter restarts sunrise at its dimmest yellow. colors is left
                // untouched because sunrise does not read it.
                sunriseCount = 0
            }

            R.string.sunset -> {     // 日落
                sunsetCount = 0
            }

            R.string.romantic -> {     // 浪漫
                romanticCount = 0
                // With romanticNum at 0 no group fades until the counter reaches 10, and at that
                // point every group gets a new colour.
                romanticNum=0
            }

            R.string.soft -> {     // 1#柔和
                colors = getColorFul();
            }

            R.string.colorful -> {     // 2#七彩
                colors = getWaterColors(listOf(Color.Red, Color.Green, Color.Blue, Color.Yellow, Color.Cyan, Color(0xFFFF00FF), Color.White));
            }
        }
    }


    // Picks the color list for each display mode
    var mode:Int = 0
        set(value) {
            // Every branch, including the fallback, replaces colors, so assigning mode always
            // installs some palette. count and the brush counters are not reset here, so a new
            // palette starts at offset count % colors.size.
            field=value
            when(value){
                // Several ids share one builder. Each positive_/reverse_ pair below also receives
                // an identical list from this setter.
                R.string.automatic_cycle -> {
                    colors= getColorFul()
                }
                R.string.positive_illusion -> {
                    colors= getColorFul()
                }
                R.string.reverse_illusion -> {
                    colors= getColorFul()
                }
                R.string.colorful_energy -> {
                    // The plain seven-colour list: seven entries, one per colour, without repeats
                    // or fades.
                    colors= getSevenColors()
                }
                R.string.colorful_jumping_transformation -> {
                    colors= getSevenColors()
                }
                R.string.red_green_blue_jump -> {
                    // Three entries, so under running the strip repeats the same three colours
                    // every three slots.
                    colors= getRGBColors()
                }
                R.string.huang_qingzi_jumping_transformation -> {
                    colors= getYCPColors()
                }
                R.string.seven_color_strobe_light -> {
                    // The strobe lists alternate colour and transparent entries, so neighbouring
                    // slots or ticks flash between a colour and nothing.
                    colors= getSevenSplashScreenColors()
                }
                R.string.red_green_blue_strobe_light -> {
                    colors= getRGBSplashScreenColors()
                }
                R.string.yellow_green_purple_flicker -> {
                    colors= getYCPSplashScreenColors()
                }
                R.string.seven_color_gradient -> {
                    // getGradientColors adds 21 alpha steps per colour, so seven colours give 147
                    // entries.
                    colors= getGradientColors(
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.red_and_yellow_alternating_gradient -> {
                    // Two colours at 21 steps each give 42 entries.
                    colors= getGradientColors(
                        listOf(Color.Red, Color.Yellow)
                    )
                }
                R.string.red_purple_alternating_gradient -> {
                    colors= getGradientColors(
                        listOf(Color.Red, Color.Magenta)
                    )
                }
                R.string.green_cyan_alternating_gradient -> {
                    colors= getGradientColors(
                        listOf(Color.Green, Color.Cyan)
                    )
                }

                R.string.green_yellow_alternating_gradient -> {
                    colors= getGradientColors(
                        listOf(Color.Green, Color.Yellow)
                    )
                }
                R.string.blue_purple_alternating_gradient -> {
                    colors= getGradientColors(
                        listOf(Color.Blue, Color.Magenta)
                    )
                }
                R.string.red_racehorse -> {
                    // One colour becomes six entries: three lit and three blank. Across 28 slots
                    // that shows four full periods plus four slots of the next.
                    colors= getRunColor(
                        listOf(Color.Red)
                    )
                }
                R.string.green_racehorse -> {
                    colors= getRunColor(
                        listOf(Color.Green)
                    )
                }
                R.string.blue_racehorse -> {
                    colors= getRunColor(
                        listOf(Color.Blue)
                    )
                }
                R.string.yellow_racehorse -> {
                    colors= getRunColor(
                        listOf(Color.Yellow)
                    )
                }
                R.string.cyan_racehorse -> {
                    colors= getRunColor(
                        listOf(Color.Cyan)
                    )
                }
                R.string.purple_racehorse -> {
                    colors= getRunColor(
                        listOf(Color.Magenta)
                    )
                }
                R.string.white_racehorse -> {
                    colors= getRunColor(
                        listOf(Color.White)
                    )
                }

                R.string.positive_rainbow_chasing_light -> {
                    // Each colour is repeated 28 times, for 196 entries, so the strip shows at
                    // most one colour change at a time.
                    colors= getChasingColors(
                        listOf(Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }
                R.string.reverse_rainbow_chasing_light -> {
                    colors= getChasingColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }

                R.string.positive_red_green_blue_chasing_light -> {
                    // Three colours at 28 entries each give 84 entries.
                    colors= getChasingColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }
                R.string.reverse_red_green_blue_chasing_light -> {
                    colors= getChasingColors(
                        listOf( Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }

                R.string.positive_yellow_cyan_purple_chasing_light -> {
                    colors= getChasingColors(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                R.string.reverse_yellow_cyan_purple_chasing_light -> {
                    colors= getChasingColors(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                R.string.positive_colorful_fluttering -> {
                    // Each colour appears four times in a row, giving 28 entries for seven
                    // colours, which exactly matches the strip length.
                    colors= getFlutteringColors(
                        listOf(Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }
                R.string.reverse_colorful_fluttering -> {
                    colors= getFlutteringColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }

                R.string.positive_red_green_blue_fluttering -> {
                    // Three colours at four entries each give 12 entries.
                    colors= getFlutteringColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }
                R.string.reverse_red_green_blue_fluttering -> {
                    colors= getFlutteringColors(
                        listOf(Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }

                R.string.positive_yellow_cyan_purple_fluttering -> {
                    colors= getFlutteringColors(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                R.string.reverse_yellow_cyan_purple_fluttering -> {
                    colors= getFlutteringColors(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                R.string.positive_rainbow_painting -> {
                    // The painting, closing-ceremony and curtain ids reuse the plain seven-,
                    // three-colour lists.
                    colors= getSevenColors()
                }
                R.string.reverse_rainbow_painting -> {
                    colors= getSevenColors()
                }
                R.string.positive_red_green_blue_painting -> {
                    colors= getRGBColors()
                }
                R.string.reverse_red_green_blue_painting -> {
                    colors= getRGBColors()
                }
                R.string.positive_yellow_cyan_purple_painting -> {
                    colors= getYCPColors()
                }
                R.string.reverse_yellow_cyan_purple_painting -> {
                    colors= getYCPColors()
                }
                R.string.colorful_painting_closing_ceremony -> {
                    colors= getSevenColors()
                }
                R.string.colorful_salad_screen_brushing -> {
                    colors= getSevenColors()
                }
                R.string.red_green_blue_painting_closing_ceremony -> {
                    colors= getRGBColors()
                }
                R.string.red_green_blue_salad_screen_brushing -> {
                    colors= getRGBColors()
                }
                R.string.yellow_cyan_purple_painting_closing_ceremony -> {
                    colors= getYCPColors()
                }
                R.string.yellow_cyan_purple_salad_screen_brushing -> {
                    colors= getYCPColors()
                }
                R.string.colorful_closing_ceremony -> {
                    colors= getSevenColors()
                }
                R.string.colorful_curtain_pulling -> {
                    colors= getSevenColors()
                }
                R.string.red_green_blue_closing_ceremony -> {
                    colors= getRGBColors()
                }
                R.string.red_green_blue_curtains -> {
                    colors= getRGBColors()
                }
                R.string.huang_qingzi_closing_ceremony -> {
                    colors= getYCPColors()
                }
                R.string.huang_qingzi_pulled_curtain -> {
                    colors= getYCPColors()
                }
                R.string.positive_seven_color_light_dark_transition -> {
                    // Eleven alpha steps from 0 up to 1 and back to 0 for each colour, giving 77
                    // entries.
                    colors= getLightAndDarkTransitions(
                        listOf(Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }
                R.string.reverse_seven_color_light_dark_transition -> {
                    colors= getLightAndDarkTransitions(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }

                R.string.positive_red_green_blue_light_dark_transition -> {
                    colors= getLightAndDarkTransitions(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }
                R.string.reverse_red_green_blue_light_dark_transition -> {
                    colors= getLightAndDarkTransitions(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }
                R.string.positive_yellow_cyan_purple_light_dark_transition -> {
                    colors= getLightAndDarkTransitions(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                R.string.reverse_yellow_cyan_purple_light_dark_transition -> {
                    colors= getLightAndDarkTransitions(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                R.string.positive_six_color_light_dark_transition_red -> {
                    // Each of the six colours is wrapped between two entries of the solid colour,
                    // so 6 × 13 = 78 entries. Solid entries sit side by side wherever two colours
                    // meet.
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        ), Color.Red
                    )
                }
                R.string.reverse_six_color_light_dark_transition_red -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        ), Color.Red
                    )
                }
                R.string.positive_six_color_light_dark_transition_green -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        ), Color.Green
                    )
                }
                R.string.reverse_six_color_light_dark_transition_green -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        ), Color.Green
                    )
                }
                R.string.positive_six_color_light_dark_transition_blue -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        ), Color.Blue
                    )
                }
                R.string.reverse_six_color_light_dark_transition_blue -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        ), Color.Blue
                    )
                }
                R.string.positive_six_color_light_dark_transition_cyan -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Yellow,
                            Color.Blue,
                            Color.Magenta,
                            Color.White
                        ), Color.Cyan
                    )
                }
                R.string.reverse_six_color_light_dark_transition_cyan -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Yellow,
                            Color.Blue,
                            Color.Magenta,
                            Color.White
                        ), Color.Cyan
                    )
                }
                R.string.positive_six_color_light_dark_transition_yellow -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Cyan,
                            Color.Blue,
                            Color.Magenta,
                            Color.White
                        ), Color.Yellow
                    )
                }
                R.string.reverse_six_color_light_dark_transition_yellow -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Cyan,
                            Color.Blue,
                            Color.Magenta,
                            Color.White
                        ), Color.Yellow
                    )
                }
                R.string.positive_six_color_light_dark_transition_purple -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Cyan,
                            Color.Blue,
                            Color.Yellow,
                            Color.White
                        ), Color.Magenta
                    )
                }
                R.string.reverse_six_color_light_dark_transition_purple -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Cyan,
                            Color.Blue,
                            Color.Yellow,
                            Color.White
                        ), Color.Magenta
                    )
                }
                R.string.positive_six_color_light_dark_transition_white -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Cyan,
                            Color.Blue,
                            Color.Yellow,
                            Color.Magenta
                        ), Color.White
                    )
                }
                R.string.reverse_six_color_light_dark_transition_white -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Cyan,
                            Color.Blue,
                            Color.Yellow,
                            Color.Magenta
                        ), Color.White
                    )
                }
                R.string.positive_rainbow_flowing_water -> {
                    // Eight entries per colour; seven colours give 56 entries, exactly two strip
                    // lengths.
                    colors= getWaterColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }
                R.string.reverse_rainbow_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }

                R.string.forward_flowing_red_green_blue_water -> {
                    // Three colours give 24 entries, four slots fewer than the strip, so under
                    // running the first four repeat at the far end.
                    colors= getWaterColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }
                R.string.reverse_red_green_blue_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }
                R.string.forward_flowing_yellow_cyan_purple_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                R.string.reverse_yellow_cyan_purple_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }

                R.string.forward_flowing_red_green_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Red, Color.Green
                        )
                    )
                }
                R.string.reverse_red_green_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Red, Color.Green
                        )
                    )
                }
                R.string.forward_flowing_green_blue_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Green, Color.Blue
                        )
                    )
                }
                R.string.reverse_green_blue_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Green, Color.Blue
                        )
                    )
                }
                R.string.forward_flowing_yellow_blue_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Blue, Color.Yellow
                        )
                    )
                }
                R.string.reverse_yellow_blue_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Blue, Color.Yellow
                        )
                    )
                }
                R.string.forward_flowing_yellow_cyan_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Yellow, Color.Cyan
                        )
                    )
                }
                R.string.reverse_yellow_cyan_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Yellow, Color.Cyan
                        )
                    )
                }
                R.string.forward_flowing_cyan_purple_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Cyan, Color.Magenta
                        )
                    )
                }
                R.string.reverse_cyan_purple_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Cyan, Color.Magenta
                        )
                    )
                }
                R.string.forward_flowing_black_white_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color(0xFF00FF), Color.White
                        )
                    )
                }
                R.string.reverse_black_white_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color(0xFF00FF), Color.White
                        )
                    )
                }
                R.string.positive_flow_white_red_white -> {
                    // The first argument forms the outer band and the second the core, so white,
                    // red and white around transparent ends.
                    colors= getFlowingColors(Color.White, Color.Red)
                }
                R.string.reverse_flow_white_red_white -> {
                    colors= getFlowingColors(Color.White, Color.Red)
                }
                R.string.positive_flow_white_green_white -> {
                    colors= getFlowingColors(Color.White, Color.Green)
                }
                R.string.reverse_flow_white_green_white -> {
                    colors= getFlowingColors(Color.White, Color.Green)
                }
                R.string.positive_flow_white_blue_white -> {
                    colors= getFlowingColors(Color.White, Color.Blue)
                }
                R.string.reverse_flow_white_blue_white -> {
                    colors= getFlowingColors(Color.White, Color.Blue)
                }
                R.string.positive_flow_white_yellow_white -> {
                    colors= getFlowingColors(Color.White, Color.Yellow)
                }
                R.string.reverse_flow_white_yellow_white -> {
                    colors= getFlowingColors(Color.White, Color.Yellow)
                }
                R.string.positive_flow_white_cyan_white -> {
                    colors= getFlowingColors(Color.White, Color.Cyan)
                }
                R.string.reverse_flow_white_cyan_white -> {
                    colors= getFlowingColors(Color.White, Color.Cyan)
                }
                R.string.positive_flow_white_purple_white -> {
                    colors= getFlowingColors(Color.White, Color.Magenta)
                }
                R.string.reverse_flow_white_purple_white -> {
                    colors= getFlowingColors(Color.White, Color.Magenta)
                }
                R.string.positive_flow_red_white_red -> {
                    // Swapping the arguments swaps band and core: red outer bands with a white
                    // core.
                    colors= getFlowingColors(Color.Red, Color.White)
                }
                R.string.reverse_flow_red_white_red -> {
                    colors= getFlowingColors(Color.Red, Color.White)
                }
                R.string.positive_flow_green_white_green -> {
                    colors= getFlowingColors(Color.Green, Color.White)
                }
                R.string.reverse_flow_green_white_green -> {
                    colors= getFlowingColors(Color.Green, Color.White)
                }
                R.string.positive_flow_blue_white_blue -> {
                    colors= getFlowingColors(Color.Blue, Color.White)
                }
                R.string.reverse_flow_blue_white_blue -> {
                    colors= getFlowingColors(Color.Blue, Color.White)
                }
                R.string.positive_flow_yellow_white_yellow -> {
                    colors= getFlowingColors(Color.Yellow, Color.White)
                }
                R.string.reverse_flow_yellow_white_yellow -> {
                    colors= getFlowingColors(Color.Yellow, Color.White)
                }
                R.string.positive_flow_cyan_white_cyan -> {
                    colors= getFlowingColors(Color.Cyan, Color.White)
                }
                R.string.reverse_flow_cyan_white_cyan -> {
                    colors= getFlowingColors(Color.Cyan, Color.White)
                }
                R.string.positive_flow_purple_white_purple -> {
                    colors= getFlowingColors(Color.Magenta, Color.White)
                }
                R.string.reverse_flow_purple_white_purple -> {
                    colors= getFlowingColors(Color.Magenta, Color.White)
                }

                R.string.positive_rainbow_tail -> {
                    // Head-and-tail lists: each colour starts opaque and fades to transparent over
                    // 11 entries.
                    colors= getTailing(
                        listOf(
                            Color.Red,Color.Green,Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White
                        )
                    )
                }
                R.string.reverse_rainbow_tail -> {
                    colors= getTailing(
                        listOf(
                            Color.Red,Color.Green,Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White
                        )
                    )
                }
                R.string.positive_red_tail -> {
                    colors= getTailing(
                        listOf(Color.Red)
                    )
                }
                R.string.reverse_red_tail -> {
                    colors= getTailing(
                        listOf(Color.Red)
                    )
                }
                R.string.positive_green_tail -> {
                    colors= getTailing(
                        listOf(Color.Green)
                    )
                }
                R.string.reverse_green_tail -> {
                    colors= getTailing(
                        listOf(Color.Green)
                    )
                }
                R.string.positive_blue_tail -> {
                    colors= getTailing(
                        listOf(Color.Blue)
                    )
                }
                R.string.reverse_blue_tail -> {
                    colors= getTailing(
                        listOf(Color.Blue)
                    )
                }
                R.string.positive_yellow_tail -> {
                    colors= getTailing(
                        listOf(Color.Yellow)
                    )
                }
                R.string.reverse_yellow_tail -> {
                    colors= getTailing(
                        listOf(Color.Yellow)
                    )
                }
                R.string.positive_cyan_tail -> {
                    colors= getTailing(
                        listOf(Color.Cyan)
                    )
                }
                R.string.reverse_cyan_tail -> {
                    colors= getTailing(
                        listOf(Color.Cyan)
                    )
                }
                R.string.positive_purple_tail -> {
                    colors= getTailing(
                        listOf(Color.Magenta)
                    )
                }
                R.string.reverse_purple_tail -> {
                    colors= getTailing(
                        listOf(Color.Magenta)
                    )
                }
                R.string.positive_white_tail -> {
                    colors= getTailing(
                        listOf(Color.White)
                    )
                }
                R.string.reverse_white_tail -> {
                    colors= getTailing(
                        listOf(Color.White)
                    )
                }
                // The running_forward single-colour ids build the same six-entry list as the
                // matching racehorse ids.
                R.string.running_forward_red-> {
                    colors = getRunColor(
                        listOf(Color.Red)
                    )
                }
                R.string.running_forward_green -> {
                    colors = getRunColor(
                        listOf(Color.Green)
                    )
                }
                R.string.running_forward_blue -> {
                    colors = getRunColor(
                        listOf(Color.Blue)
                    )
                }
                R.string.running_forward_yellow -> {
                    colors = getRunColor(
                        listOf(Color.Yellow)
                    )
                }
                R.string.running_forward_cyan -> {
                    colors = getRunColor(
                        listOf(Color.Cyan)
                    )
                }
                R.string.running_forward_purple -> {
                    colors = getRunColor(
                        listOf(Color.Magenta)
                    )
                }
                R.string.running_forward_white -> {
                    colors = getRunColor(
                        listOf(Color.White)
                    )
                }

                R.string.running_forward_seven_colors -> {
                    colors = getRunColor(
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_red_blue_green -> {
                    colors = getRunColor(
                        listOf(Color.Red, Color.Green, Color.Blue)
                    )
                }
                R.string.running_forward_yellow_purple_cyan -> {
                    colors = getRunColor(
                        listOf(Color.Yellow, Color.Cyan, Color.Magenta)
                    )
                }
                R.string.running_forward_blue_purple_cyan_yellow  -> {
                    colors = getRunColor(
                        listOf(Color.Blue, Color.Magenta, Color.Cyan, Color.Yellow)
                    )
                }
                R.string.running_forward_blue_green_cyan_yellow  -> {
                    colors = getRunColor(
                        listOf(Color.Blue, Color.Green, Color.Cyan, Color.Yellow)
                    )
                }
                R.string.running_forward_white_background_red_dots -> {
                    // getTheUndertoneRunColor gives five entries per dot colour: three dot
                    // entries, then two undertone entries fixed at alpha 0.6.
                    colors = getTheUndertoneRunColor(
                        Color.White, listOf(Color.Red)
                    )
                }
                R.string.running_forward_red_background_green_dots_14 -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red, listOf(Color.Green)
                    )
                }
                R.string.running_forward_green_background_blue_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Green, listOf(Color.Blue)
                    )
                }
                R.string.running_forward_blue_background_yellow_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue, listOf(Color.Yellow)
                    )
                }
                R.string.running_forward_yellow_background_cyan_dots_17 -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow, listOf(Color.Cyan)
                    )
                }
                R.string.running_forward_cyan_background_purple_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Cyan, listOf(Color.Magenta)
                    )
                }
                R.string.running_forward_purple_background_white_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Magenta, listOf(Color.White)
                    )
                }
                R.string.running_forward_red_background_white_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red, listOf(Color.White)
                    )
                }
                R.string.running_forward_red_background_seven_colors -> {
                    // Seven dot colours over a red undertone give 35 entries, seven more than the
                    // strip, so the full pattern does not fit at once.
                    colors = getTheUndertoneRunColor(
                        Color.Red,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_green_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Green,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_blue_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_yellow_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_cyan_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Cyan,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_purple_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Magenta,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_white_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.White,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_blue_background_green_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue, listOf(Color.Green)
                    )
                }
                R.string.running_forward_red_background_green_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red, listOf(Color.Green)
                    )
                }
                R.string.running_forward_blue_background_red_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue, listOf(Color.Red)
                    )
                }
                R.string.running_forward_yellow_background_cyan_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow, listOf(Color.Cyan)
                    )
                }
                R.string.running_forward_purple_background_yellow_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Magenta, listOf(Color.Yellow)
                    )
                }
                R.string.running_forward_yellow_background_white_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow, listOf(Color.White)
                    )
                }
                R.string.running_forward_white_background_yellow_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.White, listOf(Color.Yellow)
                    )
                }

                // The reverse_running ids build the same lists as their running_forward
                // counterparts.
                R.string.reverse_running_red-> {
                    colors = getRunColor(
                        listOf(Color.Red)
                    )
                }
                R.string.reverse_running_green -> {
                    colors = getRunColor(
                        listOf(Color.Green)
                    )
                }
                R.string.reverse_running_blue -> {
                    colors = getRunColor(
                        listOf(Color.Blue)
                    )
                }
                R.string.reverse_running_yellow -> {
                    colors = getRunColor(
                        listOf(Color.Yellow)
                    )
                }
                R.string.reverse_running_cyan -> {
                    colors = getRunColor(
                        listOf(Color.Cyan)
                    )
                }
                R.string.reverse_running_purple -> {
                    colors = getRunColor(
                        listOf(Color.Magenta)
                    )
                }
                R.string.reverse_running_white -> {
                    colors = getRunColor(
                        listOf(Color.White)
                    )
                }

                R.string.reverse_running_seven_colors -> {
                    colors = getRunColor(
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_red_blue_green -> {
                    colors = getRunColor(
                        listOf(Color.Red, Color.Green, Color.Blue)
                    )
                }
                R.string.reverse_running_yellow_purple_cyan -> {
                    colors = getRunColor(
                        listOf(Color.Yellow, Color.Cyan, Color.Magenta)
                    )
                }
                R.string.reverse_running_blue_purple_cyan_yellow  -> {
                    colors = getRunColor(
                        listOf(Color.Blue, Color.Magenta, Color.Cyan, Color.Yellow)
                    )
                }
                R.string.reverse_running_blue_green_cyan_yellow  -> {
                    colors = getRunColor(
                        listOf(Color.Blue, Color.Green, Color.Cyan, Color.Yellow)
                    )
                }
                R.string.reverse_running_white_background_red_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.White, listOf(Color.Red)
                    )
                }
                R.string.reverse_running_red_background_green_dots_14 -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red, listOf(Color.Green)
                    )
                }
                R.string.reverse_running_green_background_blue_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Green, listOf(Color.Blue)
                    )
                }
                R.string.reverse_running_blue_background_yellow_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue, listOf(Color.Yellow)
                    )
                }
                R.string.reverse_running_yellow_background_cyan_dots_17 -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow, listOf(Color.Cyan)
                    )
                }
                R.string.reverse_running_cyan_background_purple_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Cyan, listOf(Color.Magenta)
                    )
                }
                R.string.reverse_running_purple_background_white_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Magenta, listOf(Color.White)
                    )
                }
                R.string.reverse_running_red_background_white_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red, listOf(Color.White)
                    )
                }
                R.string.reverse_running_red_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_green_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Green,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_blue_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_yellow_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_cyan_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Cyan,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_purple_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Magenta,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_white_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.White,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_blue_background_green_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue, listOf(Color.Green)
                    )
                }
                R.string.reverse_running_red_background_green_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red, listOf(Color.Green)
                    )
                }
                R.string.reverse_running_blue_background_red_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue, listOf(Color.Red)
                    )
                }
                R.string.reverse_running_yellow_background_cyan_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow, listOf(Color.Cyan)
                    )
                }
                R.string.reverse_running_purple_background_yellow_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Magenta, listOf(Color.Yellow)
                    )
                }
                R.string.reverse_running_yellow_background_white_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow, listOf(Color.White)
                    )
                }
                R.string.reverse_running_white_background_yellow_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.White, listOf(Color.Yellow)
                    )
                }
                R.string.special_seven_colors_opening_25_PM -> {
                    // A fixed seven-entry list, used as it stands without repeats or alpha steps.
                    colors= listOf(Color.Red, Color(0xFFFF8000), Color.Yellow, Color.Green,Color.Cyan,Color.Blue,Color.Magenta)
                }

                R.string.orange_red_dark_bright_dark_filtered_flowing_water-> {
                    // getDarkLightTransitionsFlowingWaterColors gives a 27-entry list: three
                    // transparent entries, a 21-step ramp up and down, and three transparent
                    // entries.
                    colors = getDarkLightTransitionsFlowingWaterColors(Color(0xFFFF8000))
                }
                R.string.yellow_green_dark_bright_dark_filtered_flowing_water -> {
                    colors = getDarkLightTransitionsFlowingWaterColors(Color(0xFF80FF00))
                }
                R.string.green_dark_bright_dark_filtered_flowing_water -> {
                    colors = getDarkLightTransitionsFlowingWaterColors(Color(0xFF00FF00))
                }
                R.string.cyan_blue_dark_bright_dark_filtered_flowing_water -> {
                    colors = getDarkLightTransitionsFlowingWaterColors(Color(0xFF0080FF))
                }
                R.string.blue_dark_bright_dark_filtered_flowing_water-> {
                    colors = getDarkLightTransitionsFlowingWaterColors(Color(0xFF0000FF))
                }
                R.string.purple_dark_bright_dark_filtered_flowing_water -> {
                    colors = getDarkLightTransitionsFlowingWaterColors(Color(0xFFFF00FF))
                }
                R.string.red_dark_bright_dark_filtered_flowing_water -> {
                    colors = getDarkLightTransitionsFlowingWaterColors(Color.Red)
                }
                R.string.seven_color_stacking-> {
                    // stacking picks colours by slot position modulo the palette size, so seven
                    // entries colour neighbouring stacked slots differently.
                    colors = getSevenColors()
                }
                R.string.orange_stacking-> {
                    // Single-entry lists, so every stacked slot gets the same colour.
                    colors = listOf(Color(0xFFFF8000))
                }
                R.string.yellow_green_stacking-> {
                    colors = listOf(Color(0xFF80FF00))
                }
                R.string.green_stacking-> {
                    colors = listOf(Color(0xFF00FF00))
                }
                R.string.cyan_blue_stacking-> {
                    colors = listOf(Color(0xFF0080FF))
                }
                R.string.blue_stacking-> {
                    colors = listOf(Color(0xFF0000FF))
                }
                R.string.purple_stacking-> {
                    colors = listOf(Color(0xFFFF00FF))
                }
                R.string.red_stacking-> {
                    colors = listOf(Color.Red)
                }

                R.string.colorful_gradient-> {
                    // The same builder and the same seven colours as seven_color_gradient.
                    colors = getGradientColors(
                        listOf( Color.Red, Color.Green, Color.Blue, Color.Yellow, Color.Cyan, Color.Magenta, Color.White)
                    )
                }
                R.string.colorful_transition -> {
                    colors= getColorFul()
                }
                R.string.red_purple_transition -> {
                    // A 30-entry list, so 28 slots show nearly the whole cycle at once.
                    colors= getRedPurpleTransitionColor()
                }
                R.string.yellow_white_transition -> {
                    colors= getYellowWhiteTransitionColor()
                }
                R.string.yellow_orange_transition -> {
                    colors= getYellowOrangeTransitionColor()
                }
                else->{
                    // Any unlisted id falls back to a single-red run list, so colors is never left
                    // from an earlier mode.
                    colors= getRunColor(
                        listOf(Color.Red)
                    )
                }
            }
        }

    /**
     * Shared step counter for running, reverseRunning and energyRunning. Nothing in this class
     * resets it, so switching between these effects continues from the current offset.
     */
    private var count = 0
    /**
     * Brush progress (0..27) and current palette index, shared by brushRunning and
     * brushReverseRunning, so switching between the two continues mid-stroke.
     */
    var countBrushRunning = 0
    var countBrushRunningIndex = 0

    /**
     * Progress (0..13) and palette index for brushColorClosing. The opening pair below serves
     * brushColorOpening.
     */
    var countBrushColorClosing = 0
    var countBrushColorClosingIndex = 0
    /**
     * Progress and palette index for brushColorOpening, kept apart from the closing pair so each
     * effect keeps its own position.
     */
    var countBrushColorOpening = 0
    var countBrushColorOpeningIndex = 0

    /**
     * 切换场景：重置对应计数或选择颜色表
     */

    fun setScene(scene: Int) {
        // The id is stored before acting. Unlike setScene2, the ocean and forest ids here paint
        // effectColors directly and leave colors alone; ids matching no branch only store the
        // value.
        this.scene = scene
        when (scene) {
            R.string.sunrise -> sunriseCount = 0
            R.string.sunset -> sunsetCount = 0
            R.string.romantic -> {
                romanticCount = 0
                romanticNum = 0
            }
            R.string.rainbow -> {
                // Rainbow here uses the 104-entry list, whereas setScene2 builds a chasing list
                // for the same id.
                colors = getColorFul()
            }
            R.string.ocean -> {
                // effectColors.size / 4 is 7, so the four loops lay out four bands of seven: base
                // colour, fading white, base colour, fading white.
                for(i in 0..<effectColors.size/4) {
                    effectColors[i] = Color.Blue
                }
                for(i in 0..<effectColors.size/4) {
                    // The alpha runs 1 − i/7, so slot 7 gets alpha 1.0 and slot 13 about 0.14;
                    // ocean() then rotates this pattern along the strip.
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
                // The same four-band layout as ocean, with green as the base colour, rotated later
                // by forest().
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
                // Re-arms seeding, so the next timeMachine1 call clears the strip and places a new
                // block. timeMachine2 uses its own flag.
                timeMachine1Flag = true
            }
            R.string.time_machine_2 -> {
                timeMachine2Flag = true
            }
            R.string.meteor -> { // 流星雨
                // Two colours at eight entries each give a 16-entry palette for meteor1 and
                // meteor2 to step through.
                colors = getWaterColors(listOf(Color(0xff00ff), Color(0xffffffff)))
            }
            R.string.meteor_2 -> {
                colors = getWaterColors(listOf(Color(0xff00ff), Color(0xffffffff)))

            }
        }
    }

    /**
     * Stored as Long for the delay arithmetic; used on the background loop's next pass.
     */
    fun setSpeed(speed: Int) {
        this.speed = speed.toLong()
    }

    /**
     * Slot i takes palette entry (count + i) mod size, so each call moves the pattern one slot
     * toward slot 0. With a six-entry run list, slot 0 shows entry 0 at count 0 and entry 1 at
     * count 1, the colour slot 1 had before.
     */
    fun running() {
        for (i in effectColors.indices) {
            val color = colors[(count + i) % colors.size]
            effectColors[i] =
                Color(color.red, color.green, color.blue, color.alpha * brightness / 100f)
        }
        count++
    }

    /**
     * Reads the same entry sequence as running but writes it from slot 27 downward, so the pattern
     * moves toward slot 27 instead.
     */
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
        // Gives the whole strip a single palette entry per call, so a seven-colour palette changes
        // the full strip colour every tick and repeats after seven ticks. The reversed write order
        // makes no difference because every slot gets the same value.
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

        // Draws alternating stripes from the end of the strip inward. Slot 27 − i gets the next
        // palette colour and slot 28 − i the current one. With countBrushRunning 3, slots 24..27
        // become next, current, next, current.
        for (i in countBrushRunning downTo 0 step 2) {
            effectColors[effectColors.size - 1 - i] = colors[(countBrushRunningIndex + 1) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }

            // The i − 1 guard keeps the paired write inside the list when the loop reaches i = 0.
            if (i - 1 >= 0) {
                effectColors[effectColors.size - (i - 1) - 1] = colors[(countBrushRunningIndex) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }
            }
        }
        countBrushRunning++
        if (countBrushRunning >= effectColors.size) {
            // Once the brush has covered all 28 slots it restarts and moves to the next palette
            // entry, wrapping to 0 past the end.
            countBrushRunning = 0
            countBrushRunningIndex++
            if (countBrushRunningIndex >= colors.size) {
                countBrushRunningIndex = 0
            }

            // The final fill hides the stripes, so each new stroke starts on a strip already solid
            // in the new current colour.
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

        // Same stepping as brushRunning on unmirrored indices, so the stripes grow from slot 0
        // upward; both share the same counters.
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

        // Draws from both ends toward the middle: slots i and 27 − i get the next colour, and
        // slots i − 1 and 28 − i the current one. With a counter of 2, the ends read next,
        // current, next on each side.
        for (i in countBrushColorClosing downTo 0 step 2) {
            effectColors[i] = colors[(countBrushColorClosingIndex + 1) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }
            effectColors[effectColors.size - 1 - i] = colors[(countBrushColorClosingIndex + 1) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }

            // Skipped at i = 0 so no index below 0 is written.
            if (i - 1 >= 0) {
                effectColors[i - 1] = colors[(countBrushColorClosingIndex) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }
                effectColors[effectColors.size - 1 - i + 1] = colors[(countBrushColorClosingIndex) % colors.size].let { color -> Color(color.red, color.green, color.blue, color.alpha * brightness / 100f) }
            }
        }
        countBrushColorClosing++
        if (countBrushColorClosing >= effectColors.size / 2) {
            // The closing brush wraps after 14 steps, half the strip, because each step covers one
            // slot on each side.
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

    /**
     * Position and palette index for closing and opening. Each advances one slot per call and
     * moves to the next colour after 14 calls.
     */
    var countClosing = 0
    var countClosingIndex = 0
    var countOpening = 0
    var countOpeningIndex = 0
    var monochromeClosingFlag = false                           //单色打开关闭彩色标志

    fun brushColorOpening(){
        // Redraws alternating stripes from offset countBrushColorOpening out to both ends: slots
        // 14 ± count get the next colour and the slots one further out get the current one. Each
        // call starts one slot further out, and slots nearer the centre keep what the previous
        // call drew.
        for(count in countBrushColorOpening until effectColors.size/2 step 2){
            effectColors[effectColors.size/2 - count] = Color(colors[(countBrushColorOpeningIndex+1)%colors.size].red,colors[(countBrushColorOpeningIndex+1)%colors.size].green,colors[(countBrushColorOpeningIndex+1)%colors.size].blue,colors[(countBrushColorOpeningIndex+1)%colors.size].alpha*brightness/100F)
            effectColors[effectColors.size/2 + count] = Color(colors[(countBrushColorOpeningIndex+1)%colors.size].red,colors[(countBrushColorOpeningIndex+1)%colors.size].green,colors[(countBrushColorOpeningIndex+1)%colors.size].blue,colors[(countBrushColorOpeningIndex+1)%colors.size].alpha*brightness/100F)
            // Stops the outer write at offset 14, which would otherwise address slots −1 and 29.
            if(count + 1 < effectColors.size/2){
                effectColors[effectColors.size/2 - count - 1] = Color(colors[countBrushColorOpeningIndex%colors.size].red,colors[countBrushColorOpeningIndex%colors.size].green,colors[countBrushColorOpeningIndex%colors.size].blue,colors[countBrushColorOpeningIndex%colors.size].alpha*brightness/100F)
                effectColors[effectColors.size/2 + count + 1] = Color(colors[countBrushColorOpeningIndex%colors.size].red,colors[countBrushColorOpeningIndex%colors.size].green,colors[countBrushColorOpeningIndex%colors.size].blue,colors[countBrushColorOpeningIndex%colors.size].alpha*brightness/100F)
            }
        }
        // Pre-increment: the counter is raised first and then compared, so it wraps on the 14th
        // call.
        if(++countBrushColorOpening >= effectColors.size/2){
            countBrushColorOpening = 0
            // The palette index advances once per completed sweep and wraps past the last entry.
            if(++countBrushColorOpeningIndex >= colors.size){
                countBrushColorOpeningIndex = 0
            }
            // 一轮结束后整条灯带填充为当前颜色
            effectColors.forEachIndexed { index, _ ->
                effectColors[index] = Color(colors[countBrushColorOpeningIndex%colors.size].red,colors[countBrushColorOpeningIndex%colors.size].green,colors[countBrushColorOpeningIndex%colors.size].blue,colors[countBrushColorOpeningIndex%colors.size].alpha*brightness/100F)
            }
        }
    }

    /**
     * Lights one slot from each end per call. After 14 calls, slots 0..13 and 14..27 all hold the
     * current colour, and the next colour starts again from the ends over it.
     */
    fun closing(){
        // 从两端向中间逐个点亮
        effectColors[countClosing] = Color(colors[countClosingIndex%colors.size].red,colors[countClosingIndex%colors.size].green,colors[countClosingIndex%colors.size].blue,colors[countClosingIndex%colors.size].alpha*brightness/100F)
        effectColors[effectColors.size - 1 - countClosing] = Color(colors[countClosingIndex%colors.size].red,colors[countClosingIndex%colors.size].green,colors[countClosingIndex%colors.size].blue,colors[countClosingIndex%colors.size].alpha*brightness/100F)
        // The same pre-increment wrap as brushColorOpening: 14 calls per colour, then the palette
        // index moves on.
        if(++countClosing >= effectColors.size/2){
            countClosing = 0
            if(++countClosingIndex >= colors.size){
                countClosingIndex = 0
            }
        }
    }

    /**
     * Starts at slot 14, written twice on the first step, and spreads one slot each way per call,
     * ending at slots 1 and 27 on the 14th call. Slot 0 is not written by this method.
     */
    fun opening(){
        // 从中间向两端逐个点亮
        effectColors[effectColors.size/2 - countOpening] = Color(colors[countOpeningIndex%colors.size].red,colors[countOpeningIndex%colors.size].green,colors[countOpeningIndex%colors.size].blue,colors[countOpeningIndex%colors.size].alpha*brightness/100F)
        effectColors[effectColors.size/2 + countOpening] = Color(colors[countOpeningIndex%colors.size].red,colors[countOpeningIndex%colors.size].green,colors[countOpeningIndex%colors.size].blue,colors[countOpeningIndex%colors.size].alpha*brightness/100F)
        // After 14 calls the spread restarts at the centre with the next palette colour.
        if(++countOpening >= effectColors.size/2){
            countOpening = 0
            if(++countOpeningIndex >= colors.size){
                countOpeningIndex = 0
            }
        }
    }

    /**
     * Draws one of two complementary patterns in the given colour scaled by brightness. With the
     * flag set, slots 0–2, 6–8, 12–15, 19–21 and 25–27 are lit. Otherwise exactly the other slots
     * are lit: 3–5, 9–11, 16–18 and 22–24.
     */
    fun monochromeClosing(previewColor: Color){
        if(monochromeClosingFlag){//分组交替点亮，其余透明
            effectColors[0] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[1] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[2] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            // The Int constructor reads this literal as ARGB with a zero alpha byte, so these
            // slots are fully transparent.
            effectColors[3] = Color(0xFFFFFF)
            effectColors[4] = Color(0xFFFFFF)
            effectColors[5] = Color(0xFFFFFF)
            effectColors[6] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[7] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[8] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[9] = Color(0xFFFFFF)
            effectColors[10] = Color(0xFFFFFF)
            effectColors[11] = Color(0xFFFFFF)
            effectColors[12] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[13] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[14] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[15] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[16] = Color(0xFFFFFF)
            effectColors[17] = Color(0xFFFFFF)
            effectColors[18] = Color(0xFFFFFF)
            effectColors[19] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[20] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[21] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[22] = Color(0xFFFFFF)
            effectColors[23] = Color(0xFFFFFF)
            effectColors[24] = Color(0xFFFFFF)
            effectColors[25] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[26] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[27] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
        }else{
            effectColors[0] = Color(0xFFFFFF)
            effectColors[1] = Color(0xFFFFFF)
            effectColors[2] = Color(0xFFFFFF)
            effectColors[3] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[4] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[5] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[6] = Color(0xFFFFFF)
            effectColors[7] = Color(0xFFFFFF)
            effectColors[8] = Color(0xFFFFFF)
            effectColors[9] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[10] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[11] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[12] = Color(0xFFFFFF)
            effectColors[13] = Color(0xFFFFFF)
            effectColors[14] = Color(0xFFFFFF)
            effectColors[15] = Color(0xFFFFFF)
            effectColors[16] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[17] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[18] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[19] = Color(0xFFFFFF)
            effectColors[20] = Color(0xFFFFFF)
            effectColors[21] = Color(0xFFFFFF)
            effectColors[22] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[23] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[24] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[25] = Color(0xFFFFFF)
            effectColors[26] = Color(0xFFFFFF)
            effectColors[27] = Color(0xFFFFFF)
        }
        // Toggling at the end makes successive calls alternate between the two patterns, so the
        // lit groups swap on every tick.
        monochromeClosingFlag = !monochromeClosingFlag
    }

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

    /**
     * Five brightness levels, listed from VERY_DARK to VERY_BRIGHT.
     */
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

    /** 0x63,0x03,0x00,length,param1,param1,color1,color2 */
    private var param1 = 0
    private var param2 = 0
    /**
     * color1 and color2 are the pair that colorCycleHandle appends, and param1 counts its runs.
     */
    private var color1 = Color.Green
    private var color2 = Color.Red

    var horseRaceLightState: LightControlManager.LightState = LightControlManager.LightState.OFF
    var horseRaceMode = 0x63
    var rippleLightState: LightControlManager.LightState = LightControlManager.LightState.OFF
    var rippleMode = 0x66
    var flowingWaterMode = 0x67
    var breathingMode: Int = 0x65

    /**
     * Bound to the main looper, so the runnable below runs on the main thread.
     */
    private var colorCycleDelayHandler = Handler(Looper.getMainLooper())
    private var colorCycleDelayRunnable = object : Runnable {
        override fun run() {
            colorCycleHandle()
            // Reposts itself after every run, so once posted it repeats every 1000 ms until
            // removed from this handler.
            colorCycleDelayHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Selects which of the two monochromeOpening patterns the next call draws; each call flips it.
     */
    var monochromeOpeningFlag = false

    // Alternates between two fixed patterns of the given colour (scaled by brightness) and white.
    fun monochromeOpening(color: Color) {
        // With the flag set, slots 0–1, 5–7, 11–16, 20–22 and 26–27 take the colour, and 2–4,
        // 8–10, 17–19 and 23–25 are transparent. The else branch lights exactly the opposite
        // slots.
        if (monochromeOpeningFlag) {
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
            // The complement of the first pattern: the slots blank there are lit here.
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
        // Flipping after drawing makes consecutive calls alternate, so the lit and blank groups
        // trade places on every tick.
        monochromeOpeningFlag = !monochromeOpeningFlag
    }

    /**
     * countStack is how many pairs are already parked at the ends. countStackIndex is the position
     * of the pair currently moving from the centre.
     */
    var countStack = 0
    var countStackIndex = 0

    // Moves a colour from the middle towards both ends, stacking one more slot per pass.
    fun stacking() {
        // When the moving pair reaches the parked region, a new pass starts at the centre with one
        // more parked pair. From the initial zeros, the first call sets index 14 and countStack 1.
        if (countStackIndex <= countStack) {
            countStackIndex = effectColors.size / 2
            countStack++
            if (countStack >= effectColors.size / 2) {
                // After 14 passes the stack is full, so the strip is cleared and stacking starts
                // over from empty.
                countStack = 0
                effectColors.forEachIndexed { collectIndex, _ ->
                    effectColors[collectIndex] = Color.Transparent
                }
            }
        }
        // Blanks everything between the parked pairs, which keeps slots up to countStack and from
        // 27 − countStack intact. With countStack 3, slots 4..23 are blanked and slots 3 and 24,
        // parked by the previous pass, stay lit.
        for (i in countStack+1 until effectColors.size / 2) {
            effectColors[i] = Color(0xFFFFFF)
            effectColors[effectColors.size - 1 - i] = Color(0xFFFFFF)
        }
        // The colour depends only on slot position modulo the palette size and is not scaled by
        // brightness. A pair parked at slot k keeps the colour it had when it passed k.
        effectColors[countStackIndex] = colors[countStackIndex % colors.size]
        effectColors[effectColors.size - 1 - countStackIndex] =
            colors[countStackIndex % colors.size]
        // Moves the pair one slot outward. The pass ends at the check above once the index is no
        // greater than countStack.
        countStackIndex--
    }

    /**
     * Returns without changes once param1 reaches 0xFF. From the initial 0 that allows 255 runs.
     */
    private fun colorCycleHandle() {
        when(param1) {
            0xFF -> {
                return
            }
            else -> {}
        }

        // The list is emptied and refilled, leaving effectColors with 56 entries that alternate
        // color1 and color2.
        effectColors.clear()

        for (i in 0..<28) {
            effectColors.add(color1)
            effectColors.add(color2)
        }

        // Counts runs so the early return above eventually stops the cycle.
        param1++
    }

    /**
     * Returns a fresh 104-entry list on each call; running shows 28 consecutive entries and moves
     * along it by one per tick.
     */
    fun getColorFul(): List<Color> {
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

    /**
     * A fixed 30-entry list, built fresh on each call.
     */
    fun getRedPurpleTransitionColor(): List<Color> {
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

    /**
     * Yellow fading to white and back to yellow.
     */
    fun getYellowWhiteTransitionColor(): List<Color> {
        // Thirty entries, so a 28-slot strip shows almost the whole cycle at once.
        return listOf(
            Color(0xFFFFFF00), Color(0xFFFFFF11), Color(0xFFFFFF22), Color(0xFFFFFF33),
            Color(0xFFFFFF44), Color(0xFFFFFF55), Color(0xFFFFFF66), Color(0xFFFFFF77),
            Color(0xFFFFFF88), Color(0xFFFFFF99), Color(0xFFFFFFAA), Color(0xFFFFFFBB),
            Color(0xFFFFFFCC), Color(0xFFFFFFDD), Color(0xFFFFFFEE), Color(0xFFFFFFFF),
            Color(0xFFFFFFEE), Color(0xFFFFFFDD), Color(0xFFFFFFCC), Color(0xFFFFFFBB),
            Color(0xFFFFFFAA), Color(0xFFFFFF99), Color(0xFFFFFF88), Color(0xFFFFFF77),
            Color(0xFFFFFF66), Color(0xFFFFFF55), Color(0xFFFFFF44), Color(0xFFFFFF33),
            Color(0xFFFFFF22), Color(0xFFFFFF11)
        )
    }

    /**
     * Yellow fading to orange and back to yellow.
     */
    fun getYellowOrangeTransitionColor(): List<Color> {
        // Twenty entries, fewer than the strip, so running repeats entries 0..7 in slots 20..27.
        return listOf(
            Color(0xFFFFFF00), Color(0xFFFFEE00), Color(0xFFFFDD00), Color(0xFFFFCC00),
            Color(0xFFFFBB00), Color(0xFFFFAA00), Color(0xFFFF9900), Color(0xFFFF8800),
            Color(0xFFFF7700), Color(0xFFFF6600), Color(0xFFFF5500), Color(0xFFFF6600),
            Color(0xFFFF7700), Color(0xFFFF8800), Color(0xFFFF9900), Color(0xFFFFAA00),
            Color(0xFFFFBB00), Color(0xFFFFCC00), Color(0xFFFFDD00), Color(0xFFFFEE00)
        )
    }

    /**
     * Each colour three times, followed by three transparent slots.
     */
    fun getRunColor(list: List<Color>): List<Color> {
        // Six entries per colour, so [Red, Green] gives 12 entries. forEachIndexed ignores the
        // index, so this is a plain loop over the colours.
        val list1 = arrayListOf<Color>()
        list.forEachIndexed { _, color ->
            list1.add(color)
            list1.add(color)
            list1.add(color)
            list1.add(Color(16777215))
            list1.add(Color(16777215))
            list1.add(Color(16777215))
        }
        return list1
    }

    /**
     * Each colour three times, followed by two slots of the undertone at 60% alpha.
     */
    fun getTheUndertoneRunColor(color1: Color, list: List<Color>): List<Color> {
        // Five entries per dot colour. A single dot colour therefore repeats every five slots
        // along the strip.
        val list1 = arrayListOf<Color>()
        list.forEachIndexed { _, color ->
            list1.add(color)
            list1.add(color)
            list1.add(color)
            // The color1 parameter shadows the field of the same name, so the undertone here is
            // the argument, not the field used by colorCycleHandle.
            list1.add(Color(color1.red, color1.green, color1.blue, 0.6f))
            list1.add(Color(color1.red, color1.green, color1.blue, 0.6f))
        }
        return list1
    }

    /**
     * Seven fixed entries with no repeats or alpha steps, rebuilt on every call.
     */
    fun getSevenColors(): List<Color> {
        return listOf(
            Color.Red, Color.Green, Color.Blue, Color.Yellow, Color.Cyan,
            Color(0xFFFF00FF), Color.White
        )
    }

    fun getRGBColors(): List<Color> {
        return listOf(Color.Red, Color.Green, Color.Blue)
    }

    fun getYCPColors(): List<Color> {
        return listOf(Color.Yellow, Color.Cyan, Color(0xFFFF00FF))
    }

    /**
     * Fourteen entries, each colour followed by a transparent one.
     */
    fun getSevenSplashScreenColors(): List<Color> {
        return listOf(
            Color.Red, Color.Transparent,
            Color.Green, Color.Transparent,
            Color.Blue, Color.Transparent,
            Color.Yellow, Color.Transparent,
            Color.Cyan, Color.Transparent,
            Color(0xFFFF00FF), Color.Transparent,
            Color.White, Color.Transparent
        )
    }

    /**
     * Six entries: red, green and blue, each followed by a transparent entry.
     */
    fun getRGBSplashScreenColors(): List<Color> {
        return listOf(
            Color.Red, Color.Transparent,
            Color.Green, Color.Transparent,
            Color.Blue, Color.Transparent
        )
    }

    fun getYCPSplashScreenColors(): List<Color> {
        return listOf(
            Color.Yellow, Color.Transparent,
            Color.Cyan, Color.Transparent,
            Color(0xFFFF00FF), Color.Transparent
        )
    }

    /**
     * Each colour faded in from alpha 0 to 1 and back out in steps of 0.1.
     */
    fun getGradientColors(list: List<Color>): List<Color> {
        // Twenty-one alpha steps per colour, from 0.0 up to 1.0 and back to 0.0; two colours give
        // 42 entries.
        val list1 = arrayListOf<Color>()
        for (color in list) {
            listOf(
                0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
                0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0.1f, 0.0f
            ).forEach { alpha ->
                list1.add(Color(color.red, color.green, color.blue, alpha))
            }
        }
        return list1
    }

    /**
     * Each colour repeated once per entry of the effect colours.
     */
    fun getChasingColors(list: List<Color>): List<Color> {
        // The run length is the current size of effectColors, 28 for the strip, so each colour
        // fills exactly one strip length.
        val list1 = arrayListOf<Color>()
        for (color in list) {
            effectColors.forEachIndexed { _, _ ->
                list1.add(color)
            }
        }
        return list1
    }

    /**
     * Each colour four times.
     */
    fun getFlutteringColors(list: List<Color>): List<Color> {
        // Four copies per colour; seven colours give exactly 28 entries.
        val list1 = arrayListOf<Color>()
        list.forEachIndexed { _, color ->
            list1.add(color)
            list1.add(color)
            list1.add(color)
            list1.add(color)
        }
        return list1
    }

    /**
     * Each colour faded in from alpha 0 to 1 and back out in steps of 0.2.
     */
    fun getLightAndDarkTransitions(list: List<Color>): List<Color> {
        // Eleven alpha steps per colour, so three colours give 33 entries.
        val list1 = arrayListOf<Color>()
        list.forEachIndexed { _, color ->
            listOf(0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0.0f).forEach { alpha ->
                list1.add(Color(color.red, color.green, color.blue, alpha))
            }
        }
        return list1
    }

// Colour-list builders for lighting transitions, water, flowing and tailing effects,
// and the state and per-tick updates for the music-mode animations.

    /**
     * 获取深浅色过度列表
     */
    fun getLightAndDarkTransitionsColor( list: List<Color>, solidColor: Color): List<Color> {
        // This local list shadows the effectColors property, so the builder fills only the list it
        // returns and never touches the strip.
        val effectColors = ArrayList<Color>()
        for (color in list) {
            // The solid colour brackets each fade, so two solid entries sit side by side between
            // consecutive colours.
            effectColors.add(solidColor)
            effectColors.add(Color(color.red, color.green, color.blue, 0.0f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.2f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.4f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.6f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.8f))
            effectColors.add(Color(color.red, color.green, color.blue, 1.0f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.8f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.6f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.4f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.2f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.0f))
            effectColors.add(solidColor)
        }
        return effectColors
    }

    /**
     * 获取流水色列表
     */
    fun getWaterColors(list: List<Color>): List<Color> {
        // Also shadows the property; each colour is added eight times, so three colours give 24
        // entries.
        val effectColors = ArrayList<Color>()
        for (color in list) {
            repeat(8) { effectColors.add(color) }
        }
        return effectColors
    }

    /**
     * 获取流光色列表
     */
    fun getFlowingColors(startColor: Color, endColor: Color): List<Color> {
        // Always 17 entries in the same layout, whatever the two colours.
        val effectColors = ArrayList<Color>()
        effectColors.add(Color.Transparent)
        effectColors.add(Color.Transparent)
        effectColors.add(Color.Transparent)
        effectColors.add(startColor)
        effectColors.add(startColor)
        effectColors.add(startColor)
        effectColors.add(endColor)
        effectColors.add(endColor)
        effectColors.add(endColor)
        effectColors.add(endColor)
        effectColors.add(endColor)
        effectColors.add(endColor)
        effectColors.add(startColor)
        effectColors.add(startColor)
        effectColors.add(Color.Transparent)
        effectColors.add(Color.Transparent)
        effectColors.add(Color.Transparent)
        return effectColors
    }

    /**
     * 生成尾状列表
     */
    fun getTailing(list: List<Color>): List<Color> {
        // Eleven entries per colour from alpha 1.0 down to 0.0. Under running, the opaque head
        // sits at the lower slot and the fading tail trails toward slot 27 as the pattern moves
        // toward slot 0.
        val effectColors = ArrayList<Color>();
        for (color in list) {
            effectColors.add(Color(color.red, color.green, color.blue, 1.0f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.9f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.8f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.7f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.6f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.5f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.4f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.3f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.2f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.1f))
            effectColors.add(Color(color.red, color.green, color.blue, 0.0f))
        }
        return effectColors
    }

    /**
     * 深浅色过度流水灯列表
     */
    fun getDarkLightTransitionsFlowingWaterColors(color: Color):List<Color>{
        // Twenty-seven entries: a 21-step ramp up to 1.0 and back down, with three transparent
        // entries on each side.
        val effectColors = ArrayList<Color>()
        effectColors.add(Color.Transparent)
        effectColors.add(Color.Transparent)
        effectColors.add(Color.Transparent)
        effectColors.add(Color(color.red, color.green, color.blue, 0.0f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.1f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.2f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.3f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.4f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.5f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.6f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.7f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.8f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.9f))
        effectColors.add(Color(color.red, color.green, color.blue, 1.0f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.9f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.8f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.7f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.6f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.5f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.4f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.3f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.2f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.1f))
        effectColors.add(Color(color.red, color.green, color.blue, 0.0f))
        effectColors.add(Color.Transparent)
        effectColors.add(Color.Transparent)
        effectColors.add(Color.Transparent)
        return effectColors
    }

    /**
     * Set by setMicValue in mode 4 and cleared by musicModeSpectrum1 once it has drawn.
     */
    var musicModeSpectrum1flag = false

    //能量1
    fun musicModeEnergy1(){
        // Clears the strip, then draws a bar centred on slot 14 whose half-width is the current
        // count. One random spectrum colour is chosen per call. With a count of 3, slots 12..16
        // are lit.
        for (i in effectColors.indices){
            effectColors[i] = Color.Transparent
        }
        // Caps the count at 14 because larger mic readings would otherwise address beyond both
        // ends of the strip.
        if (musicModeEnergy1Count > 14){
            musicModeEnergy1Count = 14
        }
        if (musicModeEnergy1Count > 0){
            val color = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
            for (i in 0 until musicModeEnergy1Count){
                val index1 = (effectColors.size / 2 + i)%effectColors.size
                val index2 = (effectColors.size / 2 - i)%effectColors.size
                // Limits writes to slots 1..27. With at most 14 steps the indices run 1..27
                // anyway, so slot 0 stays clear.
                if (index1 in 1..<effectColors.size){
                    effectColors[index1] = color
                }
                if (index2 in 1..<effectColors.size){
                    effectColors[index2] = color
                }
            }
            // Shrinks the bar by one slot per side each tick until the next loud sample raises the
            // count again.
            musicModeEnergy1Count--
        }
    }

    //能量2
    fun musicModeEnergy2(){
        // Fills the whole strip with the chosen colour at alpha count / 10, so count 7 gives alpha
        // 0.7. The count stops at 0, keeping the strip transparent until the next trigger.
        for ((index, color) in effectColors.withIndex()){
            effectColors[index] = Color(musicModeEnergy2Color.red, musicModeEnergy2Color.green, musicModeEnergy2Color.blue, musicModeEnergy2Count.toFloat() / 10)
        }
        if (musicModeEnergy2Count > 0) {
            musicModeEnergy2Count--
        }
    }

    //节奏1
    fun musicModeRhythm1(){
        // Slots 12..16 are repainted with one fixed colour on every call, so the centre stays lit
        // after the fade.
        for (i in 0..2){
            effectColors[(effectColors.size / 2 - i)%effectColors.size] = Color(0xFFFF00FF)
            effectColors[(effectColors.size / 2 + i)%effectColors.size] = Color(0xFFFF00FF)
        }
        if (musicModeRhythm1Count == 10){
            // nextInt(5, 13) gives 5..12, so the pair lands between slots 9 and 19 (offset 5) and
            // slots 2 and 26 (offset 12).
            val index = Random.nextInt(5, 13)
            val color = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
            effectColors[(effectColors.size / 2 - index)%effectColors.size] = color
            effectColors[(effectColors.size / 2 + index)%effectColors.size] = color
        }else if (musicModeRhythm1Count >= 0){
            // Sets every slot, centre included, to alpha count / 10. Over the ten ticks after a
            // trigger the strip fades 0.9, 0.8, … down to 0.
            for ((index, color) in effectColors.withIndex()){
                effectColors[index] = Color(color.red, color.green, color.blue, musicModeRhythm1Count.toFloat() / 10)
            }
        }
        // Keeps counting below zero, so after the fade only the repainted centre shows until
        // setMicValue sets it back to 10.
        musicModeRhythm1Count--
    }

    //节奏2
    fun musicModeRhythm2(){
        // Copies outer slots first (slot 0 from 1, slot 27 from 26), so each value moves one slot
        // outward before its source is overwritten.
        for (i in 0..<13){
            effectColors[i] = effectColors[i + 1]
            effectColors[effectColors.size - 1 - i] = effectColors[effectColors.size - 1 - i - 1]
        }
        // Clearing the centre pair leaves room for the next colour injected by setMicValue mode 3.
        effectColors[13] = Color.Transparent
        effectColors[14] = Color.Transparent
    }

/**
 * Color utility class for managing light colors
 */

    var musicModeScroll1Flag = false

    /**
     * Tick counter for appointment. Only its remainder modulo 10 matters, so it is never reset.
     */
    var appointmentCount = 0

    // 音乐模式控制方法
    fun musicModeSpectrum1() {
        if (musicModeSpectrum1flag) {
            // nextInt(7) maps directly onto the seven spectrum entries. Each ring of slots, from
            // the centre out, draws its own colour.
            val changeColor = Random.nextInt(7)
            // 设置特定位置的颜色
            effectColors[12] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[13] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[14] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[15] = spectrum1Colors[changeColor % spectrum1Colors.size]

            val changeColor1 = Random.nextInt(7)
            effectColors[10] = spectrum1Colors[changeColor1 % spectrum1Colors.size]
            effectColors[11] = spectrum1Colors[changeColor1 % spectrum1Colors.size]
            effectColors[16] = spectrum1Colors[changeColor1 % spectrum1Colors.size]
            effectColors[17] = spectrum1Colors[changeColor1 % spectrum1Colors.size]

            val changeColor2 = Random.nextInt(7)
            effectColors[8] = spectrum1Colors[changeColor2 % spectrum1Colors.size]
            effectColors[9] = spectrum1Colors[changeColor2 % spectrum1Colors.size]
            effectColors[18] = spectrum1Colors[changeColor2 % spectrum1Colors.size]
            effectColors[19] = spectrum1Colors[changeColor2 % spectrum1Colors.size]

            val changeColor3 = Random.nextInt(7)
            effectColors[6] = spectrum1Colors[changeColor3 % spectrum1Colors.size]
            effectColors[7] = spectrum1Colors[changeColor3 % spectrum1Colors.size]
            effectColors[20] = spectrum1Colors[changeColor3 % spectrum1Colors.size]
            effectColors[21] = spectrum1Colors[changeColor3 % spectrum1Colors.size]

            val changeColor4 = Random.nextInt(7)
            effectColors[4] = spectrum1Colors[changeColor4 % spectrum1Colors.size]
            effectColors[5] = spectrum1Colors[changeColor4 % spectrum1Colors.size]
            effectColors[22] = spectrum1Colors[changeColor4 % spectrum1Colors.size]
            effectColors[23] = spectrum1Colors[changeColor4 % spectrum1Colors.size]

            val changeColor5 = Random.nextInt(7)
            effectColors[0] = spectrum1Colors[changeColor5 % spectrum1Colors.size]
            effectColors[27] = spectrum1Colors[changeColor5 % spectrum1Colors.size]

            // 设置描述符为透明
            effectColors[1] = Color.Transparent
            effectColors[2] = Color.Transparent
            effectColors[3] = Color.Transparent
            effectColors[24] = Color.Transparent
            effectColors[25] = Color.Transparent
            effectColors[26] = Color.Transparent
        } else {
            // Moves every value one slot toward the centre. Starting next to the centre (slot 14
            // from 15, slot 13 from 12) reads each source before it is overwritten.
            for (i in 0..12) {
                effectColors[effectColors.size / 2 + i] =
                    effectColors[effectColors.size / 2 + i + 1]
                effectColors[effectColors.size / 2 - i - 1] =
                    effectColors[effectColors.size / 2 - i - 2]
            }
            // The end slots are cleared so the collapsing pattern brings nothing but transparency
            // in from the ends.
            effectColors[0] = Color.Transparent
            effectColors[27] = Color.Transparent
        }
        // Cleared on both paths, so a burst needs a new loud sample and otherwise the pattern
        // keeps collapsing inward.
        musicModeSpectrum1flag = false
    }

    fun musicModeSpectrum2() {
        if (musicModeSpectrum2Flag) {
            // Slots 4..23 share one colour and the two end slots get the next spectrum entry. For
            // example, a draw of 6 gives entry 6 in the middle and entry 0 at the ends after
            // wrapping.
            var changeColor = Random.nextInt(10)
            effectColors[4] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[5] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[6] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[7] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[8] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[9] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[10] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[11] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[12] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[13] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[14] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[15] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[16] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[17] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[18] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[19] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[20] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[21] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[22] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[23] = spectrum1Colors[changeColor % spectrum1Colors.size]
            changeColor++
            effectColors[0] = spectrum1Colors[changeColor % spectrum1Colors.size]
            effectColors[27] = effectColors[0]

            effectColors[1] = Color.Transparent
            effectColors[2] = Color.Transparent
            effectColors[3] = Color.Transparent
            effectColors[24] = Color.Transparent
            effectColors[25] = Color.Transparent
            effectColors[26] = Color.Transparent
        } else {
            // The same inward collapse as musicModeSpectrum1, one slot per tick, with the ends
            // cleared.
            for (i in 0..12) {
                effectColors[effectColors.size / 2 + i] = effectColors!![effectColors.size / 2 + i + 1]
                effectColors[effectColors.size / 2 - i - 1] = effectColors!![effectColors.size / 2 - i - 2]
            }
            effectColors[0] = Color.Transparent
            effectColors[27] = Color.Transparent
        }
        // Consumed here, so each sample from setMicValue mode 5 draws at most one burst.
        musicModeSpectrum2Flag = false
    }

    fun musicModeScroll1() {
        // A trigger paints slot 0 with one random colour, blanks slots 1..3 and fills 4..27 with a
        // second random colour. Later ticks scroll that picture toward slot 27.
        if (musicModeScroll1Flag) {
            effectColors[0] = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
            effectColors[1] = Color.Transparent
            effectColors[2] = Color.Transparent
            effectColors[3] = Color.Transparent   // 描述符
            // This local value shadows the Color class for the rest of the if block, so Color here
            // means the chosen colour, not the type.
            val Color = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
            for (i in 4..27) {
                effectColors[i] = Color
            }
        } else {
            // Copies from the top down (slot 27 from 26, …, slot 1 from 0), moving everything one
            // slot toward 27 without reading an already-shifted value.
            for (i in 0 until 27) {
                effectColors[effectColors.size - 1 - i] = effectColors[effectColors.size - 2 - i]
            }
            effectColors[0] = Color.Transparent
        }
        // Reset on both paths, so a new burst needs another loud sample.
        musicModeScroll1Flag = false
    }

    fun musicModeScroll2() {
        // Moves every slot one step toward slot 0 and clears slot 27, so colours injected at 27 by
        // setMicValue mode 7 travel down the strip.
        for (i in 0..26) {
            effectColors[i] = effectColors[i + 1]
        }
        effectColors[27] = Color.Transparent
    }

    /**
     * Drives sunrise. Only a scene reset sets it back to 0, so once it passes 325 the strip stays
     * at the last colour drawn.
     */
    var sunriseCount = 0

    fun sunrise() {
        // Ticks 0..70 raise a yellow's alpha from 0.3 to 1.0. Ticks 71..325 then raise the blue
        // channel from 1/255 to 1, moving from yellow toward white.
        if (sunriseCount <= 70) {
            for (i in effectColors.indices) {
                effectColors[i] = Color(1.0f, 1.0f, 0.0f, (sunriseCount + 30) / 100.0f)
            }
        } else if (sunriseCount <= 325) {
            for (i in effectColors.indices) {
                effectColors[i] = Color(1.0f, 1.0f, (sunriseCount - 70) / 255.0f, 1.0f)
            }
        }
        sunriseCount++
    }

    /**
     * Drives sunset; like sunriseCount it is reset only by a scene change.
     */
    var sunsetCount = 0

    fun sunset() {
        // Ticks 0..255 lower the blue channel from 1 to 0. Ticks 256..325 then lower alpha from
        // 0.99 to 0.3, and after that the strip is left as it is.
        if (sunsetCount <= 255) {
            for (i in effectColors.indices) {
                effectColors[i] = Color(1.0f, 1.0f, (1.0f - sunsetCount / 255.0f), 1.0f)
            }
        } else if (sunsetCount <= 325) {
            for (i in effectColors.indices) {
                effectColors[i] = Color(1.0f, 1.0f, 0.0f, (1.0f - (sunsetCount - 255) / 100.0f))
            }
        }
        sunsetCount++
    }

    /**
     * Each of the 14 pairs of neighbouring slots is lit with a random spectrum colour with 2-in-10
     * odds (a draw of 8 or 9); otherwise it is transparent.
     */
    fun birthday() {
        for (i in 0..13) {
            if (Random.nextInt(10) > 7) {
                effectColors[i * 2] = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                effectColors[i * 2 + 1] = effectColors!![i * 2]
            } else {
                effectColors[i * 2] = Color.Transparent
                effectColors[i * 2 + 1] = effectColors!![i * 2]
            }
        }
    }

    /**
     * Position in the 61-tick candle cycle; candlepower wraps it after 60.
     */
    var candlepowerCount = 0

    fun candlepower() {
        // Ticks 0..30 fade one warm colour from alpha 1 to 0, and ticks 31..60 bring it back from
        // 1/30 to 1.
        if (candlepowerCount <= 30) {
            for (i in effectColors.indices) {
                effectColors[i] = Color(1.0f, 0.5f, 0.0f, 1.0f - candlepowerCount / 30.0f)
            }
        } else if (candlepowerCount <= 60) {
            for (i in effectColors.indices) {
                effectColors[i] = Color(1.0f, 0.5f, 0.0f, (candlepowerCount - 30) / 30.0f)
            }
        }
        candlepowerCount++
        if (candlepowerCount > 60) {
            candlepowerCount = 0
        }
    }

    /**
     * Decides slots 0..13 at random with 2-in-10 odds of a colour and copies each to its mirror 27
     * − i, so the pattern is symmetric.
     */
    fun firework() {
        for (i in 0..13) {
            if (Random.nextInt(10) > 7) {
                effectColors[i] = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                effectColors[effectColors.size - 1 - i] = effectColors!![i]
            } else {
                effectColors[i] = Color.Transparent
                effectColors[effectColors.size - 1 - i] = effectColors!![i]
            }
        }
    }

    fun party() {
        // Six groups move: each group of four slots takes the colours of the group above, working
        // upward so each source is read before it is overwritten.
        val changeCount = effectColors.size / 4 - 1
        for (i in 0 until changeCount) {
            effectColors[i * 4] = effectColors!![(i + 1) * 4]
            effectColors[i * 4 + 1] = effectColors!![(i + 1) * 4 + 1]
            effectColors[i * 4 + 2] = effectColors!![(i + 1) * 4 + 2]
            effectColors[i * 4 + 3] = effectColors!![(i + 1) * 4 + 3]
        }
        // The top group 24..27 receives a new random colour on every call, and it travels toward
        // slot 0 on later calls.
        effectColors[24] = spectrum1Colors[Random.nextInt(100) % spectrum1Colors.size]
        effectColors[25] = effectColors!![24]
        effectColors[26] = effectColors!![24]
        effectColors[27] = effectColors!![24]
    }

    // 约会功能
    fun appointment() {
        // One colour on ticks where the counter is a multiple of 10, the other colour on the
        // remaining nine of every ten ticks.
        if (appointmentCount % 10 == 0) {
            for (i in effectColors.indices) {
                effectColors[i] = Color(0xFFFF0000L) // 红色
            }
        } else {
            for (i in effectColors.indices) {
                effectColors[i] = Color(0xAAFF0000L) // 淡红色
            }
        }
        appointmentCount++
    }

    /**
     * Phase of the starrySky pattern; the pattern repeats every seven ticks.
     */
    var starrySkyCount = 0

    // 星空功能
    fun starrySky() {
        // Slots where (count + i) % 7 == 0 are white and the rest blue, giving four white slots.
        // At count 0 these are slots 0, 7, 14 and 21, and at count 1 slots 6, 13, 20 and 27, so
        // the dots move one slot toward 0 per tick.
        for (i in effectColors.indices) {
            if ((starrySkyCount + i) % 7 == 0) {
                effectColors[i] = Color.White
            } else {
                effectColors[i] = Color.Blue
            }
        }
        starrySkyCount++
    }


    //情人漂流Version1（随机闪烁）
    val romanticColors: List<Color> = listOf(
        Color(0xFF61DAFB),
        Color(0xFFFF4B91),
        Color(0xFFFFAA63),
        Color(0xFFB286FF),
        Color(0xFFFFF066),
        Color(0xFF47D7AC),
        Color(0xFFEFEFEF),
        Color.Red
    )

    //圣诞夜
    private var christmasEveCount = 0
    //流水
    private var waterCount = 0

    //彩虹
    fun rainbow() {
        // Shares running's counter and palette, so its appearance depends on the colors set by the
        // current scene.
        running()
    }

    //情人漂流Version1
    fun romantic() {
        // Seven groups of four slots fade in and out under a 7-bit mask. The counter runs 0..20
        // and wraps, and each set bit k selects slots 4k..4k+3.
        val test1 = effectColors.size
        val gruop = 4
        // At the peak tick, groups in the old mask get new random colours, or all groups if the
        // mask is 0. A new mask 0..127 is then drawn. Mask 5, for example, selects groups 0 and 2.
        if (romanticCount == 10) {
            if (romanticNum == 0) {//全部轮询
                for (i in 0 until test1 / gruop) {
                    val color = romanticColors[Random.nextInt(8) % romanticColors.size]
                    effectColors[i * gruop] = color
                    effectColors[i * gruop + 1] = color
                    effectColors[i * gruop + 2] = color
                    effectColors[i * gruop + 3] = color
                }
            } else {//只是部分轮询
                if ((romanticNum and 1) == 1) {
                    effectColors[0] = romanticColors[Random.nextInt(8) % romanticColors.size]
                    effectColors[1] = effectColors[0]
                    effectColors[2] = effectColors[0]
                    effectColors[3] = effectColors[0]
                }
                if ((romanticNum and 2) == 2) {
                    effectColors[4] = romanticColors[Random.nextInt(8) % romanticColors.size]
                    effectColors[5] = effectColors[4]
                    effectColors[6] = effectColors[4]
                    effectColors[7] = effectColors[4]
                }
                if ((romanticNum and 4) == 4) {
                    effectColors[8] = romanticColors[Random.nextInt(8) % romanticColors.size]
                    effectColors[9] = effectColors[8]
                    effectColors[10] = effectColors[8]
                    effectColors[11] = effectColors[8]
                }
                if ((romanticNum and 8) == 8) {
                    effectColors[12] = romanticColors[Random.nextInt(8) % romanticColors.size]
                    effectColors[13] = effectColors[12]
                    effectColors[14] = effectColors[12]
                    effectColors[15] = effectColors[12]
                }

                if ((romanticNum and 16) == 16) {
                    effectColors[16] = romanticColors[Random.nextInt(8) % romanticColors.size]
                    effectColors[17] = effectColors[16]
                    effectColors[18] = effectColors[16]
                    effectColors[19] = effectColors[16]
                }
                if ((romanticNum and 32) == 32) {
                    effectColors[20] = romanticColors[Random.nextInt(8) % romanticColors.size]
                    effectColors[21] = effectColors[20]
                    effectColors[22] = effectColors[20]
                    effectColors[23] = effectColors[20]
                }
                if ((romanticNum and 64) == 64) {
                    effectColors[24] = romanticColors[Random.nextInt(8) % romanticColors.size]
                    effectColors[25] = effectColors[24]
                    effectColors[26] = effectColors[24]
                    effectColors[27] = effectColors[24]
                }
            }
            romanticNum = Random.nextInt(128)
        }

        // Masked groups get alpha count / 10 up to tick 10, then 1 − (count − 10) / 10. A group
        // chosen at tick 10 therefore fades out by tick 20, fades back in over the next ten ticks,
        // and is recoloured at the following peak.
        if ((romanticNum and 1) == 1) {
            if (romanticCount <= 10) {
                effectColors[0] =
                    Color(effectColors[0].red, effectColors[0].green, effectColors[0].blue, romanticCount.toFloat() / 10)
                effectColors[1] = effectColors[0]
                effectColors[2] = effectColors[0]
                effectColors[3] = effectColors[0]
            } else {
                effectColors[0] =
                    Color(effectColors[0].red, effectColors[0].green, effectColors[0].blue, 1.0f - (romanticCount - 10).toFloat() / 10)
                effectColors[1] = effectColors[0]
                effectColors[2] = effectColors[0]
                effectColors[3] = effectColors[0]
            }
        }

        if ((romanticNum and 2) == 2) {
            if (romanticCount <= 10) {
                effectColors[4] =
                    Color(effectColors[4].red, effectColors[4].green, effectColors[4].blue, romanticCount.toFloat() / 10)
                effectColors[5] = effectColors[4]
                effectColors[6] = effectColors[4]
                effectColors[7] = effectColors[4]
            } else {
                effectColors[4] =
                    Color(effectColors[4].red, effectColors[4].green, effectColors[4].blue, 1.0f - (romanticCount - 10).toFloat() / 10)
                effectColors[5] = effectColors[4]
                effectColors[6] = effectColors[4]
                effectColors[7] = effectColors[4]
            }
        }
        if ((romanticNum and 4) == 4) {
            if (romanticCount <= 10) {
                effectColors[8] =
                    Color(effectColors[8].red, effectColors[8].green, effectColors[8].blue, romanticCount.toFloat() / 10)
                effectColors[9] = effectColors[8]
                effectColors[10] = effectColors[8]
                effectColors[11] = effectColors[8]
            } else {
                effectColors[8] =
                    Color(effectColors[8].red, effectColors[8].green, effectColors[8].blue, 1.0f - (romanticCount - 10).toFloat() / 10)
                effectColors[9] = effectColors[8]
                effectColors[10] = effectColors[8]
                effectColors[11] = effectColors[8]
            }
        }
        if ((romanticNum and 8) == 8) {
            if (romanticCount <= 10) {
                effectColors[12] =
                    Color(effectColors[12].red, effectColors[12].green, effectColors[12].blue, romanticCount.toFloat() / 10)
                effectColors[13] = effectColors[12]
                effectColors[14] = effectColors[12]
                effectColors[15] = effectColors[12]
            } else {
                effectColors[12] =
                    Color(effectColors[12].red, effectColors[12].green, effectColors[12].blue, 1.0f - (romanticCount - 10).toFloat() / 10)
                effectColors[13] = effectColors[12]
                effectColors[14] = effectColors[12]
                effectColors[15] = effectColors[12]
            }
        }
        if ((romanticNum and 16) == 16) {
            if (romanticCount <= 10) {
                effectColors[16] =
                    Color(effectColors[16].red, effectColors[16].green, effectColors[16].blue, romanticCount.toFloat() / 10)
                effectColors[17] = effectColors[16]
                effectColors[18] = effectColors[16]
                effectColors[19] = effectColors[16]
            } else {
                effectColors[16] =
                    Color(effectColors[16].red, effectColors[16].green, effectColors[16].blue, 1.0f - (romanticCount - 10).toFloat() / 10)
                effectColors[17] = effectColors[16]
                effectColors[18] = effectColors[16]
                effectColors[19] = effectColors[16]
            }
        }
        if ((romanticNum and 32) == 32) {
            if (romanticCount <= 10) {
                effectColors[20] =
                    Color(effectColors[20].red, effectColors[20].green, effectColors[20].blue, romanticCount.toFloat() / 10)
                effectColors[21] = effectColors[20]
                effectColors[22] = effectColors[20]
                effectColors[23] = effectColors[20]
            } else {
                effectColors[20] =
                    Color(effectColors[20].red, effectColors[20].green, effectColors[20].blue, 1.0f - (romanticCount - 10).toFloat() / 10)
                effectColors[21] = effectColors[20]
                effectColors[22] = effectColors[20]
                effectColors[23] = effectColors[20]
            }
        }
        if ((romanticNum and 64) == 64) {
            if (romanticCount <= 10) {
                effectColors[24] =
                    Color(effectColors[24].red, effectColors[24].green, effectColors[24].blue, romanticCount.toFloat() / 10)
                effectColors[25] = effectColors[24]
                effectColors[26] = effectColors[24]
                effectColors[27] = effectColors[24]
            } else {
                effectColors[24] =
                    Color(effectColors[24].red, effectColors[24].green, effectColors[24].blue, 1.0f - (romanticCount - 10).toFloat() / 10)
                effectColors[25] = effectColors[24]
                effectColors[26] = effectColors[24]
                effectColors[27] = effectColors[24]
            }
        }
        // Wrapping after 20 makes each romantic cycle 21 ticks long.
        romanticCount++
        if (romanticCount > 20) romanticCount = 0
    }

    //迪斯科
    fun disco() {
        val test1 = effectColors.size
        val gruop = 4
        for (i in 0 until test1 / gruop) {
            // A draw of 6..9 lights the group, 4-in-10 odds; otherwise all four slots are
            // transparent.
            if (Random.nextInt(10) > 5) {
                // nextInt(8) % spectrum1Colors.size wraps past the last entry, so with fewer than 8 entries the
                // first ones are picked more often.
                effectColors[i * gruop] =
                    spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                effectColors[i * gruop + 1] = effectColors[i * gruop]
                effectColors[i * gruop + 2] = effectColors[i * gruop]
                effectColors[i * gruop + 3] = effectColors[i * gruop]
            } else {
                effectColors[i * gruop] = Color.Transparent
                effectColors[i * gruop + 1] = effectColors[i * gruop]
                effectColors[i * gruop + 2] = effectColors[i * gruop]
                effectColors[i * gruop + 3] = effectColors[i * gruop]
            }
        }
    }

    //致电影
    fun movie() {
        // Fills the strip with one fixed colour on every call, ignoring brightness and colors.
        val test1 = effectColors.size
        for (i in 0 until test1) {
            effectColors[i] = Color(0xFF2222FF)
        }
    }

    /**
     * The getter and setter let callers read or restart the christmasEve cycle; 0 makes the next
     * call recolour every group.
     */
    fun getChristmasEveCount(): Int {
        return christmasEveCount
    }

    fun setChristmasEveCount(value: Int) {
        christmasEveCount = value
    }

    //圣诞夜
    fun christmasEve() {
        // A 100-tick cycle. Tick 0 gives all seven groups random colours. Ticks 1..49 scroll the
        // groups toward slot 27 and feed group 0, and ticks 50..99 scroll toward slot 0 and feed
        // group 24..27.
        val test1 = effectColors.size
        val gruop = 4
        if (christmasEveCount == 0) {
            for (i in 0 until test1 / gruop) {
                effectColors[i * gruop] =
                    spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                effectColors[i * gruop + 1] = effectColors[i * gruop]
                effectColors[i * gruop + 2] = effectColors[i * gruop]
                effectColors[i * gruop + 3] = effectColors[i * gruop]
            }
        } else {
            if (christmasEveCount < 50) {
                effectColors.let {
                    for (i in 0 until test1 / gruop - 1) {
                        // Copies from the top group down (slots 24..27 from 20..23 first), so each
                        // group moves up one place before its source is replaced.
                        it[it.size - 1 - i * gruop] = it[it.size - 1 - (i + 1) * gruop]
                        it[it.size - 1 - i * gruop - 1] = it[it.size - 1 - (i + 1) * gruop - 1]
                        it[it.size - 1 - i * gruop - 2] = it[it.size - 1 - (i + 1) * gruop - 2]
                        it[it.size - 1 - i * gruop - 3] = it[it.size - 1 - (i + 1) * gruop - 3]
                    }
                }
                // The new group is lit with 4-in-10 odds and is otherwise transparent.
                if (Random.nextInt(10) > 5) {
                    effectColors[0] = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                } else {
                    effectColors[0] = Color.Transparent
                }
                effectColors[1] = effectColors[0]
                effectColors[2] = effectColors[0]
                effectColors[3] = effectColors[0]
            } else {
                // Copies from the bottom group up, so each group moves down one place before its
                // source is replaced.
                effectColors.let {
                    for (i in 0 until test1 / gruop - 1) {
                        it[i * gruop] = it[(i + 1) * gruop]
                        it[i * gruop + 1] = it[(i + 1) * gruop + 1]
                        it[i * gruop + 2] = it[(i + 1) * gruop + 2]
                        it[i * gruop + 3] = it[(i + 1) * gruop + 3]
                    }
                }
                if (Random.nextInt(10) > 5) {
                    effectColors[24] = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                } else {
                    effectColors[24] = Color.Transparent
                }
                effectColors[25] = effectColors[24]
                effectColors[26] = effectColors[24]
                effectColors[27] = effectColors[24]
            }
        }
        // Wraps at 100, so the next call repaints every group and the cycle repeats.
        christmasEveCount++
        if (christmasEveCount >= 100) christmasEveCount = 0
    }

    /**
     * Exposes the private water counter so callers can restart or read the colour banding.
     */
    fun getWaterCount(): Int {
        return waterCount
    }

    fun setWaterCount(value: Int) {
        waterCount = value
    }

    /**
     * Counters for halloween, lightning and valentinesDay. Each effect wraps its own counter after
     * 60 or 20 ticks, so they need no external reset.
     */
    var halloweenCount: Int = 0

    var lightningCount: Int = 0
    var valentinesDayCount: Int = 0

    //water
    fun water() {
        // Shifts every slot one step toward slot 0, working upward so each value is read before it
        // is overwritten; slot 27 is then refilled.
        for (i in 0..<effectColors.size - 1) {
            effectColors[i] = effectColors[i + 1]
        }

        // Integer division makes 14-tick bands: counts 0..13 feed blue, 14..27 white, and so on.
        // The strip shows alternating blue and white runs of 14 slots.
        if (((waterCount / 14) % 2) == 0) {
            effectColors[27] = Color.Blue
        } else {
            effectColors[27] = Color.White
        }
        waterCount++
    }

    //睡觉
    fun goToBed() {
        // Fills the strip with one fixed colour on every call, without brightness scaling.
        for (i in effectColors.indices) {
            effectColors[i] = Color(0x44FF6600)
        }
    }

    //海洋
    fun ocean() {
        // Slot 27 is saved first because the loop overwrites it in its first step. The saved value
        // wraps around to slot 0, so the strip rotates toward higher indices.
        val v = effectColors[27]
        for (i in 0..<effectColors.size - 1) {
            effectColors[effectColors.size - 1 - i] = effectColors[effectColors.size - 2 - i]
        }
        effectColors[0] = v
    }

    //森林
    fun forest() {
        // The same one-slot rotation as ocean, moving the green-and-white bands that setScene lays
        // out for forest.
        val v = effectColors[27]
        for (i in 0..<effectColors.size - 1) {
            effectColors[effectColors.size - 1 - i] = effectColors[effectColors.size - 2 - i]
        }
        effectColors[0] = v
    }

    //阅读
    fun read() {
        // Fills the strip with one fixed colour on every call.
        for (i in effectColors.indices) {
            effectColors[i] = Color(0xFFFF6600)
        }
    }

    //工作
    fun work() {
        // Fills the strip with one fixed colour on every call.
        for (i in effectColors.indices) {
            effectColors[i] = Color(0xFFFFFFFF)
        }
    }

    /**
     * Shares running's counter and the current colors.
     */
    fun colorful() {
        running()
    }

    /**
     * Shares energyRunning's counter, so the whole strip steps through the palette one entry per
     * tick.
     */
    fun downy() {
        energyRunning()
    }

    //结婚纪念
    fun weddingAnniversary() {
        // Each slot independently gets one of the five colours, drawn uniformly, on every call.
        for (i in effectColors.indices) {
            effectColors[i] = weddingAnniversaryColors[Random.nextInt(5) % weddingAnniversaryColors.size]
        }
    }

    //下雪
    fun snowflakes() {
        // Each of the seven counters drives one group of four slots. An idle counter at 0 has a
        // 1-in-10 chance per tick to start a flake at 30.
        for (i1 in 0..<snowflakesCounts.size) {
            if (snowflakesCounts[i1] == 0) {
                if ((Random.nextInt(10) == 5)) {
                    snowflakesCounts[i1] = 30
                }
            }
            // Alpha is counter / 30, so a new flake shows full white and fades to nothing over 30
            // ticks.
            effectColors[i1 * 4] = Color(1f, 1f, 1f, snowflakesCounts[i1] / 30f)
            effectColors[i1 * 4 + 1] = effectColors[i1 * 4]
            effectColors[i1 * 4 + 2] = effectColors[i1 * 4]
            effectColors[i1 * 4 + 3] = effectColors[i1 * 4]

            // Only positive counters decrement, so an idle group stays dark until a new random
            // start.
            if (snowflakesCounts[i1] > 0) {
                snowflakesCounts[i1]--
            }
        }
    }

    //火焰
    fun flame() {
        // The first loop ramps green from 1.0 at slot 0 to 0.6 at the boundary. The second
        // continues from 0.6 toward 0 at slot 27. With flameCount 14, slot 7 gets 0.8, slot 21
        // gets 0.3 and slot 27 about 0.04.
        for (i1 in 0..flameCount) {
            effectColors[i1] = Color(1f, (1 - (i1 * 0.4f) / flameCount), 0f)
        }

        // Slot flameCount is written by both loops with 0.6, so the two ramps join without a step.
        for (i1 in flameCount..<effectColors.size) {
            effectColors[i1] =
                Color((1f), (0.6f - ((i1 - flameCount) * 0.6f) / ((effectColors.size - flameCount))), 0f)
        }

        // With even odds the boundary drops by up to three slots (not below 1) or rises by up to
        // three (not above 27), so the flame height jitters by at most three slots per tick.
        if (Random.nextInt(10) > 4) {
            if (flameCount > 1) {
                flameCount--
            }
            if (flameCount > 1) {
                flameCount--
            }
            if (flameCount > 1) {
                flameCount--
            }
        } else {
            if (flameCount < 27) {
                flameCount++
            }
            if (flameCount < 27) {
                flameCount++
            }
            if (flameCount < 27) {
                flameCount++
            }
        }
    }

    //打雷
    fun lightning() {
        // On tick 0 each group of four turns white, except with 1-in-11 odds, when it stays
        // transparent. Tick 10 blanks the whole strip, and other ticks leave it unchanged, giving
        // a 21-tick flash cycle.
        if (lightningCount == 0) {
            for (i1 in 0..<effectColors.size / 4) {
                if (Random.nextInt(11) > 9) {
                    effectColors[i1 * 4] = Color.Transparent
                    effectColors[i1 * 4 + 1] = effectColors[i1 * 4]
                    effectColors[i1 * 4 + 2] = effectColors[i1 * 4]
                    effectColors[i1 * 4 + 3] = effectColors[i1 * 4]
                } else {
                    effectColors[i1 * 4] = Color.White
                    effectColors[i1 * 4 + 1] = effectColors[i1 * 4]
                    effectColors[i1 * 4 + 2] = effectColors[i1 * 4]
                    effectColors[i1 * 4 + 3] = effectColors[i1 * 4]
                }
            }
        } else if (lightningCount == 10) {
            for (i1 in effectColors.indices) {
                effectColors[i1] = Color.Transparent
            }
        }

        lightningCount++
        if (lightningCount > 20) {
            lightningCount = 0
        }
    }

    //情人节
    fun valentinesDay() {
        // Over 61 ticks the blue channel rises from 0 to about 0.97 during ticks 0..29, then falls
        // from 1 at tick 30 to 0 at tick 60, with red full and green 0.
        var color: Color
        if (valentinesDayCount < 30) {
            color = Color(1f, 0f, valentinesDayCount / 30f)
        } else {
            color = Color(1f, 0f, 1f - (valentinesDayCount - 30) / 30f)
        }

        for (i in effectColors.indices) {
            effectColors[i] = color
        }

        valentinesDayCount++
        if (valentinesDayCount > 60) {
            valentinesDayCount = 0
        }
    }

    //halloween
    fun halloween() {
        // Green rises from 0 to 0.6 over ticks 0..30 and falls back to 0 at tick 60, with red full
        // and blue 0, over a 61-tick cycle.
        var color: Color
        if (halloweenCount < 30) {
            color = Color(1f, 0.6f * halloweenCount / 30f, 0f)
        } else {
            color = Color(1f, 0.6f - 0.6f * (halloweenCount - 30) / 30f, 0f)
        }

        for (i in effectColors.indices) {
            effectColors[i] = color
        }

        halloweenCount++
        if (halloweenCount > 60) {
            halloweenCount = 0
        }
    }

    //警报
    fun alarm() {
        // Each group of four slots gets one of three colours, each with equal odds, on every call.
        val count = effectColors.size / 4
        for (loop in 0..<count) {
            var color: Color
            when (Random.nextInt(3)) {
                0 -> color = Color.White
                1 -> color = Color.Blue
                else -> color = Color.Red
            }

            effectColors[loop * 4] = color
            effectColors[loop * 4 + 1] = effectColors[loop * 4]
            effectColors[loop * 4 + 2] = effectColors[loop * 4]
            effectColors[loop * 4 + 3] = effectColors[loop * 4]
        }
    }

    /**
     * On the first call after arming, the strip is cleared and slots 25..27 get a red block. The
     * block then moves one slot toward 0 per call with white fed in behind it. From the 28th call
     * on, the strip is entirely white.
     */
    fun timeMachine1() {
        if (timeMachine1Flag) {
            timeMachine1Flag = false

            for (i2 in effectColors.indices) {
                effectColors[i2] = Color.Transparent
            }

            effectColors[25] = Color.Red
            effectColors[26] = Color.Red
            effectColors[27] = Color.Red
        }

        // The shift runs bottom-up so each slot takes its upper neighbour before that neighbour
        // changes.
        for (i in 0..<effectColors.size - 1) {
            effectColors[i] = effectColors[i + 1]
        }
        effectColors[27] = Color.White
    }

    /**
     * Seeds a white block at 25..27 on a cleared strip, then shifts toward slot 0 while feeding
     * white. The white region grows by one slot per call until the whole strip is white.
     */
    fun timeMachine2() {
        if (timeMachine2Flag) {
            timeMachine2Flag = false

            for (i2 in effectColors.indices) {
                effectColors[i2] = Color.Transparent
            }

            effectColors[25] = Color.White
            effectColors[26] = Color.White
            effectColors[27] = Color.White
        }

        for (i in 0..<effectColors.size - 1) {
            effectColors[i] = effectColors[i + 1]
        }
        effectColors[27] = Color.White
    }

    /**
     * Shares running's counter and colors.
     */
    fun meteor1() {
        running()
    }

    /**
     * Shares the same counter and colors as meteor1 but moves toward slot 27.
     */
    fun meteor2() {
        reverseRunning()
    }

    /**
     * Scrolls groups of four toward slot 0, working upward so each group is read before it is
     * overwritten.
     */
    fun fireworksShow() {
        for (i1 in 0..<effectColors.size / 4 - 1) {
            effectColors[i1 * 4] = effectColors[(i1 + 1) * 4]
            effectColors[i1 * 4 + 1] = effectColors[(i1 + 1) * 4 + 1]
            effectColors[i1 * 4 + 2] = effectColors[(i1 + 1) * 4 + 2]
            effectColors[i1 * 4 + 3] = effectColors[(i1 + 1) * 4 + 3]
        }

        // A new top group is lit with 1-in-10 odds (a draw of 9); otherwise it is blank. This
        // produces sparse bursts moving down the strip.
        if (Random.nextInt(10) > 8) {
            effectColors[24] = spectrum1Colors[Random.nextInt(7) % spectrum1Colors.size]
            effectColors[25] = effectColors[24]
            effectColors[26] = effectColors[24]
            effectColors[27] = effectColors[24]
        } else {
            effectColors[24] = Color.Transparent
            effectColors[25] = Color.Transparent
            effectColors[26] = Color.Transparent
            effectColors[27] = Color.Transparent
        }
    }

    /**
     * Holds the single shared ColorUtil. The instance property and getInstance() share the same
     * field, so both return the same object.
     */
    companion object {
        private var colorUtil: ColorUtil? = null

        /**
         * Without this rename the property getter would compile to getInstance() and clash with
         * the function of the same name below. Java callers see instance() for the property
         * instead.
         */
        @get:JvmName("instance")
        val instance: ColorUtil
            get() {
                if (colorUtil == null) {
                    synchronized(this) {
                        if (colorUtil == null) {
                            colorUtil = ColorUtil()
                        }
                    }
                }
                return colorUtil!!
            }

        /**
         * Uses the same double-checked creation as the property, so the background loop in init
         * starts only once per process.
         */
        fun getInstance(): ColorUtil {
            if (colorUtil == null) {
                synchronized(this) {
                    if (colorUtil == null) {
                        colorUtil =
                            ColorUtil()
                    }
                }
            }
            return colorUtil!!
        }
    }
}

/**
 * Constructs a new LightControlManager on every read, so callers that need one manager across
 * calls must keep the returned object.
 */
val Context.lightControlManager: LightControlManager
    get() = LightControlManager(this)
