/*
 * Holds the state of the safety lamp screen: connection, power on or off, the selected tab,
 * battery details and the firmware-update dialog. On creation it reads the current device, or
 * failing that a scene, from TransferUtil, uploads an entry log, and for a connected device
 * requests its state over BLE. Replies from the lamp reach parseData, which checks the frame and
 * routes it by command byte to the child view models or to the battery flows. UI actions change
 * local state first and then send BLE commands through BleDeviceUtil. Battery values are exposed
 * as read-only StateFlows, while the other screen state uses Compose MutableState.
 */
package com.ixlerio.hdylight.ui.safetyLamp

import android.util.Log
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.ui.BaseLampViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.Music3ViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.Scene4ViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.Time2ViewModel
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.MessageBus
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SafetyLampViewModel : BaseLampViewModel() {
    /**
     * Tab index that also decides which extra state request is sent: 3 asks for sleep music and
     * volume, 4 asks for timer state, and 0 to 2 ask only for general state.
     */
    var selectButton: MutableState<Int> = mutableStateOf(0)
    var isConnect: MutableState<Boolean> = mutableStateOf(false)
    var isOpen: MutableState<Boolean> = mutableStateOf(true)
    val colorViewModel = SafetyColorViewModel()
    val sceneViewModel = Scene4ViewModel()
    val lightingViewModel = SafetyLightingViewModel()
    val musicViewModel = Music3ViewModel()
    val timeViewModel = Time2ViewModel()
    // 电量信息相关
    private val _powerLevelValue = MutableStateFlow(100)      // 电量百分比
    private val _isCharging = MutableStateFlow(false)         // 是否充电
    private val _powerHour = MutableStateFlow(9)              // 电池容量（小时）
    private val _powerMinute = MutableStateFlow(15)           // 电池容量（分钟）
    private val _isShowPowerLevelInfo = MutableStateFlow(false)        // 是否显示电量信息
    /**
     * The same colour is restored by the reset branch of updatePowerLevelInfo.
     */
    private val _powerLevelBackgroundColor = MutableStateFlow(Color(0.2f, 0.25f, 0.3f, 0.5f))  // 背景颜色

    val powerLevelValue: StateFlow<Int> = _powerLevelValue.asStateFlow()
    val isCharging: StateFlow<Boolean> = _isCharging.asStateFlow()
    val powerHour: StateFlow<Int> = _powerHour.asStateFlow()
    val powerMinute: StateFlow<Int> = _powerMinute.asStateFlow()
    val isShowPowerLevelInfo: StateFlow<Boolean> = _isShowPowerLevelInfo.asStateFlow()
    val powerLevelBackgroundColor: StateFlow<Color> = _powerLevelBackgroundColor.asStateFlow()

    val showDialog = mutableStateOf(false)
    /**
     * Filled in by getStateData when a newer firmware is found, and shown together with
     * showDialog.
     */
    var newVersion = "V0.0"
    /**
     * Lets the firmware check run once per view model, even if getStateData is called again after
     * a reconnect.
     */
    var isFirstFlag = true
    init {
        TransferUtil.getInstance().deviceProperties?.let {
            isOpen.value = it.isPower
        }
        val device = TransferUtil.getInstance().device
        // With no single device, the screen works on a scene. Its identifiers string is comma
        // separated, so "A,B" gives two MACs to connect, and the screen is marked connected
        // without checking the link.
        if (device == null) {
            TransferUtil.getInstance().sceneInfo?.let {
                name.value = it.name
                isConnect.value = true
                val identifiers = it.identifiers.split(",")
                BleDeviceUtil.getInstance().setConnectMacs(identifiers)
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        val data = "进入Safety Lamp(RGBWW)场景：${it.name}"
                        RetrofitClient.uploadString(data, null)
                    } catch (e: Exception) {
                        Log.e("Error", "Operation failed: ${e.message}")
                    }
                }
            }
        } else {
            name.value = device.rename
            isConnect.value = BleDeviceUtil.getInstance().isConnect(device.identifier)
            // Only a device that is already linked is queried here. Otherwise getDeviceState sends
            // the queries later.
            if (isConnect.value){
                getStateData(device.identifier)
            }
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val data = "进入Safety Lamp(RGBWW)设备：${device.name}"
                    RetrofitClient.uploadString(data, device.identifier)
                } catch (e: Exception) {
                    Log.e("Error", "Operation failed: ${e.message}")
                }
            }
        }
    }

    /**
     * Writes the state requests 30 ms apart, in a fixed order: extended state, device state, then
     * the request for the selected tab. The firmware check follows, and only on the first call.
     */
    private fun getStateData(mac: String) {
        viewModelScope.launch {
            delay(30)
            BleDeviceUtil.getInstance().writeData(mac,BleDataUtil.getInstance().getELBUDeviceStateData())
            delay(30)
            BleDeviceUtil.getInstance().writeData(mac,BleDataUtil.getInstance().deviceStateData)
            if (selectButton.value == 4) {
                delay(30)
                BleDeviceUtil.getInstance().writeData(mac,BleDataUtil.getInstance().deviceTimeStateData)
            }
            else if (selectButton.value == 3){
                delay(30)
                BleDeviceUtil.getInstance().writeData(mac,BleDataUtil.getInstance().getSleepMusicAndVolumeStateData())
            }
            if (!isFirstFlag){
                return@launch
            }
            // The flag is cleared before the network lookup, so a lookup that returns null is not
            // retried.
            isFirstFlag = false
            val device = TransferUtil.getInstance().device ?: return@launch
            val newVersion = RetrofitClient.isHasNewFirmware(device.name) ?: return@launch
            withContext(Dispatchers.Main){
                this@SafetyLampViewModel.newVersion = newVersion
                showDialog.value = true
            }
            println("最新版本${newVersion}")
        }
    }

    /** Hands the lamp's reports and link events on MessageBus to this screen while it is started. */
    suspend fun collectSafetyLampState(activity: SafetyLampActivity) {
        // Suspends for as long as the calling coroutine is active, passing every bus event to the
        // collector.
        MessageBus.event.collect(DeviceMessageCollector(activity))
    }

    fun onSafetyLampClick() = PowerLevelInfoAction(this).invoke()

    fun onLightOpenClick() = OpenStateAction(this).invoke()

    /**
     * Launched on viewModelScope so the Compose state is written from the main dispatcher,
     * whatever thread calls it.
     */
    fun updateDeviceState(state : Boolean) {
        viewModelScope.launch {
            isConnect.value = state
        }
    }

    /**
     * Sets the connected flag before querying, so the screen shows the link while the replies are
     * still pending.
     */
    fun getDeviceState(mac : String) {
        isConnect.value = true
        getStateData(mac)
    }

    @DrawableRes
    fun getConnectImageId(): Int {
        return if (isConnect.value) {
            R.mipmap.connected
        } else {
            R.mipmap.disconnected
        }
    }

    @StringRes
    fun getConnectStrToId(): Int {
        return if (isConnect.value) {
            R.string.connect
        } else {
            R.string.disconnect
        }
    }

    /**
     * Flips the local flag first, then queues the matching on or off command. It also stores the
     * value in TransferUtil, which the init block reads the next time this screen opens.
     */
    fun onChangeOpenState() {
        isOpen.value = !isOpen.value
        BleDeviceUtil.getInstance().addEndData(BleDataUtil.getInstance().getNewOpenOrCloseData(0,isOpen.value))
        TransferUtil.getInstance().updateDevicePropertiesIsPower(isOpen.value)
    }

    fun updateSelectButton(indexOf: Int) {
        selectButton.value = indexOf
        // Index 0, 1 and 2 share one request. Any index outside 0 to 4 sends nothing and only sets
        // the colour button index in ColorUtil.
        when (indexOf) {
            0, 1, 2 -> BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().getELBUDeviceStateData())
            3 -> BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().getSleepMusicAndVolumeStateData())
            4 -> BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().deviceTimeStateData)
            else -> ColorUtil.getInstance().buttonIndex = "颜色"
        }
    }

    fun parseData(data: ByteArray) {
        // Accepts only frames of at least 9 bytes that start with 0x1D and end with 0xD1. Anything
        // else is dropped silently.
        if (data.size < 9 ||data[0] != 0x1D.toByte() || (data[data.size - 1].toInt() and 0xFF) !=0xD1){
            return
        }
        // Turns the signed byte into a value from 0 to 255. For example, byte -21 (0xEB) becomes
        // -21 + 256 = 235.
        val firstIndex = if (data[1] < 0) data[1] + 256 else data[1].toInt()
        val secondIndex = if (data[2] < 0) data[2] + 256 else data[2].toInt()
        when (firstIndex) {
            0x00 -> updateDeviceState(data)
            0x15 -> {
                if (secondIndex == 0x02) {
                    viewModelScope.launch(Dispatchers.Main) {
                        // Power report: 0 turns the lamp off and 15 turns it on. Any other value
                        // leaves isOpen unchanged.
                        val i  = if (data[3] < 0) data[3] + 256 else data[3].toInt()
                        if (i != 0) {
                            if (i == 15) {
                                isOpen.value = true
                            }
                        } else {
                            isOpen.value = false
                        }
                    }
                }
            }
            0x18 -> viewModelScope.launch(Dispatchers.Main) {musicViewModel.updateMusicState(data)}
            // Unlike the music branch, the timer update runs on the caller's thread, not in a
            // main-dispatcher coroutine.
            0x1F -> timeViewModel.updateTimer(data)
            0x21 -> updatePowerLevelInfo(data)
        }
    }

    /**
     * A general state frame also marks the lamp as on before the scene, colour and lighting models
     * each read their own fields.
     */
    private fun updateDeviceState(data : ByteArray) {
        if (data.isEmpty()) {
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            isOpen.value = true
            sceneViewModel.updateSceneState(data)
            colorViewModel.updateColorState(data)
            lightingViewModel.updateLightState(data)
        }
    }

    /**
     * 更新电量信息
     */
    private fun updatePowerLevelInfo(data: ByteArray) {
        // Fields are read only from frames of exactly 9 bytes: [3] percent, [4] hours, [5]
        // minutes, [6] charging flag. For example, 1D 21 03 55 09 0F 00 xx D1 gives 85%, 9 h 15
        // min, not charging, and the default background.
        if (data.size != 0) {
            if (data.size == 9) {
                _powerLevelValue.value = data[3].toInt() and 0xFF
                _isCharging.value = data[6] != 0x00.toByte()
                _powerHour.value = data[4].toInt() and 0xFF
                _powerMinute.value = data[5].toInt() and 0xFF
                // Charging wins over low battery, so a lamp at 15% that is charging shows green,
                // not red.
                if (_isCharging.value) {
                    //充电时使背景颜色变亮
                    _powerLevelBackgroundColor.value = Color(0.2f, 1.0f, 0.3f, 0.5f)
                } else if (_powerLevelValue.value < 20) {
                    //电量变红
                    _powerLevelBackgroundColor.value = Color(1.0f, 0.25f, 0.3f, 0.5f)
                } else {
                    //重置背景颜色
                    _powerLevelBackgroundColor.value = Color(0.2f, 0.25f, 0.3f, 0.5f)
                }
            }
        }
        // This check runs for any frame size. Frames reaching here through parseData are at least
        // 9 bytes, so index 2 exists.
        if (data[2] == 0x03.toByte()) {
            //接收到电量信息，显示电量信息
            _isShowPowerLevelInfo.value = true
        }
    }

    /**
     * 获取电量信息
     */
    fun getPowerLevelInfo() {
        // The panel opens at once with the last known values, before the lamp answers the request.
        updateIsShowPowerLevelInfo(true)
        BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().getPowerLevelData())
    }

    /**
     * 更新是否显示电量信息
     */
    fun updateIsShowPowerLevelInfo(isShow: Boolean) {
        // Closing the panel does not clear the stored battery values.
        _isShowPowerLevelInfo.value = isShow
    }

}
