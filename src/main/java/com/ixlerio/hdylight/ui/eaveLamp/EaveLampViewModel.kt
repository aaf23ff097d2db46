/*
 * Holds the screen state for one lamp, or for a scene of several lamps, and keeps it in step with
 * Bluetooth traffic. The init block reads the shared TransferUtil singleton. With no single device
 * set, it takes the scene path and registers every scene MAC with BleDeviceUtil. Otherwise it
 * hooks data and connection callbacks for that device's identifier and queues a state request.
 * Replies come back through parseData, which writes power status into isOpen and timer settings
 * into timeViewModel on the main dispatcher. onChangeOpenState sends power changes the other way.
 */
package com.ixlerio.hdylight.ui.eaveLamp

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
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

class EaveLampViewModel : BaseLampViewModel() {

    val colorPageViewModel: EaveColorViewModel = EaveColorViewModel()

    /**
     * Filled by parseData from 0x16 frames, so the timer page shows the lamp's stored schedule.
     */
    val timeViewModel: TimeViewModel = TimeViewModel()

    //    页面数据
    var selectButton: MutableState<Int> = mutableStateOf(0)

    // isConnect 是响应式变量，值的变化会导致 UI 更新
    var isConnect: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Defaults to on until init copies deviceProperties.isPower or a 0x15 reply arrives.
     */
    var isOpen: MutableState<Boolean> = mutableStateOf(true)

//    音乐颜色
    var effectColors: List<Color> = ColorUtil.getInstance().effectColors

    init {
        val deviceProperties = TransferUtil.getInstance().deviceProperties
        if (deviceProperties != null) {
            isOpen.value = deviceProperties.isPower
        }
        // The scene path runs only when TransferUtil has no single device but does have sceneInfo.
        // If both are null, the name, connection flag and callbacks are all left untouched.
        if (TransferUtil.getInstance().device == null) {
            val sceneInfo = TransferUtil.getInstance().sceneInfo
            if (sceneInfo != null) {
                this.name.value = sceneInfo.name

                // In scene mode the screen is marked connected without checking any link.
                isConnect.value = true

                // 获取多灯列表
                val macList = sceneInfo.identifiers.split(",")

                BleDeviceUtil.getInstance().setConnectMacs(macList)
                // The entry log upload runs on IO, and a failure is only logged so it cannot break
                // the screen.
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        val str: String = "进入Eave Lamp(RGB)场景：" + sceneInfo.name
                        RetrofitClient.uploadString(str, null)
                    } catch (e: Exception) {
                        // 处理异常
                        Log.e("Error", "Operation failed: " + e.message)
                    }
                }
            }
        } else {
            val device = TransferUtil.getInstance().device

            // 把控制数据写到Android的状态中
            BleDeviceUtil.getInstance()
                .setDataCallback1 { mac: String, data: ByteArray ->
                    if (mac == device!!.identifier) {
                        this@EaveLampViewModel.parseData(data)
                    }
                }

            BleDeviceUtil.getInstance()
                .setStateCallback1 { mac: String, state: Int ->
                    if (mac == device!!.identifier) {
                        // State 0 means disconnected. Any other value counts as connected and
                        // queues a state query, so power status is refreshed after each reconnect.
                        if (state == 0) {
                            isConnect.value = false
                        } else {
                            isConnect.value = true
                            BleDeviceUtil.getInstance()
                                .addEndData(BleDataUtil.getInstance().getDeviceStateData())
                        }
                    }
                }

            this.name.value = device!!.rename

            // Reads the current link state at once. A state query is queued only if already
            // connected; otherwise the state callback sends one later.
            isConnect.value = BleDeviceUtil.getInstance().isConnect(device.identifier)
            if (isConnect.value) {
                BleDeviceUtil.getInstance()
                    .addEndData(BleDataUtil.getInstance().getDeviceStateData())
            }

            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val str: String = "进入Eave Lamp(RGB)设备：" + device.name
                    RetrofitClient.uploadString(str, device.identifier)
                } catch (e: Exception) {
                    // 处理异常
                    Log.e("Error", "Operation failed: " + e.message)
                }
            }
        }
    }

    /**
     * Because it reads the MutableState, a composable using this value is recomposed when the
     * connection changes.
     */
    val connectImageId: Int
        get() {
            if (isConnect.value) {
                return R.mipmap.connected
            } else {
                return R.mipmap.disconnected
            }
        }

    val connectStrToId: Int
        get() {
            if (isConnect.value) {
                return R.string.connect
            } else {
                return R.string.disconnect
            }
        }

    /**
     * Flips the local flag first so the command carries the new value, then stores it in
     * TransferUtil so deviceProperties matches the next time this screen opens.
     */
    fun onChangeOpenState() {
        isOpen.value = !isOpen.value
        BleDeviceUtil.getInstance()
            .addEndData(
                BleDataUtil.getInstance()
                    .getNewOpenOrCloseData(0, isOpen.value)
            )
        TransferUtil.getInstance().updateDevicePropertiesIsPower(isOpen.value)
    }

    /**
     * Index 0 and any value outside 1–3 fall back to the "颜色" label.
     */
    fun updateSelectButton(indexOf: Int) {
        selectButton.value = indexOf
        when (indexOf) {
            1 -> ColorUtil.getInstance().setButtonIndex("模式")

            2 -> ColorUtil.getInstance().setButtonIndex("音乐")

            3 -> ColorUtil.getInstance().setButtonIndex("场景1")

            else -> ColorUtil.getInstance().setButtonIndex("颜色")
        }
    }


    /**
     * 数据解析
     *
     * @param data
     */
    fun parseData(data: ByteArray) {
        // Frames shorter than 9 bytes are dropped. Byte 1 is the command and byte 2 is the
        // sub-command.
        if (data.size < 9) {
            return
        }
        // Kotlin bytes are signed, so 256 is added to negatives, e.g. 0x96 reads as -106 and
        // becomes 150.
        var command1 = data[1].toInt()
        if (command1 < 0) {
            command1 = command1 + 256
        }
        var command2 = data[2].toInt()
        if (command2 < 0) {
            command2 = command2 + 256
        }

        // Only commands 0x15 and 0x16 with sub-command 0x02 are acted on; every other frame is
        // ignored.
        when (command1) {
            // 开关状态
            0x15 ->
                if (command2 == 0x02) {
                    // Posted to the main dispatcher so the Compose state is written on the main
                    // thread, whatever thread delivered the frame.
                    this.viewModelScope.launch(Dispatchers.Main) {
                        var status = data[3].toInt()
                        if (status < 0) status = status + 256


                        // Any status other than 0x00 or 0x0f leaves isOpen unchanged.
                        when (status) {
                            0x00 -> isOpen.value = false

                            0x0f -> isOpen.value = true
                        }
                    }
                }

            // 定时开关信息
            0x16 ->
                if (command2 == 0x02 && data.size >= 11) {
                    // Requires 11 bytes because indexes 3–10 are read: on-enable, hour, minute and
                    // repeat, then the same four fields for off.
                    this.viewModelScope.launch(Dispatchers.Main) {
                        var openClose = data[3].toInt()
                        if (openClose < 0) openClose = openClose + 256

                        when (openClose) {
                            0x00 -> timeViewModel.isOpen.value = false

                            0x01 -> timeViewModel.isOpen.value = true
                        }
                        var openHour = data[4].toInt()
                        if (openHour < 0) openHour = openHour + 256
                        timeViewModel.openHour.value = openHour

                        var openMin = data[5].toInt()
                        if (openMin < 0) openMin = openMin + 256
                        timeViewModel.openMin.value = openMin

                        var openRepert = data[6].toInt()
                        if (openRepert < 0) openRepert = openRepert + 256
                        // Masking with 127 keeps the low seven bits, e.g. 0x85 (133) becomes 5.
                        timeViewModel.openWeek.value = openRepert and 127

                        var closeOpenClose = data[7].toInt()
                        if (closeOpenClose < 0) closeOpenClose = closeOpenClose + 256

                        // Enable values other than 0 or 1 leave isClose as it was. The hours and
                        // minutes are stored without any range check.
                        when (closeOpenClose) {
                            0x00 -> timeViewModel.isClose.value = false
                            0x01 -> timeViewModel.isClose.value = true
                        }
                        var closeHour = data[8].toInt()
                        if (closeHour < 0) closeHour = closeHour + 256
                        timeViewModel.closeHour.value = closeHour

                        var closeMin = data[9].toInt()
                        if (closeMin < 0) closeMin = closeMin + 256
                        timeViewModel.closeMin.value = closeMin

                        var closeRepert = data[10].toInt()
                        if (closeRepert < 0) closeRepert = closeRepert + 256
                        timeViewModel.closeWeek.value = closeRepert and 127
                    }
                }
        }
    }
}
