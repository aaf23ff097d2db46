/*
 * Forwards mode-screen controls to the lamp. Speed and brightness slider values become packets
 * built by BleDataUtil. They are queued with addData while dragging and sent through
 * sendImportanceData when a drag ends or is cancelled. Every call also updates ColorUtil so its
 * speed, brightness or mode follows the lamp.
 */
package com.ixlerio.hdylight.ui.lamp.viewModel

import androidx.lifecycle.ViewModel
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.ModeUtil

class ModeViewModel : ViewModel() {

    /**
     * A type string other than the three handled cases sends nothing but still sets ColorUtil's
     * speed.
     */
    fun updateSpeed(type: String, speed: Int) {
        when (type) {
            "change" -> {     //拖动滑动条时，不断的发送数据
                val data = BleDataUtil.getInstance().getNewSpeedData(speed)
                BleDeviceUtil.getInstance()
                    .addData(data)
            }

            "onDragCancel", "onDragEnd" -> {   //拖动的取消和结束
                val data = BleDataUtil.getInstance().getNewSpeedData(speed)
                BleDeviceUtil.getInstance()
                    .sendImportanceData(data)
            }
        }
        ColorUtil.getInstance()
            .setSpeed(speed)
    }

    fun updateBrightness(type: String, brightness: Int) {
        when (type) {
            "change" -> {     //拖动滑动条时，不断的发送数据
                val data = BleDataUtil.getInstance().getNewBrightnessData(brightness = brightness)
                BleDeviceUtil.getInstance()
                    .addData(data)
            }

            "onDragCancel", "onDragEnd" -> {   //拖动的取消和结束
                val data = BleDataUtil.getInstance().getNewBrightnessData(brightness = brightness)
                BleDeviceUtil.getInstance()
                    .sendImportanceData(data)
            }
        }

        ColorUtil.getInstance()
            .setBrightness(brightness)
    }

    /**
     * The index is only printed. The name is mapped to a numeric mode by ModeUtil for the packet,
     * while ColorUtil stores the raw name.
     */
    fun updateMode(index: Int, name: Int) {
        println("index = $index    name = $name")
        BleDeviceUtil.getInstance()
            .sendImportanceData(
                BleDataUtil.getInstance()
                    .getNewModelData(1, ModeUtil.getModeToInt(name))
            )

        ColorUtil.getInstance()
            .mode = name
    }

}
