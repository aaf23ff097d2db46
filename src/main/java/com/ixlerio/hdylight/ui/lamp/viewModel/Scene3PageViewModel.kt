/*
 * Holds the state for a scene page built on scene3Modes; the UI reads the mutable states and calls
 * back with slider values and the chosen scene. Each call encodes a command via BleDataUtil, sends
 * or queues it through BleDeviceUtil, then updates ColorUtil.
 */
package com.ixlerio.hdylight.ui.lamp.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.SceneUtil

class Scene3PageViewModel: ViewModel() {

    val buttonIds = listOf(R.string.natural, R.string.festival, R.string.soothing, R.string.life)

    var selectButtonIndex = mutableStateOf(0)

    val scenes = SceneUtil.scene3Modes
    val sceneImages = SceneUtil.getScene3ModeImages()

    //选择的场景
    val selectScene = mutableStateOf(0)

    //速度
    var speed = mutableStateOf(50)

    //亮度
    var brightness = mutableStateOf(50)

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

    /**
     * Only the two drag-finish types use sendImportanceData; "change", fired while dragging, uses
     * addData instead. Unknown types skip the device but still set ColorUtil.
     */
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

    //传入的是相对应的scene值 比如 自然组中的第一个场景
    fun updateSelectScene(scene:Int){
        selectScene.value =  scene
        //发送一级模式，二级模式
        BleDeviceUtil.instance.sendImportanceData(
            BleDataUtil.instance.getNewModelData(
                SceneUtil.getScene3Value(scene)!!.shr(8),
                SceneUtil.getScene3Value(scene)!!.and(0xff))
        )
        ColorUtil.instance.setScene2(scene)
    }
}
