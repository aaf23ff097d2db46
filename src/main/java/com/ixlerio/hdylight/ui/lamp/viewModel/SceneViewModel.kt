/*
 * Sends the chosen scene from the sceneModes list to the device as a mode command and updates
 * ColorUtil to match.
 */
package com.ixlerio.hdylight.ui.lamp.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.SceneUtil

class SceneViewModel: ViewModel() {

    //选择的场景
    var selectScene = mutableStateOf(-1)

    val scenes = SceneUtil.sceneModes

    fun onChangeScene(index:Int){
        selectScene.value = index
        //对传过来的场景值，进行校正
        var target = index+1
        // Device codes are index+1 except 0x1D to 0x21, which jump to fixed values: index 28 gives
        // 0x1D and sends 0x96.
        when(index+1){
            0x1D->target=0x96
            0x1E->target=0x98
            0x1F->target=0x9A
            0x20->target=0x9B
            0x21->target=0x9C
        }
        //发送一级模式，二级模式
        BleDeviceUtil.instance.sendImportanceData(
            BleDataUtil.instance.getNewModelData(0x02,target)
        )
        ColorUtil.instance.setScene(scenes[index])
    }
}
