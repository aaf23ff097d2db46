package com.ixlerio.hdylight.util

import androidx.compose.ui.graphics.Color
import kotlin.random.Random

// Colour-list builders for lighting transitions, water, flowing and tailing effects,
// and the state and per-tick updates for the music-mode animations.
class ColorUtil {

    /**
     * 获取深浅色过度列表
     */
    fun getLightAndDarkTransitionsColor( list: List<Color>, solidColor: Color): List<Color> {
        // Each input colour gives 13 entries: solid, an alpha ramp 0 to 1 to 0 in steps of 0.2,
        // then solid. Two colours give 26 entries.
        val effectColors = ArrayList<Color>()
        for (color in list) {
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
        val effectColors = ArrayList<Color>()
        for (color in list) {
            // Eight copies per colour, so 3 colours give 24 entries and an empty list gives an
            // empty result.
            repeat(8) { effectColors.add(color) }
        }
        return effectColors
    }

    /**
     * 获取流光色列表
     */
    fun getFlowingColors(startColor: Color, endColor: Color): List<Color> {
        val effectColors = ArrayList<Color>()
        // A fixed, symmetric 17 entries: 3 transparent, 3 start, 6 end, 2 start, 3 transparent.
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
        // Eleven entries per colour, with alpha falling from 1.0 to 0.0 in steps of 0.1.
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
        // A fixed 27 entries: 3 transparent, then a ramp 0 to 1 to 0 in steps of 0.1, then 3
        // transparent.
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


    var musicModeEnergy1Count = 0
    var musicModeEnergy2Count = 0
    var musicModeEnergy2Color = Color.Transparent
    var musicModeRhythm1Count = 0
    var musicModeSpectrum1flag = false
    var effectColors:MutableList<Color> = mutableListOf()
    val spectrum1Colors = listOf<Color>()

    //能量1
    fun musicModeEnergy1(){
        // Every call clears all cells first, so cells left over from the previous, longer bar go
        // dark.
        for (i in effectColors.indices){
            effectColors[i] = Color.Transparent
        }
        // Caps the bar at 14 cells each side of the middle. The count drops by one per call, so a
        // hit that sets it high shrinks back over later ticks.
        if (musicModeEnergy1Count > 14){
            musicModeEnergy1Count = 14
        }
        if (musicModeEnergy1Count > 0){
            // One colour is drawn per call and used for both halves of the bar.
            val color = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
            for (i in 0 until musicModeEnergy1Count){
                // Kotlin's % keeps the sign, so index2 goes negative once i passes size / 2. The
                // range checks below drop those cells, and they also never write index 0.
                val index1 = (effectColors.size / 2 + i)%effectColors.size
                val index2 = (effectColors.size / 2 - i)%effectColors.size
                if (index1 in 1..<effectColors.size){
                    effectColors[index1] = color
                }
                if (index2 in 1..<effectColors.size){
                    effectColors[index2] = color
                }
            }
            musicModeEnergy1Count--
        }
    }

    //能量2
    fun musicModeEnergy2(){
        for ((index, color) in effectColors.withIndex()){
            // Alpha is count / 10, so a count of 10 starts at full strength and fades by 0.1 per
            // call until it holds at 0.
            effectColors[index] = Color(musicModeEnergy2Color.red, musicModeEnergy2Color.green, musicModeEnergy2Color.blue, musicModeEnergy2Count.toFloat() / 10)
        }
        if (musicModeEnergy2Count > 0) {
            musicModeEnergy2Count--
        }
    }

    //节奏1
    fun musicModeRhythm1(){
        // Draws a fixed magenta block of five cells, size/2-2 to size/2+2, on every call. An empty
        // list throws here, because % 0 divides by zero.
        for (i in 0..2){
            effectColors[(effectColors.size / 2 - i)%effectColors.size] = Color(0xFFFF00FF)
            effectColors[(effectColors.size / 2 + i)%effectColors.size] = Color(0xFFFF00FF)
        }
        // At count 10 a random pair is lit symmetrically at offset 5 to 12 from the middle, since
        // the upper bound of nextInt is exclusive.
        if (musicModeRhythm1Count == 10){
            val index = Random.nextInt(5, 13)
            val color = spectrum1Colors[Random.nextInt(8) % spectrum1Colors.size]
            effectColors[(effectColors.size / 2 - index)%effectColors.size] = color
            effectColors[(effectColors.size / 2 + index)%effectColors.size] = color
        }else if (musicModeRhythm1Count >= 0){
            // From 9 down to 0 the alpha of every cell is replaced by count / 10, e.g. 7 gives
            // 0.7. Below 0 nothing fades.
            for ((index, color) in effectColors.withIndex()){
                effectColors[index] = Color(color.red, color.green, color.blue, musicModeRhythm1Count.toFloat() / 10)
            }
        }
        musicModeRhythm1Count--
    }

    //节奏2
    fun musicModeRhythm2(){
        // Needs at least 15 cells. Ascending i lets each cell read its neighbour before that
        // neighbour is overwritten. The first 14 cells move toward index 0 and the last 14 move
        // toward the end.
        for (i in 0..<13){
            effectColors[i] = effectColors[i + 1]
            effectColors[effectColors.size - 1 - i] = effectColors[effectColors.size - 1 - i - 1]
        }
        effectColors[13] = Color.Transparent
        effectColors[14] = Color.Transparent
    }


}
