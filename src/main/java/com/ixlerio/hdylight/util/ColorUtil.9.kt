package com.ixlerio.hdylight.util

import androidx.compose.ui.graphics.Color
import kotlin.random.Random

/**
 * Color utility class for managing light colors
 */
class ColorUtil {

    /**
     * Always 28 entries: slots 0..3 and 24..27 are descriptor slots, 4..23 hold item0..item19.
     * Every effect edits this list in place and relies on the fixed size of 28, so the output of
     * one call is the input of the next.
     */
    private var effectColors = mutableListOf(
        Color.Transparent,    // 描述符
        Color.Transparent,    // 描述符
        Color.Transparent,    // 描述符
        Color.Transparent,    // 描述符
        Color(0xFFFF0000L),        // item0
        Color(0xFFFFFF00L),        // item1
        Color(0xFF00FF00L),        // item2
        Color(0xFF00FFFFL),        // item3
        Color(0xFF0000FFL),        // item4
        Color(0xFFFF00FFL),        // item5
        Color(0xFFFFFFFFL),        // item6
        Color(0xFFFF0000L),        // item7
        Color(0xFFFFFF00L),        // item8
        Color(0xFF00FF00L),        // item9
        Color(0xFF00FFFFL),        // item10
        Color(0xFF0000FFL),        // item11
        Color(0xFFFF00FFL),        // item12
        Color(0xFFFFFFFFL),        // item13
        Color(0xFFFFFF00L),        // item14
        Color(0xFFFF0000L),        // item15
        Color(0xFFFFFF00L),        // item16
        Color(0xFF00FF00L),        // item17
        Color(0xFF00FFFFL),        // item18
        Color(0xFF0000FFL),        // item19
        Color.Transparent,    // 描述符
        Color.Transparent,    // 描述符
        Color.Transparent,    // 描述符
        Color(0x00000000L)         // 描述符 共28个元件
    )

    private val spectrum1Colors = mutableListOf(
        Color.Red, Color.Green, Color.Blue, Color.Magenta, Color.Cyan, Color.Yellow, Color.White
    )

    var musicModeSpectrum2Flag = false

    var musicModeScroll1Flag = false
    val romanticColors = mutableListOf<Color>()
    var romanticCount = 0
    var romanticNum = 0

    var appointmentCount = 0

    // 音乐模式控制方法
    fun musicModeSpectrum1() {
        // When the flag is set, colors are laid out in pairs mirrored around the centre. Each
        // random color fills four slots, two on each side, and slots 0 and 27 share the outermost
        // color.
        if (musicModeSpectrum1flag) {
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
            // size/2 is 14. Each side copies from its neighbour, working outward from the centre,
            // so every read happens before that slot is overwritten. Colors move one step toward
            // the centre, and [1] and [26] take the old end values.
            for (i in 0..12) {
                effectColors[effectColors.size / 2 + i] =
                    effectColors[effectColors.size / 2 + i + 1]
                effectColors[effectColors.size / 2 - i - 1] =
                    effectColors[effectColors.size / 2 - i - 2]
            }
            effectColors[0] = Color.Transparent
            effectColors[27] = Color.Transparent
        }
        // Cleared so that later calls shift the pattern until the flag is set again.
        musicModeSpectrum1flag = false
    }

    private var musicModeSpectrum1flag = false

    fun musicModeSpectrum2() {
        if (musicModeSpectrum2Flag) {
            // nextInt(10) % 7 maps 0..9 onto 0..6, so Red, Green and Blue come up twice as often
            // as the other colors.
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
            // The ends use the next palette entry, so they always differ from the body. For
            // example 6 gives a White body with Red ends, because 7 % 7 = 0.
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
            for (i in 0..12) {
                effectColors[effectColors.size / 2 + i] = effectColors!![effectColors.size / 2 + i + 1]
                effectColors[effectColors.size / 2 - i - 1] = effectColors!![effectColors.size / 2 - i - 2]
            }
            effectColors[0] = Color.Transparent
            effectColors[27] = Color.Transparent
        }
        musicModeSpectrum2Flag = false
    }

    fun musicModeScroll1() {
        if (musicModeScroll1Flag) {
            effectColors[0] = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
            effectColors[1] = Color.Transparent
            effectColors[2] = Color.Transparent
            effectColors[3] = Color.Transparent   // 描述符
            // This local shadows the Color class only inside this block. The Color.Transparent in
            // the else branch still refers to the class.
            val Color = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
            for (i in 4..27) {
                effectColors[i] = Color
            }
        } else {
            // Copies from the tail toward the head, so each source is read before it moves. The
            // pattern slides one slot toward index 27, and the old [27] is dropped.
            for (i in 0 until 27) {
                effectColors[effectColors.size - 1 - i] = effectColors[effectColors.size - 2 - i]
            }
            effectColors[0] = Color.Transparent
        }
        musicModeScroll1Flag = false
    }

    fun musicModeScroll2() {
        // Ascending order reads [i + 1] before it is overwritten. The pattern slides one slot
        // toward index 0.
        for (i in 0..26) {
            effectColors[i] = effectColors[i + 1]
        }
        effectColors[27] = Color.Transparent
    }

    var sunriseCount = 0

    fun sunrise() {
        // Calls 0..70 raise yellow alpha from 0.30 to 1.00. Calls 71..325 raise blue from 1/255 to
        // 1, fading yellow to white. After that, colors stay as they are while the count keeps
        // rising, so the caller must reset it to replay.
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

    var sunsetCount = 0

    fun sunset() {
        // Calls 0..255 fade white to yellow. Calls 256..325 lower alpha from 0.99 to 0.30, then
        // the colors hold.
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

    fun birthday() {
        // Pairs (2i, 2i+1) for i in 0..13 cover all 28 slots. nextInt(10) > 7 lights a pair 20% of
        // the time. nextInt(8) % 7 doubles the chance of Red.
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

    var candlepowerCount = 0

    fun candlepower() {
        // Calls 0..30 fade orange alpha from 1 to 0, and calls 31..60 bring it back. The reset at
        // 61 makes the cycle 61 calls long.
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

    fun firework() {
        // Slot i mirrors slot 27 - i, so i in 0..13 covers the whole list.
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
        // 28 / 4 - 1 = 6 blocks of four shift down one block in ascending order. The last block,
        // 24..27, then gets one new color.
        val changeCount = effectColors.size / 4 - 1
        for (i in 0 until changeCount) {
            effectColors[i * 4] = effectColors!![(i + 1) * 4]
            effectColors[i * 4 + 1] = effectColors!![(i + 1) * 4 + 1]
            effectColors[i * 4 + 2] = effectColors!![(i + 1) * 4 + 2]
            effectColors[i * 4 + 3] = effectColors!![(i + 1) * 4 + 3]
        }
        effectColors[24] = spectrum1Colors[Random.nextInt(100) % spectrum1Colors.size]
        effectColors[25] = effectColors!![24]
        effectColors[26] = effectColors!![24]
        effectColors[27] = effectColors!![24]
    }

    // 约会功能
    fun appointment() {
        // Full red on every tenth call (0, 10, 20, and so on). Otherwise alpha is 0xAA, about
        // 0.67.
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

    var starrySkyCount = 0

    // 星空功能
    fun starrySky() {
        for (i in effectColors.indices) {
            // Every seventh slot is white, and the set moves down one index per call. Count 0
            // lights 0, 7, 14, 21, count 1 lights 6, 13, 20, 27, and the pattern repeats every 7
            // calls.
            if ((starrySkyCount + i) % 7 == 0) {
                effectColors[i] = Color.White
            } else {
                effectColors[i] = Color.Blue
            }
        }
        starrySkyCount++
    }

}
