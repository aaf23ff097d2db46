package com.ixlerio.hdylight.util

import androidx.compose.ui.graphics.Color

/**
 * Each call to a method below draws one frame into effectColors. The counters keep the animation
 * position between calls, so strips sharing one instance share one position.
 */
class ColorUtil {
    var countBrushColorOpeningIndex = 0
    var countClosing = 0
    var countClosingIndex = 0
    var countOpening = 0
    var countOpeningIndex = 0
    var monochromeClosingFlag = false                           //单色打开关闭彩色标志

    fun brushColorOpening(){
        // Starting at the frame offset, lights alternate outward between the next color and the
        // current color. Lights inside the offset keep the previous frame. With 28 lights at
        // offset 1, lights 15 and 13 get the next color, 16 and 12 the current one, and 14 is left
        // as it was.
        for(count in countBrushColorOpening until effectColors.size/2 step 2){
            // Colors are picked modulo colors.size, so an empty colors list throws
            // ArithmeticException. Alpha is scaled by brightness as a percentage: alpha 1.0 at
            // brightness 40 gives 0.4.
            effectColors[effectColors.size/2 - count] = Color(colors[(countBrushColorOpeningIndex+1)%colors.size].red,colors[(countBrushColorOpeningIndex+1)%colors.size].green,colors[(countBrushColorOpeningIndex+1)%colors.size].blue,colors[(countBrushColorOpeningIndex+1)%colors.size].alpha*brightness/100F)
            effectColors[effectColors.size/2 + count] = Color(colors[(countBrushColorOpeningIndex+1)%colors.size].red,colors[(countBrushColorOpeningIndex+1)%colors.size].green,colors[(countBrushColorOpeningIndex+1)%colors.size].blue,colors[(countBrushColorOpeningIndex+1)%colors.size].alpha*brightness/100F)
            // This skips the outermost pair, because for an even size center + size/2 equals size,
            // one past the last index.
            if(count + 1 < effectColors.size/2){
                effectColors[effectColors.size/2 - count - 1] = Color(colors[countBrushColorOpeningIndex%colors.size].red,colors[countBrushColorOpeningIndex%colors.size].green,colors[countBrushColorOpeningIndex%colors.size].blue,colors[countBrushColorOpeningIndex%colors.size].alpha*brightness/100F)
                effectColors[effectColors.size/2 + count + 1] = Color(colors[countBrushColorOpeningIndex%colors.size].red,colors[countBrushColorOpeningIndex%colors.size].green,colors[countBrushColorOpeningIndex%colors.size].blue,colors[countBrushColorOpeningIndex%colors.size].alpha*brightness/100F)
            }
        }
        // After size/2 frames the sweep restarts with the next color. The whole strip is set to
        // that color so the next sweep starts from a solid strip.
        if(++countBrushColorOpening >= effectColors.size/2){
            countBrushColorOpening = 0
            if(++countBrushColorOpeningIndex >= colors.size){
                countBrushColorOpeningIndex = 0
            }
            // 一轮结束后整条灯带填充为当前颜色
            effectColors.forEachIndexed { index, _ ->
                effectColors[index] = Color(colors[countBrushColorOpeningIndex%colors.size].red,colors[countBrushColorOpeningIndex%colors.size].green,colors[countBrushColorOpeningIndex%colors.size].blue,colors[countBrushColorOpeningIndex%colors.size].alpha*brightness/100F)
            }
        }
    }

    fun closing(){
        // 从两端向中间逐个点亮
        effectColors[countClosing] = Color(colors[countClosingIndex%colors.size].red,colors[countClosingIndex%colors.size].green,colors[countClosingIndex%colors.size].blue,colors[countClosingIndex%colors.size].alpha*brightness/100F)
        // Mirror of the line above. With 28 lights the pairs go 0/27, 1/26, ... 13/14, so the two
        // ends meet in the middle.
        effectColors[effectColors.size - 1 - countClosing] = Color(colors[countClosingIndex%colors.size].red,colors[countClosingIndex%colors.size].green,colors[countClosingIndex%colors.size].blue,colors[countClosingIndex%colors.size].alpha*brightness/100F)
        // Each full sweep moves on to the next entry in colors, wrapping back to the first.
        if(++countClosing >= effectColors.size/2){
            countClosing = 0
            if(++countClosingIndex >= colors.size){
                countClosingIndex = 0
            }
        }
    }

    fun opening(){
        // 从中间向两端逐个点亮
        effectColors[effectColors.size/2 - countOpening] = Color(colors[countOpeningIndex%colors.size].red,colors[countOpeningIndex%colors.size].green,colors[countOpeningIndex%colors.size].blue,colors[countOpeningIndex%colors.size].alpha*brightness/100F)
        // With 28 lights the pairs are 14-k/14+k for k from 0 to 13, reaching out to 1 and 27.
        effectColors[effectColors.size/2 + countOpening] = Color(colors[countOpeningIndex%colors.size].red,colors[countOpeningIndex%colors.size].green,colors[countOpeningIndex%colors.size].blue,colors[countOpeningIndex%colors.size].alpha*brightness/100F)
        if(++countOpening >= effectColors.size/2){
            countOpening = 0
            if(++countOpeningIndex >= colors.size){
                countOpeningIndex = 0
            }
        }
    }

    /**
     * This writes fixed indices 0..27, so effectColors needs at least 28 entries.
     */
    fun monochromeClosing(previewColor: Color){
        if(monochromeClosingFlag){//分组交替点亮，其余透明
            effectColors[0] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[1] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            effectColors[2] = Color(previewColor.red,previewColor.green,previewColor.blue,previewColor.alpha*brightness/100F)
            // Color(Int) reads the top byte as alpha, and 0xFFFFFF has alpha 0, so these lights
            // are fully transparent.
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
            // The lights left transparent in the other branch are lit here, and the reverse.
            // Groups are three lights each, except four at 12..15.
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
        // Flipping on every call makes consecutive frames alternate between the two patterns.
        monochromeClosingFlag = !monochromeClosingFlag
    }
}
