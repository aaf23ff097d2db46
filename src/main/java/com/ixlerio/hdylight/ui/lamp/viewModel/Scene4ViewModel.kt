/*
 * Drives a scene page for scene4Modes in both directions: speed, brightness and scene choices are
 * encoded and sent to the device, and updateSceneState writes a device status packet back into the
 * same states. A scene choice here does not touch ColorUtil.
 */
package com.ixlerio.hdylight.ui.lamp.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.SceneUtil

class Scene4ViewModel: ViewModel() {

    //选择的场景
    var selectScene = mutableStateOf(-1)

    val scenes = SceneUtil.scene4Modes

    //速度
    var speed = mutableStateOf(50)

    //亮度
    var brightness = mutableStateOf(50)

    /**
     * Maps a mode byte reported by the device to the position of that scene, e.g. 0x2A gives 6.
     */
    private val modelArrayValue = mapOf<Int, Int>(
        0x02 to 0,
        0x03 to 1,
        0x09 to 2,
        0x0C to 3,
        0x0F to 4,
        0x10 to 5,
        0x2A to 6,
        0x12 to 7,
        0x13 to 8,
        0x19 to 9,
        0x1A to 10,
        0x1D to 11,
        0x1F to 12,
        0x20 to 13,
        0x24 to 14,
        0x28 to 15,
        0x29 to 16
    )

    fun updateSpeed(type:String,it:Int){
        when(type){
            "onDragEnd","onDragCancel"->{
                BleDeviceUtil.instance.sendImportanceData(BleDataUtil.instance.getNewSpeedData(it))
            }
            "change"-> {
                BleDeviceUtil.instance.addData(BleDataUtil.instance.getNewSpeedData(it))
            }
        }
        //颜色相关
        ColorUtil.instance.setSpeed(it)
    }

    fun updateBrightness(type:String,it:Int){
        when(type){
            "onDragEnd","onDragCancel"->{
                BleDeviceUtil.instance.sendImportanceData(BleDataUtil.instance.getNewBrightnessData(brightness = it))
            }
            "change"->{
                BleDeviceUtil.instance.addData(BleDataUtil.instance.getNewBrightnessData(brightness = it))
            }
        }
        //颜色相关
        ColorUtil.instance.setBrightness(it)
    }


    fun updateSelectScene(scene:Int){
        selectScene.value =  scene
        //发送 第二级的值
        val scene4Modes = SceneUtil.scene4Modes
        // The modulo wraps a too-large index back into the list; a negative scene stays negative
        // and throws.
        val sceneInt = scene4Modes[scene % scene4Modes.size]
        val intValue = SceneUtil.getScene4Value(sceneInt)?.toInt()
        // A missing value only prints a message; selectScene keeps the new index though nothing
        // was sent.
        if (intValue != null){
            BleDeviceUtil.instance.sendImportanceData(
                BleDataUtil.instance.getNewModelData(intValue.shr(8), intValue.and(0xff))
            )
        }else{
            println("获取场景号数据错乱")
        }
    }


    /**
     * Expects at least 12 bytes: brightness at index 8, mode at 10, speed at 11. toInt keeps the
     * sign, so a byte of 0x80 or more becomes negative.
     */
    fun updateSceneState(data:ByteArray){
        brightness.value = data[8].toInt()
        speed.value = data[11].toInt()
        selectScene.value = modelArrayValue[data[10].toInt()] ?: -1
    }
}
