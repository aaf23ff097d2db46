/*
 * Holds the state of a cool/warm white lamp screen and turns slider, wheel and preset input into
 * packets built by BleDataUtil and handed to BleDeviceUtil. Values that change during a drag go
 * through addData, while drag end, drag cancel and preset taps go through sendImportanceData. The
 * temperature preset index and the mode index exclude each other: setting one resets the other to
 * -1. updateDeviceState copies a received status packet back into the state.
 */
package com.ixlerio.hdylight.ui.lamp.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel

import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

open class ColorCWViewModel : ViewModel() {

    var selectColor = mutableStateOf(Color.Yellow)

    /**
     * -1 means no temperature preset is selected. updateCW and updateDeviceState reset it to -1,
     * and so does picking a mode.
     */
    private val _selectTemIndex = MutableStateFlow(-1)
    var selectTemIndex = _selectTemIndex.asStateFlow()

    private val _selectModelIndex = MutableStateFlow(-1)
    var selectModelIndex = _selectModelIndex.asStateFlow()

    var speed = mutableStateOf(100)

    var brightness = mutableStateOf(50)

    var isShowProgressButton = true

    var lightType = 0

    /**
     * Any type string other than these three sends nothing.
     */
    fun updateBrightness(type: String, brightness: Int) {
        when (type) {
            "change" -> {
                BleDeviceUtil.instance.addData(
                    BleDataUtil.instance.getNewBrightnessData(brightness = brightness)
                )
            }

            "onDragEnd" -> {
                BleDeviceUtil.instance.sendImportanceData(
                    BleDataUtil.instance.getNewBrightnessData(
                        brightness = brightness
                    )
                )
            }

            "onDragCancel" -> BleDeviceUtil.instance.sendImportanceData(
                BleDataUtil.instance.getNewBrightnessData(
                    brightness = brightness
                )
            )
        }
    }

    //更新冷暖色
    fun updateCW(angle: Int) {
        val w: Int
        val c: Int
        // An angle of 1000 only calls sendEndData and returns, so the selection indices are left
        // as they are.
        if (angle == 1000) {
            BleDeviceUtil.instance.sendEndData()
            return
        }
        // Each half of the 0–360 range maps to percentages that sum to 100, truncated by toInt.
        // For example, angle 100 gives w = 55 and c = 45, and angle 270 gives c = 50 and w = 50.
        if (angle > 180) {
            c = ((angle - 180) / 180.0 * 100).toInt()
            w = 100 - c
        } else {
            w = (angle / 180.0 * 100).toInt()
            c = 100 - w
        }
        // A free wheel position matches no preset or mode, so both selections are cleared.
        _selectTemIndex.value = -1
        _selectModelIndex.value = -1
        BleDeviceUtil.instance.addData(BleDataUtil.instance.getNewColorData(4, w, c, 0))
    }

    private fun updateSelectTemp(w: Int, c: Int) {
        // Only these three exact pairs map to a preset, and every other pair gives -1.
        when {
            w == 0 && c == 100 -> _selectTemIndex.value = 2
            w == 50 && c == 50 -> _selectTemIndex.value = 1
            w == 100 && c == 0 -> _selectTemIndex.value = 0
            else -> _selectTemIndex.value = -1
        }
    }

    //更新冷暖色索引
    fun updateTempIndex(index: Int) {
        // The index is stored even when it is outside 0–2, but only 0, 1 and 2 send a packet.
        _selectTemIndex.value = index
        _selectModelIndex.value = -1
        when (index) {
            0 -> {
                BleDeviceUtil.instance.sendImportanceData(
                    BleDataUtil.instance.getNewColorData(
                        4,
                        0,
                        100,
                        0
                    )
                )
            }

            1 -> BleDeviceUtil.instance.sendImportanceData(
                BleDataUtil.instance.getNewColorData(
                    4,
                    50,
                    50,
                    0
                )
            )

            2 -> BleDeviceUtil.instance.sendImportanceData(
                BleDataUtil.instance.getNewColorData(
                    4,
                    100,
                    0,
                    0
                )
            )
        }
    }

    fun updateModelIndex(index: Int) {
        _selectModelIndex.value = index
        _selectTemIndex.value = -1
        // The index is sent unchanged as the mode number.
        BleDeviceUtil.instance.sendImportanceData(BleDataUtil.instance.getNewModelData(2, index))
    }


    /**
     * Works like updateBrightness, with the same three type strings.
     */
    fun updateSpeed(type: String, it: Int) {
        when (type) {
            "change" -> {
                BleDeviceUtil.instance.addData(BleDataUtil.instance.getNewSpeedData(it))
            }

            "onDragEnd" -> {
                BleDeviceUtil.instance.sendImportanceData(BleDataUtil.instance.getNewSpeedData(it))
            }

            "onDragCancel" -> {
                BleDeviceUtil.instance.sendImportanceData(BleDataUtil.instance.getNewSpeedData(it))
            }
        }
    }

    fun updateDeviceState(data: ByteArray) {
        // The packet needs at least 13 bytes. Masking with 0xff reads each byte as 0–255, and byte
        // 12 is scaled from a percentage, so 50 gives a blue channel of 127.
        selectColor.value = Color(255, 255, (data[12].toInt() and 0xff) * 255 / 100)
        speed.value = data[11].toInt() and 0xff
        brightness.value = data[8].toInt() and 0xff
        _selectModelIndex.value = -1
        _selectTemIndex.value = -1
    }
}
