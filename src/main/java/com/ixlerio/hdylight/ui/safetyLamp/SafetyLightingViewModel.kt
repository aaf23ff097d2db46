/*
 * Sets the safety lamp's lighting state from a device byte array, keeping red and green at 255 and
 * scaling blue from byte 7.
 */
package com.ixlerio.hdylight.ui.safetyLamp

import androidx.compose.ui.graphics.Color
import com.ixlerio.hdylight.ui.lamp.viewModel.LightingViewModel

class SafetyLightingViewModel : LightingViewModel() {
    init {
        setShowProgressButton(true)
        setLightType(0)
    }

    // 更新灯光状态
    fun updateLightState(data: ByteArray) {
        // Byte 7 is read as a percentage: 50 gives 50/100*255 = 127.5, truncated to 127.
        selectColor.value =
            Color(red = 255, green = 255, blue = (data[7].toFloat() / 100.0 * 255.0).toInt())
        brightness.value = data[8].toInt()
    }

}
