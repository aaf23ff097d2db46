/*
 * Drives a ceiling lamp screen using the device or scene that TransferUtil holds when the view
 * model is built. For a single device it registers BLE callbacks and keeps Compose state for
 * connection, power and the selected tab. Incoming frames go to parseData, which updates power or
 * the timer fields of timeViewModel on the main dispatcher. Power toggles are queued through
 * BleDeviceUtil.addEndData and copied into TransferUtil's stored properties. Entering the screen
 * is reported through RetrofitClient on the IO dispatcher, and upload failures are only logged.
 */
package com.ixlerio.hdylight.ui.ceilingLamp

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.ui.BaseLampViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.TimeViewModel
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CeilingLampViewModel : BaseLampViewModel() {
    /**
     * Index of the selected tab, written by updateSelectButton.
     */
    var selectButton = mutableStateOf(0)
    var isConnect = mutableStateOf(false)
    /**
     * Stays true unless TransferUtil holds stored properties, which then supply the starting power
     * state.
     */
    var isOpen = mutableStateOf(true)

    val colorPageViewModel = CeilingColorViewModel()
    val lightingViewModel = CeilingLightingViewModel()
    val timeViewModel = TimeViewModel()

    init {
        val transferDeviceProperties = TransferUtil.getInstance().getDeviceProperties()
        if (transferDeviceProperties != null) {
            isOpen.value = transferDeviceProperties.isPower
        }
        var transferDevice: Device? = TransferUtil.getInstance().getDevice();

        // With no device, the screen works on a scene instead: its comma-separated identifiers
        // become the MAC list given to BleDeviceUtil, and isConnect is set true without any link
        // check.
        if (transferDevice == null) {
            val sceneInfo = TransferUtil.getInstance().getSceneInfo()
            if (sceneInfo != null) {
                name.value = sceneInfo.name
                isConnect.value = true

                var strings : List<String> = sceneInfo.identifiers.split(",");
                BleDeviceUtil.getInstance().setConnectMacs(strings);

                //上传"进入Ceiling Lamp(RGBW)场景 ＋ 场景名称"
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        RetrofitClient.uploadString("进入Ceiling Lamp(RGBW)场景：" + sceneInfo.name, null)
                    } catch (e: Exception) {
                        Log.e("Error", "Operation failed: ${e.message}")
                    }
                }
            }
        } else {
            val device = TransferUtil.getInstance().getDevice();
            // Both callbacks compare the MAC with this device's identifier, so frames and state
            // changes from other devices are ignored.
            BleDeviceUtil.getInstance().setDataCallback1 { mac, data -> if (mac == device!!.identifier) parseData(data) }
            // State 0 marks the link as down. Any other value marks it as up and queues a state
            // request, so power and timer fields refresh after a reconnect.
            BleDeviceUtil.getInstance().setStateCallback1 { mac, state -> if (mac == device!!.identifier) {
                    if (state == 0) {
                        isConnect.value = false
                    } else {
                        isConnect.value = true
                        // 发送开关状态获取
                        var stateData = BleDataUtil.getInstance().deviceStateData
                        BleDeviceUtil.getInstance().addEndData(stateData)
                    }
                }
            }
            name.value = device!!.rename
            isConnect.value = BleDeviceUtil.getInstance().isConnect(device.identifier)

            // When the link is already up as the screen opens, the state request is queued here as
            // well, not only in the state callback.
            if (isConnect.value) {
                // 发送开关状态获取
                var stateData = BleDataUtil.getInstance().deviceStateData
                BleDeviceUtil.getInstance().addEndData(stateData)
            }

            //上传"进入Ceiling Lamp(RGBW)设备 ＋ 设备名称"
            viewModelScope.launch(Dispatchers.IO){
                try {
                    RetrofitClient.uploadString("进入Ceiling Lamp(RGBW)设备：" + device.name, device.identifier)
                } catch (e: Exception) {
                    Log.e("Error", "Operation failed: ${e.message}")
                }

            }
        }
    }


    /**
     * The icon follows isConnect, so a composable that reads this getter sees the change when the
     * link state flips.
     */
    val connectImageId: Int get() {
        if (isConnect.value) {
            return R.mipmap.connected
        } else {
            return R.mipmap.disconnected
        }
    }

    val connectStrToId: Int get() {
        if (isConnect.value) {
            return R.string.connect
        } else {
            return R.string.disconnect
        }
    }

    /**
     * Power is flipped locally before the command is queued. A later command-21 reply in parseData
     * can set it again.
     */
    fun onChangeOpenState() {
        isOpen.value = !isOpen.value
        var newOpenOrCloseData = BleDataUtil.getInstance().getNewOpenOrCloseData(0, isOpen.value);
        BleDeviceUtil.getInstance().addEndData(newOpenOrCloseData);
        //更新状态数据
        TransferUtil.getInstance().updateDevicePropertiesIsPower(isOpen.value);
    }

    /**
     * The tab index also sets the ColorUtil label. For example, updateSelectButton(5) leaves
     * selectButton at 5 but sets the "颜色" label.
     */
    fun updateSelectButton(index: Int) {
        selectButton.value = index;
        when(index) {
            0 -> ColorUtil.getInstance().buttonIndex = "颜色"
            1 -> ColorUtil.getInstance().buttonIndex = "场景2"
            2 -> ColorUtil.getInstance().buttonIndex = "照明"
            3 -> ColorUtil.getInstance().buttonIndex = "音乐"
            else -> ColorUtil.getInstance().buttonIndex = "颜色"
        }
    }

    /**
     * Frames shorter than 9 bytes are dropped. Byte 1 is the command and byte 2 is the sub code,
     * and both are read as unsigned values in the range 0..255.
     */
    fun parseData(data: ByteArray) {
        if (data.size < 9) return

        var index1 = data[1].toInt()
        // Adding 256 turns a negative signed byte into its unsigned value, for example -21 becomes
        // 235.
        index1 = if (index1 < 0) index1 + 256 else index1
        var index2 = data[2].toInt()
        index2 = if (index2 < 0) index2 + 256 else index2

        when(index1) {
            21 -> {
                // 开关设置返回
                if (index2 == 2) {
                    // State is written on Main, so Compose state changes on the main thread
                    // whatever thread delivers the frame.
                    viewModelScope.launch(Dispatchers.Main) {
                        var power_off = data[3].toInt()
                        power_off = if (power_off < 0) power_off + 256 else power_off

                        // Only 0 and 15 change isOpen. Any other value keeps the previous state.
                        when(power_off) {
                            0 -> isOpen.value = false
                            15 -> isOpen.value = true
                        }
                    }
                }
            }
            // This branch reads up to index 10, so it needs 11 bytes. A frame of 9 or 10 bytes
            // passes the first check but is ignored here.
            22 -> {
                // 设备状态获取，读取到第 10 字节
                if (index2 == 2 && data.size >= 11) {
                    // 解析车灯状态
                    viewModelScope.launch(Dispatchers.Main) {
                        // 开关状态及开关时间
                        var openOrCloseState = data[3].toInt()
                        openOrCloseState = if (openOrCloseState < 0) openOrCloseState + 256 else openOrCloseState
                        // Only 0 and 1 set the flag. Other values keep the previous one.
                        when(openOrCloseState) {
                            0 -> timeViewModel.isOpen.value = false
                            1.toInt() -> timeViewModel.isOpen.value = true
                        }
                        var openHour = data[4].toInt()
                        // Hour and minute are stored as raw 0..255 values, with no range check.
                        timeViewModel.openHour.value = if (openHour < 0) openHour + 256 else openHour
                        var openMin = data[5].toInt()
                        timeViewModel.openMin.value = if (openMin < 0) openMin + 256 else openMin
                        var openWeek = data[6].toInt()
                        // The 0x7F mask keeps the low seven bits. For example, byte -1 becomes 255
                        // and then 127.
                        timeViewModel.openWeek.value = (if (openWeek < 0) openWeek + 256 else openWeek) and 0x7F

                        // 关闭状态及开关时间
                        var closeOrCloseState = data[7].toInt()
                        closeOrCloseState = if (closeOrCloseState < 0) closeOrCloseState + 256 else closeOrCloseState
                        when(closeOrCloseState) {
                            0 -> timeViewModel.isClose.value = false
                            1.toInt() -> timeViewModel.isClose.value = true
                        }
                        var closeHour = data[8].toInt()
                        timeViewModel.closeHour.value = if (closeHour < 0) closeHour + 256 else closeHour
                        var closeMin = data[9].toInt()
                        timeViewModel.closeMin.value = if (closeMin < 0) closeMin + 256 else closeMin
                        var closeWeek = data[10].toInt()
                        // The close week uses the same 0x7F mask as the open week.
                        timeViewModel.closeWeek.value = ((if (closeWeek < 0) closeWeek + 256 else closeWeek) and 0x7F)
                    }
                }
            }
        }
    }
}
