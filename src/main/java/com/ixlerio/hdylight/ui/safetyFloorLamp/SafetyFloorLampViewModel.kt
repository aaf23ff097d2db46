/*
 * Backs the safety floor lamp screen. On creation it reads the shared TransferUtil selection,
 * which is either one device or a scene of several MACs, and sets the name, power and link state
 * from it, then logs the entry to the server. While a device is linked, getStateData sends a paced
 * series of BLE state queries and checks for newer firmware once. Replies go through parseData,
 * which checks each frame and routes it by command byte to this class or to the color, scene,
 * lighting and time child view models.
 */
package com.ixlerio.hdylight.ui.safetyFloorLamp

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.ui.BaseLampViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.Scene4ViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.TimeViewModel
import com.ixlerio.hdylight.ui.safetyLamp.SafetyColorViewModel
import com.ixlerio.hdylight.ui.safetyLamp.SafetyLightingViewModel
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.MessageBus
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SafetyFloorLampViewModel : BaseLampViewModel() {
    /**
     * Index of the selected tab. getStateData reads it to decide whether to send a third query
     * (tab 3 or 4).
     */
    var selectButton = mutableStateOf(0)
    var isConnect = mutableStateOf(false)
    var isOpen = mutableStateOf(true)
    val colorViewModel = SafetyColorViewModel()
    val sceneViewModel = Scene4ViewModel()
    val lightingViewModel = SafetyLightingViewModel()
    val timeViewModel = TimeViewModel()
    val showDialog = mutableStateOf(false)
    var newVersion = "V0.0"
    /**
     * Limits the firmware check to the first state query of this view model, even if the link
     * drops and returns.
     */
    var isFirstFlag = true

    init {
        TransferUtil.getInstance().deviceProperties?.let {
            isOpen.value = it.isPower
        }
        // A null device means a scene was opened: each comma-separated MAC goes to BleDeviceUtil
        // and the link is marked up without a check, so no state query is sent.
        if (TransferUtil.getInstance().device == null) {
            TransferUtil.getInstance().sceneInfo?.let { sceneInfo ->
                name.value = sceneInfo.name
                isConnect.value = true
                val macs = sceneInfo.identifiers.split(",")
                BleDeviceUtil.getInstance().setConnectMacs(macs)
                // 上报进入记录
                viewModelScope.launch(Dispatchers.IO) {
                    // Any upload exception is only logged, so opening the screen does not depend
                    // on the network.
                    try {
                        val message = "进入Safety Lamp(RGBWW)场景：${sceneInfo.name}"
                        RetrofitClient.uploadString(message, null)
                    } catch (e: Exception) {
                        Log.e("Error", "Operation failed: ${e.message}")
                    }
                }
            }
        } else {
            // State is queried only when BleDeviceUtil already reports this MAC as linked;
            // otherwise the queries wait for getDeviceState.
            val device = TransferUtil.getInstance().device!!
            name.value = device.rename
            isConnect.value = BleDeviceUtil.getInstance().isConnect(device.identifier)
            if (isConnect.value) {
                getStateData(device.identifier)
            }
            // 上报进入记录
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val message = "进入Safety Lamp(RGBWW)设备：${device.name}"
                    RetrofitClient.uploadString(message, device.identifier)
                } catch (e: Exception) {
                    Log.e("Error", "Operation failed: ${e.message}")
                }
            }
        }
    }

    private fun getStateData(mac: String) {
        viewModelScope.launch {
            // Each write waits 30 ms first: the base queries go out at about 30 and 60 ms, and
            // tabs 3 and 4 add a third at about 90 ms.
            delay(30)
            BleDeviceUtil.getInstance().writeData(mac, BleDataUtil.getInstance().getELBUDeviceStateData())
            delay(30)
            BleDeviceUtil.getInstance().writeData(mac, BleDataUtil.getInstance().getDeviceStateData())
            if (selectButton.value == 4) {
                delay(30)
                BleDeviceUtil.getInstance().writeData(mac, BleDataUtil.getInstance().getDeviceTimeStateData())
            } else if (selectButton.value == 3) {
                delay(30)
                BleDeviceUtil.getInstance().writeData(mac, BleDataUtil.getInstance().getSleepMusicAndVolumeStateData())
            }
            // 查询是否有新版本的固件
            if (isFirstFlag) {
                isFirstFlag = false
                TransferUtil.getInstance().device?.let {
                    // This needs the device, so a scene never triggers the check; a null result
                    // leaves newVersion and the dialog unchanged.
                    val version = RetrofitClient.isHasNewFirmware(it.name)
                    version?.let {
                        withContext(Dispatchers.Main) {
                            newVersion = it
                            showDialog.value = true
                        }
                        println("最新版本$it")
                    }
                }
            }
        }
    }

    /** Hands the lamp's reports and link events on MessageBus to the screen while it is started. */
    suspend fun observeSafetyLamp(activity: SafetyFloorLampActivity) {
        MessageBus.event.collect(DeviceMessageCollector(activity))
    }

    /**
     * 更新连接状态
     */
    fun updateDeviceState(state: Boolean) {
        viewModelScope.launch {
            // Launched on viewModelScope so the write lands on the main dispatcher whichever
            // thread calls this.
            this@SafetyFloorLampViewModel.isConnect.value = state
        }
    }

    fun getDeviceState(mac: String) {
        isConnect.value = true
        getStateData(mac)
    }

    fun getConnectImageId(): Int = if (isConnect.value) R.mipmap.connected else R.mipmap.disconnected

    fun getConnectStrToId(): Int = if (isConnect.value) R.string.connect else R.string.disconnect

    fun onChangeOpenState() {
        isOpen.value = !isOpen.value
        // The flag flips locally before the command is queued and saved, so a later power report
        // in parseData can still overwrite it.
        BleDeviceUtil.getInstance().addEndData(BleDataUtil.getInstance().getNewOpenOrCloseData(0, isOpen.value))
        TransferUtil.getInstance().updateDevicePropertiesIsPower(isOpen.value)
    }

    // 按钮点击时处理
    fun updateSelectButton(indexOf: Int) {
        selectButton.value = indexOf
        // Tabs 0 to 2 send the same ELBU query. Any index outside 0 to 4 sends nothing and only
        // resets ColorUtil's button index.
        when (indexOf) {
            0 ->  {
                BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().getELBUDeviceStateData())
            }
            1 ->  {
                BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().getELBUDeviceStateData())
            }
            2 -> {
                BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().getELBUDeviceStateData())
            }
            3 -> {
                BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().getSleepMusicAndVolumeStateData())
            }
            4 -> {
                BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().getDeviceTimeStateData())
            }
            else -> {
                ColorUtil.getInstance().setButtonIndex("颜色")
            }
        }
    }

    fun parseData(data: ByteArray) {
        // Frames shorter than 9 bytes, or without 0x1D first and 0xD1 last, are dropped silently.
        if (data.size < 9) return
        // 校验头尾
        if (data[0] != 0x1D.toByte() || 0xD1 != data[data.size - 1].toInt() and 0xFF) return
        // Kotlin bytes are signed, so 256 is added to negatives to read them as 0 to 255; for
        // example 0xF5 reads as -11 and becomes 245.
        val cmd1 = if (data[1] < 0) data[1] + 256 else data[1].toInt()
        val cmd2 = if (data[2] < 0) data[2] + 256 else data[2].toInt()
        when (cmd1) {
            0 -> {
                updateDeviceState(data)
            }
            10 -> {
                timeViewModel.updateTimer(data)
            }
            21 -> {
                // 设备主动上报的开关状态
                if (cmd2 == 2) {
                    viewModelScope.launch(Dispatchers.Main) {
                        // Only 0 and 0x0F change the power flag; other values are ignored.
                        val state = if (data[3] < 0) data[3] + 256 else data[3].toInt()
                        when (state) {
                            0 -> { // 灯关闭
                                isOpen.value = false
                            }
                            0x0F -> { // 灯打开
                                isOpen.value = true
                            }
                        }
                    }
                }
            }
            22 -> {
                timeViewModel.updateTimer(data)
            }
        }
    }

    private fun updateDeviceState(data: ByteArray) {
        if (data.isEmpty()) return
        viewModelScope.launch(Dispatchers.Main) {
            // A command-0 frame sets power on, then the same frame goes to the scene, color and
            // lighting view models.
            isOpen.value = true
            sceneViewModel.updateSceneState(data)
            colorViewModel.updateColorState(data)
            lightingViewModel.updateLightState(data)
        }
    }
}
