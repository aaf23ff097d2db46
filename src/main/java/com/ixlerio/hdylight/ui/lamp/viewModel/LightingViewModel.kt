/*
 * Drives a lamp's white-light screen. Dial angles and button presses become color packets built by
 * BleDataUtil and handed to BleDeviceUtil, and ColorUtil gets a matching preview color or
 * brightness. Saved scenes live in the database, keyed by TransferUtil's light type. Adding or
 * deleting a scene writes on IO and then reloads the list through initLightScenes. The c and w
 * fields keep the last computed percentages, and addScene saves whatever they hold at that moment,
 * so a scene reflects the most recent dial update.
 */
package com.ixlerio.hdylight.ui.lamp.viewModel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.data.entity.LightScene
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class LightingViewModel : ViewModel() {

    /**
     * Cold and warm percentages in 0..100 from the last update call. updateCW keeps them summing
     * to 100, while updateC and updateW change only one of them.
     */
    var c = 0
    var w = 0

    var isShowProgressButton = false

    /**
     * Decides which data type updateC and updateW send (0 gives 2 and 3, anything else swaps
     * them), and is stored with each saved scene.
     */
    var lightType = 0

    // The lamp view models set these in the Java form.
    @JvmName("putShowProgressButton") fun setShowProgressButton(show: Boolean) { isShowProgressButton = show }
    @JvmName("putLightType") fun setLightType(type: Int) { lightType = type }

    /**
     * 是否展示保存场景按钮
     */
    var isShowAddScene = mutableStateOf(false)

    //按钮
    val buttons = arrayOf(
        R.string.cold_warm_light,
        R.string.cold_light,
        R.string.warm_light
    )

    /**
     * Index into buttons; only updateButtonIndex changes it, along with the packet it sends.
     */
    var selectButtonIndex = mutableStateOf(0)

    //灯光场景
    var selectSceneIndex = mutableStateOf(-1)
    /**
     * A snapshot list, so Compose redraws when initLightScenes clears and refills it;
     * selectSceneIndex at -1 means no scene is chosen.
     */
    var scenes: MutableList<LightScene> = mutableStateListOf()

    //是否编辑
    var isEdit = mutableStateOf(false)

    //颜色
    var selectColor = mutableStateOf(Color.Yellow)

    //亮度
    var brightness = mutableStateOf(50)

    init {
        initLightScenes()
    }

    /**
     * 初始化场景
     */
    private fun initLightScenes() {
        // Runs on Main so the snapshot list is only mutated on the UI thread. An empty query
        // result clears the current list.
        viewModelScope.launch(Dispatchers.Main) {
            // The query filters by TransferUtil's light type, not by the lightType field of this
            // class.
            val lightScenes =
                AppDatabase.getInstance().lightSceneDao()
                    .getLightScenes(TransferUtil.getInstance().getLightType())
            println("lightScenes = $lightScenes")
            scenes.clear()
            if (lightScenes.isNotEmpty()) {
                scenes.addAll(lightScenes)
            }
        }

    }

    /**
     * 更新冷暖光
     */
    fun updateCW(angle: Int) {

        // An angle of 1000 is an end signal, not a position: it sends end data and leaves c, w and
        // the preview unchanged.
        if (angle == 1000) {
            BleDeviceUtil.getInstance().sendEndData()
            return
        }

        // Above 180 the part past 180 becomes cold, e.g. 270 gives c=50, w=50. At or below 180 the
        // angle becomes warm, e.g. 100 gives w=55 (55.5 truncated) and c=45, and 0 gives w=0,
        // c=100.
        if (angle > 180) {
            c = ((angle - 180) / 180.0 * 100).toInt()
            w = 100 - c
        } else {
            w = (angle / 180.0 * 100).toInt()
            c = 100 - w
        }

        //发送暖白和冷白的数据，更新灯
        val data = BleDataUtil.getInstance().getNewColorData(
            4,
            w, c, 0
        )
        BleDeviceUtil.getInstance()
            .addData(data)

        // Red and green stay full and blue is c/100, so c=100 previews white and c=0 previews
        // yellow.
        ColorUtil.getInstance()
            .setColor(Color(1f, 1f, c / 100f))
    }

    /**
     * 更新C
     */
    fun updateC(angle: Int) {

        if (angle == 1000) {
            BleDeviceUtil.getInstance().sendEndData()
            return
        }

        // The result forms a V: c is 100 at angle 0, falls to 0 at 180, and climbs back to 100 at
        // 360, e.g. 90 gives 50 and 270 gives 50.
        if (angle > 180) {
            c = ((angle - 180) / 180.0 * 100).toInt()
        } else {
            c = 100 - (angle / 180.0 * 100).toInt()
        }
        // Type 2 when lightType is 0, else 3; updateW uses the opposite pairing.
        val type = if (lightType == 0)
            2
        else
            3
        val data = BleDataUtil.getInstance().getNewColorData(type, c, 0, 0)
        BleDeviceUtil.getInstance()
            .addData(data)

        // Previews white with alpha c/100.
        ColorUtil.getInstance()
            .setColor(Color(1f, 1f, 1f, c / 100f))
    }

    /**
     * 更新W
     */
    fun updateW(angle: Int) {

        if (angle == 1000) {
            BleDeviceUtil.getInstance().sendEndData()
            return
        }

        // Same V shape as updateC: w is 0 at 180 and 100 at 0 or 360.
        if (angle > 180) {
            w = ((angle - 180) / 180.0 * 100).toInt()
        } else {
            w = 100 - (angle / 180.0 * 100).toInt()
        }
        val type = if (lightType == 0)
            3
        else
            2
        println("w = $w")
        val data = BleDataUtil.getInstance().getNewColorData(type, w, 0, 0)
        BleDeviceUtil.getInstance()
            .addData(data)

        // Previews yellow with alpha w/100.
        ColorUtil.getInstance()
            .setColor(Color(1f, 1f, 0f, w / 100f))
    }

    /**
     * 改变亮度
     */
    fun updateBrightness(type: String, it: Int) {
        // The state and ColorUtil brightness update for any type string, but only "change",
        // "onDragCancel" and "onDragEnd" send a packet. A drag in progress queues with addData,
        // and its end goes through sendImportanceData.
        brightness.value = it
        when (type) {
            "change" -> {     //拖动滑动条时，不断的发送数据
                val data = BleDataUtil.getInstance().getNewBrightnessData(brightness = it)
                BleDeviceUtil.getInstance()
                    .addData(data)
            }

            "onDragCancel", "onDragEnd" -> {   //拖动的取消和结束
                val data = BleDataUtil.getInstance().getNewBrightnessData(brightness = it)
                BleDeviceUtil.getInstance()
                    .sendImportanceData(data)
            }
        }
        ColorUtil.getInstance()
            .setBrightness(it)
    }

    /**
     * 删除场景
     */
    fun deleteScene(index: Int) {
        if (scenes.size > index) {
            // The scene id is read inside the coroutine. initLightScenes then relaunches on Main
            // to refresh scenes after the delete.
            viewModelScope.launch(Dispatchers.IO) {
                AppDatabase.getInstance()
                    .lightSceneDao()
                    .delete(scenes[index].id)
                initLightScenes()
            }
        }
    }

    /**
     * 添加场景
     */
    fun addScene(name: String) {
        // Saves the current c, w and lightType fields together with TransferUtil's type, then
        // reloads the list so the new scene appears.
        viewModelScope.launch(Dispatchers.IO) {
            val scene = LightScene(
                name = name,
                type = TransferUtil.getInstance().getLightType(),
                lightType = lightType,
                w = w,
                c = c
            )
            AppDatabase.getInstance().lightSceneDao().insert(scene)
            initLightScenes()
        }
    }


    /**
     * 根据LightScene获取对应的color
     */
    fun lightSceneToColor(lightScene: LightScene): Color {
        return if (lightScene.lightType == 0) {
            Color((0xffffffffL - lightScene.w * 2.55).toInt())
        } else if (lightScene.lightType == 1) {
            // Alpha scales w from 0..100 to 0..255, truncated, e.g. w=50 gives 127. Type 1 is
            // yellow, any other type is white.
            Color(255, 255, 0, (lightScene.w / 100.0 * 255).toInt())
        } else {
            Color(255, 255, 255, (lightScene.w / 100.0 * 255).toInt())
        }
    }

    /**
     * 选择场景
     */
    fun selectScene(index: Int) {
        // The index is stored even when out of range, so -1 clears the selection without sending
        // anything.
        selectSceneIndex.value = index
        if (index >= 0 && index < scenes.size) {
            val lightScene = scenes[index]
            // Data type 3 for lightType 0, else 2. Both w and c of the scene are sent.
            val dataType = if (lightScene.lightType == 0)
                3
            else
                2
            BleDeviceUtil.getInstance()
                .addData(
                    BleDataUtil.getInstance().getNewColorData(
                        dataType, lightScene.w, lightScene.c, 0
                    )
                )
        }
    }

    /**
     * 更新按钮索引
     */
    fun updateButtonIndex(it: Int) {
        // Button 0 sends type 4 at 50/50, button 1 sends type 2 at 100, and button 2 sends type 3
        // at 99 and then 100. Each goes through addEndData, and any other index only updates the
        // state.
        selectButtonIndex.value = it
        when (it) {
            0 -> {
                BleDeviceUtil.getInstance()
                    .addEndData(
                        BleDataUtil.getInstance().getNewColorData(
                            4, 50, 50, 0
                        )
                    )
            }

            1 -> {
                BleDeviceUtil.getInstance()
                    .addEndData(
                        BleDataUtil.getInstance().getNewColorData(
                            2, 100, 0, 0
                        )
                    )
            }

            2 -> {
                BleDeviceUtil.getInstance()
                    .addEndData(
                        BleDataUtil.getInstance().getNewColorData(
                            3, 99, 0, 0
                        )
                    )
                //100毫秒后再发送一次全亮的暖光数据
                viewModelScope.launch {
                    delay(100)
                    BleDeviceUtil.getInstance()
                        .addEndData(
                            BleDataUtil.getInstance().getNewColorData(
                                3, 100, 0, 0
                            )
                        )
                }
            }

        }
    }


}
