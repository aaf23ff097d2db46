/*
 * Holds the state of the sconce lamp screen and turns BLE replies and taps into screen state and
 * device commands. On creation it reads stored lamp properties and then takes one of two paths.
 * With a single device it checks the link and requests the device state. With no device it falls
 * back to a scene and marks it connected. Each path also uploads an entry log off the main thread.
 * Replies from the device go through parseData, which routes on byte 1 to the power, color, timer
 * or battery handlers. Taps either queue commands behind in-flight sends or write queries straight
 * to one MAC.
 */
package com.ixlerio.hdylight.ui.sconcesLamp

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.ui.BaseLampViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.ColorCWViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.TimeViewModel
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SconcesLampViewModel : BaseLampViewModel() {
    /**
     * Index of the selected tab: 1 is the timer tab, and getStateData also sends the sleep-music
     * query when it is 3.
     */
    var selectButton = mutableStateOf(0)
    var isConnect = mutableStateOf(false)
    /**
     * Starts as on and is replaced by the stored power flag when properties exist.
     */
    var isOpen = mutableStateOf(true)

    val colorCWViewModel = ColorCWViewModel()
    val timeViewModel = TimeViewModel()

    init {
        //初始化当前灯的信息
        val lampInfo = TransferUtil.instance.getDeviceProperties()
        if (lampInfo != null) {
            isOpen.value = lampInfo.isPower
        }

        val device = TransferUtil.instance.getDevice()
        // With no device selected, a stored scene is used instead; if neither exists, name and
        // connection keep their defaults.
        if (device == null) {
            //判断场景是否有值
            val scene = TransferUtil.instance.getSceneInfo()
            if (scene != null) {
                name.value = scene.name
                // The scene is marked connected without checking the link, and its comma-separated
                // identifiers become the target list, so "A,B" gives two MACs.
                isConnect.value = true
                BleDeviceUtil.instance.setConnectMacs(scene.identifiers.split(","))

                // The upload runs on IO; a failure is only logged and does not change any screen
                // state.
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        // 记录场景信息
                        RetrofitClient.uploadString("进入Sconce Lamp(CW)场景：${scene.name}", null)
                    } catch (e: Exception) {
                        Log.e("Error", "Operation failed: ${e.message}")
                    }
                }
            }
        } else {
            name.value = device.rename
            // State is requested only when this identifier's link is already up.
            isConnect.value = BleDeviceUtil.instance.isConnect(device.identifier)

            //获取灯的相关信息
            if (isConnect.value) getDeviceState(device.identifier)

            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // 记录设备名称
                    RetrofitClient.uploadString("进入Sconce Lamp(RGBWW)设备：${device.name}", device.identifier)
                } catch (e: Exception) {
                    Log.e("Error", "Operation failed: ${e.message}")
                }
            }
        }
    }

    /** Body of the page's DisposableEffect: onReStart on each resume while the page is shown. */
    fun disposableEffect(lifecycle: Lifecycle): DisposableEffectResult =
        SconcesLampPageEffect(lifecycle, this).invoke(DisposableEffectScope())

    fun powerClick() = PowerLevelInfoAction(this).invoke()

    fun backClick(activity: SconcesLampActivity) = BackHomeAction(this, activity).invoke()

    fun lightClick() = OpenStateAction(this).invoke()

    fun getConnectImageId(): Int {
        return if (isConnect.value) R.mipmap.connected else R.mipmap.disconnected
    }

    fun getConnectStrToId(): Int {
        return if(isConnect.value) R.string.connect else R.string.disconnect
    }

    /**
     * Flips the local flag first, so the queued command carries the new state.
     */
    fun onChangeOpenState(){
        isOpen.value = !isOpen.value
        //正在发送数据中，将数据放到最后
        BleDeviceUtil.instance.addEndData(BleDataUtil.instance.getNewOpenOrCloseData(0, isOpen.value))

        //保存设备的开关状态
        TransferUtil.instance.updateDevicePropertiesIsPower(isOpen.value)
    }

    fun updateSelectButton(indexOf: Int){
        selectButton.value = indexOf
        // Index 0 and any index other than 1 reset the color button; the timer tab instead queues
        // a timer-state query.
        when (indexOf) {
            0 -> {
                ColorUtil.instance.setButtonIndex("颜色")
            }
            1 -> {
                BleDeviceUtil.instance.addEndData(BleDataUtil.instance.getDeviceTimeStateData())
            }
            else -> {
                ColorUtil.instance.setButtonIndex("颜色")
            }
        }
    }

    /**
     * 分析蓝牙特征设备端返回的数据
     * @param data ByteArray
     */
    fun parseData(data: ByteArray){
        // Frames shorter than 9 bytes are dropped. This also guarantees that the handlers below
        // can index up to data[8].
        if (data.size < 9) return
        var id1 = data[1].toInt()
        // Bytes are signed in Kotlin, so 256 is added to negatives to get the unsigned value: -1
        // becomes 255.
        if (id1 < 0) id1 += 256
        var id2 = data[2].toInt()
        if (id2 < 0) id2 += 256

        when (id1) {
            0 -> {//当前设备状态
                //状态为当前的模式
                updateDeviceState(data)
            }

            21 -> {//获取当前的蓝牙信息
                // Only sub-type 2 carries power: byte 3 equal to 0 means off and 15 means on. Any
                // other value leaves isOpen as it is.
                if (id2 == 2) {
                    viewModelScope.launch(Dispatchers.Main) {
                        var value = data[3].toInt()
                        if (value < 0) value += 256

                        if (value == 0) {
                            isOpen.value = false
                        } else if (value == 15) {
                            isOpen.value = true
                        }
                    }
                }
            }

            // Codes 10 and 22 both carry timer data, and the timer view model parses either one.
            10 -> { //设备定时状态
                timeViewModel.updateTimer(data)
            }

            22 -> { //设取的定时状态，与当前时间的定时状态
                timeViewModel.updateTimer(data)
            }

            33 -> { //当前设备的电池信息
                updatePowerLevelInfo(data)
            }
        }
    }

    /**
     * 更新设备的状态
     * @param data ByteArray
     */
    private fun updateDeviceState(data: ByteArray){
        if (data.size == 0) return

        // Any state frame also marks the lamp as on before the color view model reads the frame.
        viewModelScope.launch(Dispatchers.Main) {
            isOpen.value = true
            //更新颜色信息
            colorCWViewModel.updateDeviceState(data)
        }
    }


    /*******************************  电池电量修改功能 Start ********************************/

    /**
     * 电池信息视图是否显示
     */
    private val _isShowPowerLevelInfo = MutableStateFlow(false)

    /**
     * 电池电量的百分比
     */
    private val _powerLevelValue = MutableStateFlow(100)

    /**
     * 是否正在充电中
     */
    private val _isCharging = MutableStateFlow(false)

    /**
     * 当前已拥有的天数
     */
    private val _powerDay = MutableStateFlow(0)

    /**
     * 当前拥有的小时
     */
    private val _powerHour = MutableStateFlow(9)

    /**
     * 当前拥有的分钟
     */
    private val _powerMinute = MutableStateFlow(15)

    /**
     * 电池电量背景图
     */
    private val _powerLevelBackgroundColor = MutableStateFlow(Color(0.2f, 0.25f, 0.3f, 0.5f))

    val isShowPowerLevelInfo= _isShowPowerLevelInfo.asStateFlow()
    val powerLevelValue= _powerLevelValue.asStateFlow()
    val isCharging = _isCharging.asStateFlow()
    val powerDay = _powerDay.asStateFlow()
    val powerHour = _powerHour.asStateFlow()
    val powerMinute = _powerMinute.asStateFlow()
    val powerLevelBackgroundColor = _powerLevelBackgroundColor.asStateFlow()

    /**
     * 更新视图的值
     */
    private fun updatePowerLevelInfo(data: ByteArray) {
        // Battery fields are read only from frames of exactly 9 bytes.
        if (data.isNotEmpty() && data.size == 9) {
            _powerLevelValue.value = data[3].toInt() and 0xFF
            _isCharging.value = (data[6].toInt() != 0)

            // 已使用时长算法
            val powerUseTime = (data[4].toInt() and 0xFF) + (data[7].toInt() and 0xFF) * 256
            _powerDay.value = powerUseTime / 24
            _powerHour.value = powerUseTime % 24
            // Minutes come straight from byte 5 and are not part of the hour count.
            _powerMinute.value = (data[5].toInt() and 0xFF)

            // Charging takes priority over low charge. A 15% battery that is charging shows green;
            // when not charging it shows red.
            _powerLevelBackgroundColor.value = if (_isCharging.value) { //绿色
                Color(0.2f, 1f, 0.3f, 0.5f)
            } else if (_powerLevelValue.value < 20) { //红色
                Color(1f, 0.25f, 0.3f, 0.5f)
            } else {
                Color(0.2f, 0.25f, 0.3f, 0.5f)
            }
        }

        // A sub-type 3 opens the panel even when the frame was not 9 bytes and no values were
        // updated.
        if (data[2].toInt() == 3) {
            _isShowPowerLevelInfo.value = true
        }
    }

    /**
     * 获取当前设备电池电量信息
     */
    fun getPowerLevelInfo(){
        // The panel opens at once with the previous values, which refresh when the code-33 reply
        // arrives.
        updateIsShowPowerLevelInfo(true)
        BleDeviceUtil.instance.sendImportanceData(BleDataUtil.instance.getPowerLevelData())
    }

    /**
     * 显示当前设备的电池电量信息
     */
    fun updateIsShowPowerLevelInfo(state: Boolean) {
        _isShowPowerLevelInfo.value = state
    }

    /*******************************  电池电量修改功能 End ********************************/

    /**
     * 查询相关设备的状态
     * @param mac String
     */
    private fun getStateData(mac: String) {
        // Each query is spaced 30 ms after the previous one; the timer tab (1) adds the timer query.
        viewModelScope.launch {
            //获取设备的基本信息
            delay(30)
            // These queries are written directly to the given MAC, not appended through
            // addEndData.
            BleDeviceUtil.instance.writeData(mac, BleDataUtil.instance.getELBUDeviceStateData())

            //获取设备当前的状态
            delay(30)
            BleDeviceUtil.instance.writeData(mac, BleDataUtil.instance.getDeviceStateData())
            when (selectButton.value){
                // The sleep-music tab adds a third query, also 30 ms after the previous one.
                3 -> {//获取睡眠音乐信息
                    delay(30)
                    BleDeviceUtil.instance.writeData(mac, BleDataUtil.instance.getSleepMusicAndVolumeStateData())
                }
                1 -> {//获取设备定时状态
                    delay(30)
                    BleDeviceUtil.instance.writeData(mac, BleDataUtil.instance.getDeviceTimeStateData())
                }
                else -> {}
            }
        }
    }

    fun updateDeviceState(state: Boolean) {
        // The value is set inside viewModelScope, so callers on BLE threads do not write the
        // Compose state directly.
        viewModelScope.launch {
            isConnect.value = state
        }
    }
    /**
     * 查询相关设备的状态
     * @param mac String
     */
    fun getDeviceState(mac: String) {
        // The link is marked up before the queries go out, so the connected icon and text show
        // while replies are pending.
        isConnect.value = true
        getStateData(mac)
    }


}
