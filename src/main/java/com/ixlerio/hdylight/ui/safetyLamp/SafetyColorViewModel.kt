/*
 * Copies brightness and RGB color from a device byte array into the inherited color state, after
 * setting the common colors type, light type and progress button at construction.
 */
package com.ixlerio.hdylight.ui.safetyLamp

import androidx.compose.ui.graphics.Color
import com.ixlerio.hdylight.ui.lamp.viewModel.ColorViewModel

class SafetyColorViewModel :ColorViewModel() {
    init {
        this.setCommonColorsType(1)
        this.setLightType(3)
        setShowProgressButton(true)
    }

    // 更新颜色状态
    fun updateColorState(data: ByteArray) {
        brightness.value = data[8].toInt()
        // Masking with 0xff turns signed bytes into 0-255, so byte -1 becomes 255.
        selectColor.value = Color(
            red = 0xff and data[4].toInt(),
            green = 0xff and data[5].toInt(),
            blue = 0xff and data[6].toInt()
        )
    }

}
