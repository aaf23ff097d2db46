package com.ixlerio.hdylight.util

import androidx.compose.ui.graphics.Color
import kotlin.random.Random

/**
 * Holds per-light effect colors as groups of four entries that always share one color, and
 * advances each effect by one frame per call.
 */
class ColorUtil {

    //情人漂流Version1（随机闪烁）
    private var romanticNum = 0
    /**
     * Frame counter for romantic(). It runs 0..20 and wraps, so one fade-in plus fade-out cycle is
     * 21 calls.
     */
    private var romanticCount = 0
    private val romanticColors: List<Color> = listOf(
        Color(0xFF61DAFB),
        Color(0xFFFF4B91),
        Color(0xFFFFAA63),
        Color(0xFFB286FF),
        Color(0xFFFFF066),
        Color(0xFF47D7AC),
        Color(0xFFEFEFEF),
        Color.Red
    )

    //迪斯科Version1(随机频闪)
    private val spectrum1Colors: List<Color> = listOf(
        Color.Red,
        Color.Yellow,
        Color.Green,
        Color.Blue,
        Color.Magenta,
        Color.Cyan,
        Color(0xFFFF69B4),
        Color.White
    )

    //圣诞夜
    private var christmasEveCount = 0
    //流水
    private var waterCount = 0

    //彩虹
    fun rainbow() {
        running()
    }

    /**
     * romantic() and christmasEve() write indexes up to 27 directly, so the list must hold at
     * least 28 entries (seven groups of four) or those calls throw IndexOutOfBoundsException.
     * Loops over size / 4 leave any trailing entries past a multiple of four unchanged.
     */
    private var effectColors: MutableList<Color> = mutableListOf()

    //情人漂流Version1
    fun romantic() {
        val test1 = effectColors.size
        val gruop = 4
        // New colors are chosen only at the peak frame (count 10), when alpha is 1.
        if (romanticCount == 10) {
            // romanticNum starts at 0, so the first peak recolors every group. After that it is 0
            // with chance 1 in 128.
            if (romanticNum == 0) {//全部轮询
                for (i in 0 until test1 / gruop) {
                    val color = romanticColors[Random.nextInt(8) % romanticColors.size]
                    effectColors[i * gruop] = color
                    effectColors[i * gruop + 1] = color
                    effectColors[i * gruop + 2] = color
                    effectColors[i * gruop + 3] = color
                }
            } else {//只是部分轮询
                // Bit n of romanticNum selects group n (entries 4n..4n+3). Seven bits cover groups
                // 0..6.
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
            // The new mask is drawn before the fade code below, so the groups that fade from this
            // frame on follow the new mask, not the one used for recoloring above.
            romanticNum = Random.nextInt(128)
        }

        // Only alpha is replaced, and the stored RGB is kept, so repeated calls do not compound.
        // For example, count 7 gives alpha 0.7.
        if ((romanticNum and 1) == 1) {
            if (romanticCount <= 10) {
                effectColors[0] =
                    Color(effectColors[0].red, effectColors[0].green, effectColors[0].blue, romanticCount.toFloat() / 10)
                effectColors[1] = effectColors[0]
                effectColors[2] = effectColors[0]
                effectColors[3] = effectColors[0]
            } else {
                // Fade-out for counts 11..20. For example, count 15 gives 1 - 5/10 = 0.5, and
                // count 20 gives 0.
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
        // Incrementing after the fade means count 20 (alpha 0) is shown once before the wrap to 0
        // (also alpha 0).
        romanticCount++
        if (romanticCount > 20) romanticCount = 0
    }

    //迪斯科
    fun disco() {
        val test1 = effectColors.size
        val gruop = 4
        for (i in 0 until test1 / gruop) {
            // nextInt(10) > 5 holds for 6..9, so each group lights with chance 4 in 10 and is
            // otherwise transparent.
            if (Random.nextInt(10) > 5) {
                // spectrum1Colors has exactly 8 entries, so the modulo never changes the index. It
                // only guards against a shorter list.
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
        val test1 = effectColors.size
        for (i in 0 until test1) {
            effectColors[i] = Color(0xFF2222FF)
        }
    }

    fun getChristmasEveCount(): Int {
        return christmasEveCount
    }

    /**
     * The value is stored unchecked. Values of 100 or more run the reverse shift once and then
     * wrap to 0. Negative values run the forward shift until the counter climbs to 50.
     */
    fun setChristmasEveCount(value: Int) {
        christmasEveCount = value
    }

    //圣诞夜
    fun christmasEve() {
        val test1 = effectColors.size
        val gruop = 4
        // Frame 0 of the 100-frame cycle fills every group with a random color.
        if (christmasEveCount == 0) {
            for (i in 0 until test1 / gruop) {
                effectColors[i * gruop] =
                    spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                effectColors[i * gruop + 1] = effectColors[i * gruop]
                effectColors[i * gruop + 2] = effectColors[i * gruop]
                effectColors[i * gruop + 3] = effectColors[i * gruop]
            }
        } else {
            // Frames 1..49 shift groups toward the end of the list, and frames 50..99 shift them
            // back toward the start.
            if (christmasEveCount < 50) {
                effectColors.let {
                    // The loop copies from the end backwards, so each group is read before it is
                    // overwritten. Running it forward would smear group 0 across the whole list.
                    for (i in 0 until test1 / gruop - 1) {
                        it[it.size - 1 - i * gruop] = it[it.size - 1 - (i + 1) * gruop]
                        it[it.size - 1 - i * gruop - 1] = it[it.size - 1 - (i + 1) * gruop - 1]
                        it[it.size - 1 - i * gruop - 2] = it[it.size - 1 - (i + 1) * gruop - 2]
                        it[it.size - 1 - i * gruop - 3] = it[it.size - 1 - (i + 1) * gruop - 3]
                    }
                }
                // The freed first group gets a new color with chance 4 in 10, or goes dark
                // otherwise.
                if (Random.nextInt(10) > 5) {
                    effectColors[0] = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                } else {
                    effectColors[0] = Color.Transparent
                }
                effectColors[1] = effectColors[0]
                effectColors[2] = effectColors[0]
                effectColors[3] = effectColors[0]
            } else {
                effectColors.let {
                    // The loop copies from the start forwards for the same reason, so the last
                    // group is freed.
                    for (i in 0 until test1 / gruop - 1) {
                        it[i * gruop] = it[(i + 1) * gruop]
                        it[i * gruop + 1] = it[(i + 1) * gruop + 1]
                        it[i * gruop + 2] = it[(i + 1) * gruop + 2]
                        it[i * gruop + 3] = it[(i + 1) * gruop + 3]
                    }
                }
                if (Random.nextInt(10) > 5) {
                    // The refilled group is fixed at 24..27. It is the last group only when the
                    // list holds exactly 28 entries.
                    effectColors[24] = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
                } else {
                    effectColors[24] = Color.Transparent
                }
                effectColors[25] = effectColors[24]
                effectColors[26] = effectColors[24]
                effectColors[27] = effectColors[24]
            }
        }
        // The counter wraps at 100, so frame 0 (full refill) recurs every 100 calls.
        christmasEveCount++
        if (christmasEveCount >= 100) christmasEveCount = 0
    }

    fun getWaterCount(): Int {
        return waterCount
    }

    fun setWaterCount(value: Int) {
        waterCount = value
    }
}
