package com.ixlerio.hdylight.util

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import kotlin.random.Random

class ColorUtil {
    private var waterCount: Int = 0

    private lateinit var spectrum1Colors: List<Color>

    lateinit var weddingAnniversaryColors: List<Color>
        private set
    lateinit var snowflakesCounts: SnapshotStateList<Int>
        private set

    var halloweenCount: Int = 0

    var lightningCount: Int = 0
    var valentinesDayCount: Int = 0

    var flameCount: Int = 0

    /**
     * Effects index up to 27, so this needs at least 28 entries. It must be assigned before any
     * effect runs.
     */
    private lateinit var effectColors: MutableList<Color>


    //water
    fun water() {
        for (i in 0..<effectColors.size - 1) {
            effectColors[i] = effectColors[i + 1]
        }

        // The appended colour flips every 14 calls: calls 0–13 append blue and 14–27 append white.
        if (((waterCount / 14) % 2) == 0) {
            effectColors[27] = Color.Blue
        } else {
            effectColors[27] = Color.White
        }
        waterCount++
    }


    //睡觉
    fun goToBed() {
        for (i in effectColors.indices) {
            effectColors[i] = Color(0x44FF6600)
        }
    }

    //海洋
    fun ocean() {
        val v = effectColors[27]
        // Walks from the end downward so each entry is copied before it is overwritten. v keeps
        // the old last entry, so this is a rotation right by one.
        for (i in 0..<effectColors.size - 1) {
            effectColors[effectColors.size - 1 - i] = effectColors[effectColors.size - 2 - i]
        }
        effectColors[0] = v
    }

    //森林
    fun forest() {
        val v = effectColors[27]
        for (i in 0..<effectColors.size - 1) {
            effectColors[effectColors.size - 1 - i] = effectColors[effectColors.size - 2 - i]
        }
        effectColors[0] = v
    }


    //阅读
    fun read() {
        for (i in effectColors.indices) {
            effectColors[i] = Color(0xFFFF6600)
        }
    }

    //工作
    fun work() {
        for (i in effectColors.indices) {
            effectColors[i] = Color(0xFFFFFFFF)
        }
    }

    fun colorful() {
        running()
    }

    fun downy() {
        energyRunning()
    }

    //结婚纪念
    fun weddingAnniversary() {
        for (i in effectColors.indices) {
            // The modulo keeps the index in range for lists shorter than five, and only the first
            // five colours can ever be picked.
            effectColors[i] = weddingAnniversaryColors[Random.nextInt(5) % weddingAnniversaryColors.size]
        }
    }

    //下雪
    fun snowflakes() {
        for (i1 in 0..<snowflakesCounts.size) {
            if (snowflakesCounts[i1] == 0) {
                // An idle group starts a flake with a 1 in 10 chance. Alpha is count/30, so the
                // flake fades from full to 1/30 over 30 frames. effectColors needs four entries
                // per counter.
                if ((Random.nextInt(10) == 5)) {
                    snowflakesCounts[i1] = 30
                }
            }
            effectColors[i1 * 4] = Color(1f, 1f, 1f, snowflakesCounts[i1] / 30f)
            effectColors[i1 * 4 + 1] = effectColors[i1 * 4]
            effectColors[i1 * 4 + 2] = effectColors[i1 * 4]
            effectColors[i1 * 4 + 3] = effectColors[i1 * 4]

            if (snowflakesCounts[i1] > 0) {
                snowflakesCounts[i1]--
            }
        }
    }

    //火焰
    fun flame() {
        // Yellow head: green falls from 1 at index 0 to 0.6 at flameCount. With flameCount 10,
        // index 5 gets 0.8. Index flameCount is written by both loops, and both give it 0.6.
        for (i1 in 0..flameCount) {
            effectColors[i1] = Color(1f, (1 - (i1 * 0.4f) / flameCount), 0f)
        }

        // Orange-to-red tail: green falls from 0.6 toward 0 at the far end. With 28 entries and
        // flameCount 10, index 19 gets 0.3.
        for (i1 in flameCount..<effectColors.size) {
            effectColors[i1] =
                Color((1f), (0.6f - ((i1 - flameCount) * 0.6f) / ((effectColors.size - flameCount))), 0f)
        }

        // Half the frames shrink the head by up to three and half grow it by up to three. Once
        // flameCount is inside 1..27 it stays there.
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
        if (lightningCount == 0) {
            for (i1 in 0..<effectColors.size / 4) {
                // Only a roll of 10 darkens a group, so each group of four is dark with a 1 in 11
                // chance.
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
        var color: Color
        // One cycle is 61 frames: blue rises over frames 0–29, then falls from 1 at frame 30 to 0
        // at frame 60.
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

    var timeMachine1Flag = false

    var timeMachine2Flag = false

    fun timeMachine1() {
        // The flag makes the reset happen once. Later calls only shift the strip and append white.
        if (timeMachine1Flag) {
            timeMachine1Flag = false

            for (i2 in effectColors.indices) {
                effectColors[i2] = Color.Transparent
            }

            effectColors[25] = Color.Red
            effectColors[26] = Color.Red
            effectColors[27] = Color.Red
        }

        for (i in 0..<effectColors.size - 1) {
            effectColors[i] = effectColors[i + 1]
        }
        effectColors[27] = Color.White
    }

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

    fun meteor1() {
        running()
    }

    fun meteor2() {
        reverseRunning()
    }

    fun fireworksShow() {
        for (i1 in 0..<effectColors.size / 4 - 1) {
            effectColors[i1 * 4] = effectColors[(i1 + 1) * 4]
            effectColors[i1 * 4 + 1] = effectColors[(i1 + 1) * 4 + 1]
            effectColors[i1 * 4 + 2] = effectColors[(i1 + 1) * 4 + 2]
            effectColors[i1 * 4 + 3] = effectColors[(i1 + 1) * 4 + 3]
        }

        // Groups move one step toward index 0. Only a roll of 9 launches, so about one frame in
        // ten adds a coloured group at 24..27.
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

    companion object {
        private var colorUtil: ColorUtil? = null

        fun getInstance(): ColorUtil {
            if (colorUtil == null) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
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
