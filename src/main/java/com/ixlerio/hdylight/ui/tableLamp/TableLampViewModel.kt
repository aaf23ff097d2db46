/*
 * Drives the table lamp screen, and when it is built it binds either to a saved scene or to the
 * single device held in TransferUtil. On the device path it registers BLE data and state callbacks
 * that ignore other MACs. Data from this lamp goes to parseData, which decodes power replies into
 * isOpen and timer replies into timeViewModel. Every connect queues a device state request.
 * onChangeOpenState and updateSelectButton send commands through BleDeviceUtil's queue. The public
 * mutableStateOf fields are the shared state that Compose reads.
 */
package com.ixlerio.hdylight.ui.tableLamp

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.ui.BaseLampViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.TimeViewModel
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TableLampViewModel : BaseLampViewModel() {

    /**
     * Tab index as set by updateSelectButton. Values outside 0–4 are stored unchanged, even though
     * ColorUtil is told the color tab.
     */
    var selectButton = mutableStateOf(0)

    var isConnect = mutableStateOf(false)

    /**
     * Starts true and changes only when cached device properties, a toggle or a power reply say
     * otherwise.
     */
    var isOpen = mutableStateOf(true)

    /**
     * Child page models are created with the lamp, and each one fixes its own lightType in init.
     */
    val colorPageViewModel = TableColorViewModel()
    val lightingViewModel = TableLightingViewModel()

    val timeViewModel = TimeViewModel()

    /**
     * Computed on every read, so a composable that reads it follows isConnect with no extra state.
     */
    val connectImageId: Int
        get() = if (isConnect.value) R.mipmap.connected else R.mipmap.disconnected

    val connectStrToId: Int
        get() = if (isConnect.value) R.string.connect else R.string.disconnect

    init {
        // Seeds isOpen from cached properties before any BLE reply arrives. If there are none,
        // isOpen stays true.
        TransferUtil.getInstance().deviceProperties?.let {
            isOpen.value = it.isPower
        }

        // With no device, a scene is shown and marked connected. Its comma-separated identifiers
        // become the connect targets. The scene path skips the per-device callbacks, the state
        // request and the device report.
        if (TransferUtil.getInstance().device == null)  {
            TransferUtil.getInstance().sceneInfo?.let { sceneInfo ->
                name.value = sceneInfo.name
                isConnect.value = true
                BleDeviceUtil.getInstance().setConnectMacs(sceneInfo.identifiers.split(","))

                //上报设备信息
                viewModelScope.launch(Dispatchers.IO) {  // 使用IO线程进行网络操作
                    try {
                        val string = "进入Table Lamp(RGBCW)场景：${sceneInfo.name}"
                        RetrofitClient.uploadString(string, null)
                    } catch (e: Exception) {
                        Log.e("Error", "Operation failed: ${e.message}")  // 捕获并记录异常
                    }
                }
            }
        } else {

        val device = TransferUtil.getInstance().device

        // The else branch was chosen because device was non-null, and the captured val cannot
        // change afterwards. Frames from any other MAC are dropped.
        BleDeviceUtil.getInstance().setDataCallback1 { mac, data ->
            if (mac == device!!.identifier) {
                parseData(data)
            }
        }

        BleDeviceUtil.getInstance().setStateCallback1 { mac, value ->
            if (mac == device!!.identifier) {
                // A state value of 0 means disconnected here. Any other value counts as connected
                // and queues a fresh state request, so power state is read again after each
                // reconnect.
                if (value == 0) {
                    isConnect.value = false
                }  else {
                    isConnect.value = true

                    BleDeviceUtil.getInstance().addEndData(BleDataUtil.getInstance().deviceStateData)
                }
            }
        }
        name.value = device!!.rename
        // The callback only covers later changes, so a link that is already up is read here and
        // queried at once.
        isConnect.value = BleDeviceUtil.getInstance().isConnect(device.identifier)
        if (isConnect.value) {
            BleDeviceUtil.getInstance().addEndData(BleDataUtil.getInstance().deviceStateData)
        }

        //上报设备信息
        viewModelScope.launch(Dispatchers.IO) {  // 使用IO线程进行网络操作
            try {
                val string = "进入Table Lamp(RGBCW)设备：${device.name}"
                RetrofitClient.uploadString(string, device.identifier)
            } catch (e: Exception) {
                Log.e("Error", "Operation failed: ${e.message}")  // 捕获并记录异常
            }
        }
        }
    }

    /**
     * The local state flips first, and the command is built from the new value. The value is then
     * saved to TransferUtil so a later TableLampViewModel starts from it.
     */
    fun onChangeOpenState() {
        isOpen.value = !isOpen.value

        BleDeviceUtil.getInstance().addEndData(BleDataUtil.getInstance().getNewOpenOrCloseData(0, isOpen.value))

        TransferUtil.getInstance().updateDevicePropertiesIsPower(isOpen.value)

    }

    /**
     * Frames shorter than 9 bytes are ignored. Byte 1 selects the type and byte 2 the command.
     * State changes are posted to Dispatchers.Main, whatever thread delivered the frame.
     */
    fun parseData(data: ByteArray) {
        if (data.size < 9) {
            return
        }

        // Bytes are signed in Kotlin, so negatives are shifted into 0–255. For example, 0x95 reads
        // as -107 and becomes 149.
        var type = data[1].toInt()
        if (type < 0) {
            type += 256
        }

        var cmd = data[2].toInt()
        if (cmd < 0) {
            cmd += 256
        }

        when (type) {
            0x15 -> when (cmd) {
                0x02->  {
                    viewModelScope.launch(Dispatchers.Main) {
                        var ret = data[3].toInt()
                        if (ret < 0) {
                            ret += 256
                        }
                        // Only 0x00 and 0x0f change the power state; any other value leaves isOpen
                        // as it was.
                        when(ret) {
                            0x00 -> {
                                isOpen.value = false
                            }
                            0x0f -> {
                                isOpen.value = true
                            }
                            else -> {}
                        }
                    }
                }
                else -> {}
            }
            0x16 -> when (cmd) {
                0x02-> {
                    viewModelScope.launch(Dispatchers.Main) {
                        // the timer reply reads up to index 10
                        if (data.size < 11) {
                            return@launch
                        }

                        // Bytes 3–6 hold the on flag, hour, minute and week value, and bytes 7–10
                        // hold the same for off. Hours and minutes are stored without any range
                        // check.
                        var openState = data[3].toInt()
                        if (openState < 0) {
                            openState += 256
                        }
                        // Flags other than 0x00 or 0x01 leave timeViewModel.isOpen unchanged.
                        when(openState) {
                            0x00 -> {
                                timeViewModel.isOpen.value = false
                            }

                            0x01 -> {
                                timeViewModel.isOpen.value = true
                            }
                            else -> {}
                        }

                        var openHour = data[4].toInt()
                        if (openHour < 0) {
                            openHour += 256
                        }
                        timeViewModel.openHour.value = openHour

                        var openMin = data[5].toInt()
                        if (openMin < 0) {
                            openMin += 256
                        }
                        timeViewModel.openMin.value = openMin

                        var openValue = data[6].toInt()
                        if (openValue < 0) {
                            openValue += 256
                        }
                        // Only the low seven bits are kept. For example, 0x85 becomes 0x05 and
                        // 0xFF becomes 0x7F.
                        openValue = openValue and 0x7f
                        timeViewModel.openWeek.value = openValue

                        var closeState = data[7].toInt()
                        if (closeState < 0) {
                            closeState += 256
                        }
                        when(closeState) {
                            0x00 -> {
                                timeViewModel.isClose.value = false
                            }

                            0x01 -> {
                                timeViewModel.isClose.value = true
                            }
                            else -> {}
                        }

                        var closeHour = data[8].toInt()
                        if (closeHour < 0) {
                            closeHour += 256
                        }
                        timeViewModel.closeHour.value = closeHour

                        var closeMin = data[9].toInt()
                        if (closeMin < 0) {
                            closeMin += 256
                        }
                        timeViewModel.closeMin.value = closeMin

                        var closeValue = data[10].toInt()
                        if (closeValue < 0) {
                            closeValue += 256
                        }
                        // Same seven-bit mask as the on value, so the top bit of byte 10 never
                        // reaches closeWeek.
                        closeValue = closeValue and 0x7f
                        timeViewModel.closeWeek.value = closeValue
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Records the tab, then either tells ColorUtil which mode label is active or, for tab 4,
     * queries the device.
     */
    fun updateSelectButton(index: Int) {
        selectButton.value = index

        when(index) {
            0 -> ColorUtil.getInstance().setButtonIndex("颜色")
            1 -> ColorUtil.getInstance().setButtonIndex("场景2")
            2 -> ColorUtil.getInstance().setButtonIndex("照明")
            3 -> ColorUtil.getInstance().setButtonIndex("音乐")
            4 -> {
                // The timer tab skips setButtonIndex, so ColorUtil keeps the previous tab's label.
                // It only queues a timer state request.
                BleDeviceUtil.getInstance().addEndData(BleDataUtil.getInstance().deviceTimeStateData)
            }
            else -> ColorUtil.getInstance().setButtonIndex("颜色")
        }
    }

}
