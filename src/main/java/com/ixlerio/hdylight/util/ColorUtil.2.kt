package com.ixlerio.hdylight.util

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import com.ixlerio.hdylight.R
import kotlin.random.Random

class ColorUtil {
    private val spectrum1Colors: MutableList<Color> = mutableListOf()

    var colors = listOf<Color>()
        private set

    /**
     * Must hold at least 28 entries, since segmentedGradient writes indices 0..27 and music mode 3
     * writes 13 and 14.
     */
    var effectColors = mutableListOf<Color>()

    /**
     * One brightness percent per segment group, read by index 0, 1 and 2.
     */
    var segmentedBrightness: SnapshotStateList<Int> = mutableStateListOf(100, 100, 100)   //各段亮度

    var romanticCount = 0         //浪漫 计数器
    var romanticNum = 0           //浪漫 第N 次执行
    private var scene2 = 0

    private var sunriseCount = 0
    private var sunsetCount = 0

    private var musicMode = 0

    private var segmentedGradientCount = 0

    // Segments 0..8, 9..18 and 19..27 fade in during the first 50 steps and fade out during the next 50
    fun segmentedGradient() {
        if (segmentedGradientCount < 50) {
            for (i in 0..8) {
                // Alpha is the group's brightness percent scaled by progress. Brightness 80 at
                // step 25 gives 0.8 * 0.5 = 0.4, and step 0 gives 0.
                effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (segmentedBrightness[0] / 100.0 * (segmentedGradientCount / 50.0f)).toFloat())
            }
            for (i in 9..18) {
                effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (segmentedBrightness[1] / 100.0 * (segmentedGradientCount / 50.0f)).toFloat())
            }
            for (i in 19..27) {
                effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (segmentedBrightness[2] / 100.0 * (segmentedGradientCount / 50.0f)).toFloat())
            }
        } else {
            for (i in 0..8) {
                // Fade-out mirrors the fade-in. Brightness 80 at step 75 gives 0.8 - 0.8 * 0.5 =
                // 0.4, and step 99 still leaves 1/50 of full brightness.
                effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (segmentedBrightness[0] / 100.0 - segmentedBrightness[0] / 100.0 * ((segmentedGradientCount - 50) / 50.0f)).toFloat())
            }
            for (i in 9..18) {
                effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (segmentedBrightness[1] / 100.0 - segmentedBrightness[1] / 100.0 * ((segmentedGradientCount - 50) / 50.0f)).toFloat())
            }
            for (i in 19..27) {
                effectColors[i] = Color(effectColors[i].red, effectColors[i].green, effectColors[i].blue, (segmentedBrightness[2] / 100.0 - segmentedBrightness[2] / 100.0 * ((segmentedGradientCount - 50) / 50.0f)).toFloat())
            }
        }
        segmentedGradientCount++
        if (segmentedGradientCount >= 100) {
            segmentedGradientCount = 0
        }
    }


    private var musicModeEnergy1Count = 0
    private var musicModeEnergy2Count = 0
    private var musicModeEnergy2Color = Color.Blue.value
    private var musicModeRhythm1Count = 0

    private var musicModeSpectrum1flag = false
    private var musicModeSpectrum2Flag = false
    private var musicModeScroll1Flag = false

    fun setMusicMode(musicMode: Int) {
        this.musicMode = musicMode
    }

    fun setMicValue(micValue: Int) {
        println("setMicValue = $micValue")
        // Modes outside 0..7 ignore the mic value.
        when (musicMode) {
            0 -> {    //能量1 相当于音量大小
                // Multiplying before dividing keeps integer precision. For example, 5000 gives 7,
                // anything under 715 gives 0, and values above Int.MAX_VALUE / 14 overflow.
                musicModeEnergy1Count = micValue * 14 / 10000
            }

            1 -> {    //能量2
                // Modes 1 to 7 react only when the level exceeds 3000.
                if (micValue > 3000) {
                    // Only the first eight entries can be picked, and an empty spectrum1Colors
                    // makes the modulo throw ArithmeticException.
                    musicModeEnergy2Color = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size].value
                    musicModeEnergy2Count = 10
                }
            }

            2 -> {    //节奏1
                if (micValue > 3000) {
                    musicModeRhythm1Count = 10
                }
            }

            3 -> {    //节奏2
                if (micValue > 3000) {
                    effectColors[13] = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                    // Both entries share the same random color.
                    effectColors[14] = effectColors[13]
                }
            }

            4 -> {    //频谱1
                if (micValue > 3000) {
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
                    musicModeScroll1Flag = true
                }
            }

            7 -> {    //卷动2
                if (micValue > 3000) {
                    // Throws when effectColors is empty.
                    effectColors[effectColors.size - 1] = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                }
            }

        }
    }


    fun setScene2(scene2: Int) {
        this.scene2 = scene2
        // scene2 is matched against string resource ids, and an unmatched id keeps the previous
        // colors.
        when (scene2) {
            R.string.forest -> {     // 森林    绿   蓝
                colors = getWaterColors(listOf(Color.Green, Color.Blue));
            }

            R.string.aurora -> {     // 极光    绿   红
                colors = getWaterColors(listOf(Color.Red, Color.Green));
            }

            R.string.ripples -> {     // 涟漪
                colors = getSevenColors()
            }

            R.string.rainbow -> {     // 彩虹
                colors = getChasingColors(listOf(Color.Red, Color.Green, Color.Blue, Color.Yellow, Color.Cyan, Color(0xFFFF00FF), Color.White));
            }

            R.string.starry_sky -> {     // 星空
                colors = getFlowingColors(Color.White, Color.Blue);
            }

            R.string.lightning -> {     // 闪电
                colors = getSevenSplashScreenColors()
            }

            R.string.ocean -> {     // 海洋
                colors = getFlowingColors(Color.Cyan, Color.White);
            }

            R.string.meteor -> {     // 流星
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
                colors = listOf(Color(0xFFFF8000))
            }

            R.string.easter -> {     // 复活节
                colors = listOf(Color.Red, Color(0xFFFF8000), Color.Yellow, Color.Green, Color.Cyan, Color.Blue, Color(0xFFFF00FF));
            }

            R.string.carnival -> {     // 狂欢节
                colors = getFlutteringColors(listOf(Color.Red, Color.Green, Color.Blue, Color.Yellow, Color.Cyan, Color(0xFFFF00FF), Color.White));
            }

            // Sunrise, sunset and romantic only reset their counters and leave colors as the
            // previous scene set them.
            R.string.sunrise -> {     // 日出
                sunriseCount = 0
            }

            R.string.sunset -> {     // 日落
                sunsetCount = 0
            }

            R.string.romantic -> {     // 浪漫
                romanticCount = 0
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
}
