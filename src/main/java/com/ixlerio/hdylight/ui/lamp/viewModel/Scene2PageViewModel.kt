/*
 * Backs a scene page whose Compose UI observes the mutableStateOf fields and reports slider moves
 * and scene picks back. Each update method builds a command with BleDataUtil, hands it to
 * BleDeviceUtil and then mirrors the value into ColorUtil, so the device and the color state
 * change together.
 */
package com.ixlerio.hdylight.ui.lamp.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.SceneUtil

class Scene2PageViewModel: ViewModel() {

    val buttonIds = listOf(R.string.natural, R.string.festival, R.string.soothing, R.string.life)

    var selectButtonIndex = mutableStateOf(0)

    val scenes = SceneUtil.scene2Modes
    val sceneImages = SceneUtil.getScene2ModeImages()

    //选择的场景
    val selectScene = mutableStateOf(0)

    //速度
    var speed = mutableStateOf(50)

    //亮度
    var brightness = mutableStateOf(50)

    /**
     * The type string picks the send path: drag end or cancel goes through sendImportanceData,
     * "change" goes through addData, and any other string sends nothing though ColorUtil still
     * gets the speed.
     */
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

    // 传入的是选择的相对位置 比如 自然组中的第一个
    fun updateSelectScene(scene:Int){
        selectScene.value =  scene
        //发送一级模式，二级模式
        BleDeviceUtil.instance.sendImportanceData(
            BleDataUtil.instance.getNewModelData(
                SceneUtil.getScene2Value(scene)!!.shr(8),
                SceneUtil.getScene2Value(scene)!!.and(0xff))
        )
        ColorUtil.instance.setScene2(scene)
    }
}
