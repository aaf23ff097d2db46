/*
 * Holds Compose state for an RGBWW table lamp screen: power, connection, the selected tab, and
 * child view models for color, lighting and timer. At construction the init block takes one of two
 * paths, depending on whether TransferUtil holds a device or a scene. With a device, it registers
 * BLE data and state callbacks that only act for that device's identifier, and those callbacks
 * feed parseData. With only a scene, it marks the screen connected and hands the scene's
 * identifiers to BleDeviceUtil. Power toggles and tab changes pass command bytes to
 * BleDeviceUtil.addEndData or record the choice in TransferUtil or ColorUtil.
 */
package com.ixlerio.hdylight.ui.table2Lamp

import android.bluetooth.BluetoothGatt
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.ui.BaseLampViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.TimeViewModel
import com.ixlerio.hdylight.ui.tableLamp.TableColorViewModel
import com.ixlerio.hdylight.ui.tableLamp.TableLightingViewModel
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Table Lamp(RGBWW) ViewModel
 *
 */
class Table2LampViewModel : BaseLampViewModel() {
    /**
     * Index of the selected tab. updateSelectButton gives indices 0 to 4 distinct handling, and
     * any other index gets the same label as 0.
     */
    var selectButton = mutableStateOf(0)
    val colorPageViewModel = TableColorViewModel()
    val lightingViewModel = TableLightingViewModel()
    val timeViewModel = TimeViewModel()
    var isConnect = mutableStateOf(false)
    /**
     * Starts true and is overwritten by deviceProperties.isPower in init, or later by a 0x15 frame
     * in parseData.
     */
    var isOpen = mutableStateOf(true)


    /**
     * Recomputed from isConnect on every read, so it always matches the current connection state.
     */
    val connectStrToId: Int
        get() {
            return if (isConnect.value) R.string.connect else R.string.disconnect
        }

    val connectImageId: Int
        get() {
            return if (isConnect.value) R.mipmap.connected else R.mipmap.disconnected
        }

    /**
     * The flag is flipped before the command is built, so the device command and TransferUtil both
     * receive the new value. For example, if isOpen was true, false is sent and stored.
     */
    fun onChangeOpenState() {
        isOpen.value = !isOpen.value
        BleDeviceUtil.getInstance().addEndData(
            BleDataUtil.getInstance()
                .getNewOpenOrCloseData(0, isOpen.value)
        )
        TransferUtil.getInstance().updateDevicePropertiesIsPower(isOpen.value)

    }

    /**
     * Index 4 sets no ColorUtil label and instead passes deviceTimeStateData to addEndData.
     * selectButton still becomes 4.
     */
    fun updateSelectButton(indexOf: Int) {
        selectButton.value = indexOf
        when (indexOf) {
            0 -> ColorUtil.getInstance().setButtonIndex("颜色")
            1 -> ColorUtil.getInstance().setButtonIndex("场景2")
            2 -> ColorUtil.getInstance().setButtonIndex("照明")
            3 -> ColorUtil.getInstance().setButtonIndex("音乐")
            4 -> BleDeviceUtil.getInstance()
                .addEndData(BleDataUtil.getInstance().deviceTimeStateData)

            else -> ColorUtil.getInstance().setButtonIndex("颜色")
        }


    }

    /**
     * deviceProperties is read before the device/scene branch, so isOpen reflects it on both
     * paths.
     */
    init {

        TransferUtil.getInstance().deviceProperties?.let {
            isOpen.value = it.isPower

        }
        val device = TransferUtil.getInstance().device
        // On the scene path no BLE callbacks are registered, so parseData is never wired up.
        // isConnect is set true without checking any link.
        if (device == null) {
            //从场景进入灯界面
            val sceneInfo = TransferUtil.getInstance().sceneInfo
            if (sceneInfo != null) {
                name.value = sceneInfo.name
                isConnect.value = true
                // For example, identifiers "A,B" becomes ["A", "B"]. split does not trim spaces
                // around the entries.
                val arrays = sceneInfo.identifiers.split(",")
                BleDeviceUtil.getInstance().setConnectMacs(arrays)
                // An upload failure is caught and logged, so it does not escape the coroutine.
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        RetrofitClient.uploadString("进入Table Lamp(RGBWW)场景：" + sceneInfo.name, null)
                    } catch (e: Exception) {
                        Log.e("Error", "Operation failed: ${e.message}")
                    }
                }

            }

        } else {
            // Frames whose identifier differs from this device's are dropped. parseData switches
            // to the Main dispatcher itself before it writes any state.
            BleDeviceUtil.getInstance().setDataCallback1 { identifier, data ->
                if (identifier == device.identifier) {
                    parseData(data)
                }
            }
            BleDeviceUtil.getInstance()
                .setStateCallback1 { identifier, stateData: Int ->
                    if (identifier == device.identifier) {
                        // Any state other than STATE_DISCONNECTED, including a connecting state,
                        // counts as connected and sends deviceStateData.
                        if (stateData == BluetoothGatt.STATE_DISCONNECTED) {
                            isConnect.value = false
                        } else {
                            isConnect.value = true
                            BleDeviceUtil.getInstance()
                                .addEndData(BleDataUtil.getInstance().deviceStateData)

                        }
                    }
                }

            name.value = device.rename
            // The initial status comes from BleDeviceUtil, and a state request is sent only when
            // already connected.
            isConnect.value = BleDeviceUtil.getInstance().isConnect(device.identifier)
            if (isConnect.value) {
                BleDeviceUtil.getInstance()
                    .addEndData(BleDataUtil.getInstance().deviceStateData)
            }
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    RetrofitClient.uploadString(
                        "进入Table Lamp(RGBWW)设备：" + device.name,
                        device.identifier
                    )
                } catch (e: Exception) {
                    Log.e("Error", "Operation failed: ${e.message}")
                }
            }
        }
    }

    /**
     * Frames shorter than 9 bytes are ignored. Byte 1 selects the command and byte 2 must be 0x02.
     * Only the 0x15 (power) and 0x16 (timer) commands change state, and every other value passes
     * through untouched.
     */
    fun parseData(data: ByteArray) {
        if (data.size < 9) {
            return
        }


        // 将 data[1] 从 byte 类型转换为 0 到 255 范围内的 int 类型
        var data1 = data[1].toInt()
        // Kotlin bytes are signed, so 0xF0 reads as -16 and adding 256 gives 240.
        if (data1 < 0) {
            data1 += 256
        }

        // 将 data[2] 从 byte 类型转换为 0 到 255 范围内的 int 类型
        var data2 = data[2].toInt()
        if (data2 < 0) {
            data2 += 256
        }
        when (data1) {
            0x15 -> {
                if (data2 == 0x02) {
                    viewModelScope.launch(Dispatchers.Main) {
                        var data3 = data[3].toInt()
                        if (data3 < 0) {
                            data3 += 256
                        }
                        // Only 0x00 and 0x0f change power. Any other value leaves isOpen as it
                        // was.
                        when (data3) {
                            0x00 -> {
                                isOpen.value = false
                            }

                            0x0f -> isOpen.value = true
                        }

                    }

                }

            }

            0x16 -> {
                // This frame reads up to index 10, so it needs 11 bytes; the earlier 9-byte check
                // alone would not be enough.
                if (data2 == 0x02 && data.size >= 11) {
                    viewModelScope.launch(Dispatchers.Main) {
                        var data3 = data[3].toInt()
                        if (data3 < 0) {
                            data3 += 256
                        }
                        when (data3) {
                            0x00 -> {
                                timeViewModel.isOpen.value = false
                            }

                            0x01 -> timeViewModel.isOpen.value = true
                        }
                        // Hour and minute are stored as raw unsigned bytes, with no range check.
                        timeViewModel.openHour.value = data[4].toInt().let { if (it < 0) it + 256 else it }
                        timeViewModel.openMin.value = data[5].toInt().let { if (it < 0) it + 256 else it }
                        // The 0x7F mask drops the top bit; for example, 0xFF becomes 255 and then
                        // 127.
                        timeViewModel.openWeek.value = data[6].toInt().let { if (it < 0) it + 256 else it }.and(0x7F)
                        // data3 is reused to read the close flag at index 7, which follows the
                        // same 0x00/0x01 rule as the open flag.
                        data3 = data[7].toInt()
                        if (data3 < 0) {
                            data3 += 256
                        }
                        when (data3) {
                            0x00 -> {
                                timeViewModel.isClose.value = false
                            }

                            0x01 -> timeViewModel.isClose.value = true
                        }

                        timeViewModel.closeHour.value =
                            data[8].toInt().let { if (it < 0) it + 256 else it }
                        timeViewModel.closeMin.value =
                            data[9].toInt().let { if (it < 0) it + 256 else it }
                        // The same unsigned conversion and 0x7F mask are applied as for openWeek.
                        timeViewModel.closeWeek.value =
                            data[10].toInt().let { if (it < 0) it + 256 else it }.and(0x7F)


                    }
                }

            }
        }

    }

}
