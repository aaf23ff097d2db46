/*
 * Drives a wall lamp screen for either one Bluetooth device or a scene made of several devices,
 * chosen in init by whether TransferUtil holds a device. For a single device, init registers data
 * and state callbacks on BleDeviceUtil that only accept events from that device's identifier.
 * Incoming bytes flow through parseData into the Compose state of this class and of timeViewModel,
 * while user actions (power toggle, tab change) send commands back through BleDeviceUtil. Entering
 * the screen also reports a text log through RetrofitClient on the IO dispatcher.
 */
package com.ixlerio.hdylight.ui.wallLamp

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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WallLampViewModel : BaseLampViewModel() {
    /**
     * Index of the selected tab; updateSelectButton handles 0 to 4, and any other value is treated
     * like 0.
     */
    var selectButton = mutableStateOf(0)
    var isConnect = mutableStateOf(false)
    /**
     * Starts true, but init replaces it with the stored power flag whenever TransferUtil has
     * device properties.
     */
    var isOpen = mutableStateOf(true)
    val colorPageViewModel = WallColorViewModel()
    val lightingViewModel = WallLightingViewModel()
    val timeViewModel = TimeViewModel()

    init {
        // Runs before the device/scene branch, so both paths start from the last stored power
        // state.
        TransferUtil.getInstance().deviceProperties?.let {
            isOpen.value = it.isPower
        }

        // A null device means a scene is shown: the screen is marked connected without checking
        // any link, and all comma-separated identifiers of the scene become the target MACs.
        if (TransferUtil.getInstance().device == null) {
            TransferUtil.getInstance().sceneInfo?.let {
                name.value = it.name
                isConnect.value = true
                val arr = (it.identifiers).split(",")
                BleDeviceUtil.getInstance().setConnectMacs(arr)

                // 上报进入场景
                viewModelScope.launch(Dispatchers.IO) {
                    // Upload failures are caught and only logged, so a network error never breaks
                    // opening the screen.
                    try {
                        if (it.type == 0) {
                            RetrofitClient.uploadString(
                                "进入Wall Lamp(RGBW)场景：${it.name}",
                                null
                            )
                        } else {
                            RetrofitClient.uploadString(
                                "进入Wall Lamp(RGBWW)场景：${it.name}",
                                null
                            )
                        }
                    } catch (e: Exception) {
                        Log.e("Error", "Operation failed: ${e.message}")
                    }
                }
            }
        } else {
            val device = TransferUtil.getInstance().device
            // Both callbacks capture the device; device is non-null in this branch, so the !!
            // cannot fail here, and events whose mac differs from its identifier are ignored.
            BleDeviceUtil.getInstance().setDataCallback1 { mac, data ->
                if (mac == device!!.identifier) {
                    parseData(data)
                }
            }

            BleDeviceUtil.getInstance().setStateCallback1 { mac, state ->
                if (mac == device!!.identifier) {
                    // State 0 means disconnected; any other value counts as connected and triggers
                    // a fresh state query so the UI catches up after a reconnect.
                    if (state == 0) {
                        isConnect.value = false
                    } else {
                        isConnect.value = true
                        // Devices whose name contains ELBU or MELK are queried with getELBUState
                        // addressed to their identifier; all others get a generic state request
                        // queued with addEndData, which takes no identifier.
                        if (device.name.contains("ELBU") || device.name.contains("MELK")) {
                            BleDeviceUtil.getInstance()
                                .getELBUState(
                                    BleDataUtil.getInstance().getELBUDeviceStateData(),
                                    device.identifier
                                )
                        } else {
                            BleDeviceUtil.getInstance()
                                .addEndData(BleDataUtil.getInstance().getDeviceStateData())
                        }
                    }
                }
            }

            name.value = device!!.rename
            // Initial connection comes from BleDeviceUtil, not from the state callback, because
            // the link may already be up before this ViewModel exists.
            isConnect.value =
                BleDeviceUtil.getInstance().isConnect(device.identifier)
            // Same query as in the state callback, so an already connected lamp reports its state
            // without waiting for a reconnect.
            if (isConnect.value) {
                if (device.name.contains("ELBU") || device.name.contains("MELK")) {
                    BleDeviceUtil.getInstance()
                        .getELBUState(
                            BleDataUtil.getInstance().getELBUDeviceStateData(),
                            device.identifier
                        )
                } else {
                    BleDeviceUtil.getInstance()
                        .addEndData(BleDataUtil.getInstance().getDeviceStateData())
                }
            }
            // 上报进入设备
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    if (device.type == 0) {
                        RetrofitClient.uploadString(
                            "进入Wall Lamp(RGBW)设备：${device.name}",
                            device.identifier
                        )
                    } else {
                        RetrofitClient.uploadString(
                            "进入Wall Lamp(RGBWW)设备：${device.name}",
                            device.identifier

                        )
                    }
                } catch (e: Exception) {
                    Log.e("Error", "Operation failed: ${e.message}")
                }
            }
        }
    }

    /**
     * A getter instead of a stored value, so each read reflects the current isConnect.
     */
    val connectImageId: Int get() {
        return if (isConnect.value) {
            R.mipmap.connected
        } else {
            R.mipmap.disconnected
        }
    }

    val connectStrToId: Int get() {
        return if (isConnect.value) {
            R.string.connect
        } else {
            R.string.disconnect
        }
    }

    /**
     * The flag is flipped first so the command and the stored power value both use the new state,
     * e.g. true becomes false and a close command is sent.
     */
    fun onChangeOpenState() {
        isOpen.value = !isOpen.value
        BleDeviceUtil.getInstance()
            .addEndData(BleDataUtil.getInstance().getNewOpenOrCloseData(0, isOpen.value))

        TransferUtil.getInstance().updateDevicePropertiesIsPower(isOpen.value)
    }

    /**
     * Tabs 0 to 3 and any other index only pass a label string to ColorUtil; tab 4 skips ColorUtil
     * and instead asks the device for its timer settings.
     */
    fun updateSelectButton(index: Int) {
        selectButton.value = index
        when (index) {
            0 -> {
                ColorUtil.getInstance().setButtonIndex("颜色")
            }

            1 -> {
                ColorUtil.getInstance().setButtonIndex("场景2")
            }

            2 -> {
                ColorUtil.getInstance().setButtonIndex("照明")
            }

            3 -> {
                ColorUtil.getInstance().setButtonIndex("音乐")
            }

            4 -> {
                // With no single device (scene mode) the timer tab sends nothing.
                TransferUtil.getInstance().device?.let { device ->
                    if (device.name.contains("ELBU") || device.name.contains("MELK")) {
                        // ELBU/MELK devices get two timer queries: one built with 15 now and one
                        // built with 0 after 800 ms, on the Default dispatcher so the wait does
                        // not block the caller.
                        BleDeviceUtil.getInstance()
                            .getELBUState(
                                BleDataUtil.getInstance().getELBUDeviceTimeStateData(15),
                                device.identifier
                            )
                        viewModelScope.launch(Dispatchers.Default) {
                            delay(800)
                            BleDeviceUtil.getInstance()
                                .getELBUState(
                                    BleDataUtil.getInstance().getELBUDeviceTimeStateData(0),
                                    device.identifier
                                )
                        }
                    } else {
                        BleDeviceUtil.getInstance()
                            .addEndData(BleDataUtil.getInstance().getDeviceTimeStateData())
                    }
                }
            }

            else -> {
                ColorUtil.getInstance().setButtonIndex("颜色")
            }
        }
    }

    /**
     * Packets shorter than 9 bytes are dropped; bytes are read at fixed offsets, with data[1]
     * picking the reply type and data[2] a control value that each branch checks before touching
     * state.
     */
    fun parseData(data: ByteArray) {
        if (data.size >= 9) {
            // Kotlin bytes are signed, so adding 256 to negative values yields 0..255; for example
            // byte 0xFF reads as -1 and becomes 255. The same conversion repeats for every field
            // below.
            val command = data[1].toInt().let {
                if (it < 0) {
                    it + 256
                } else {
                    it
                }
            }
            val control = data[2].toInt().let {
                if (it < 0) {
                    it + 256
                } else {
                    it
                }
            }

            when (command) {
                // Only data[3] values 0 and 15 change isOpen; any other value leaves it as it is.
                // The update runs on Main because Compose state is written there.
                0, 21 -> {    // 开关状态返回
                    if (control == 2) {
                        viewModelScope.launch(Dispatchers.Main) {
                            when (data[3].toInt().let {
                                if (it < 0) {
                                    it + 256
                                } else {
                                    it
                                }
                            }) {
                                0 -> {
                                    isOpen.value = false
                                }

                                15 -> {
                                    isOpen.value = true
                                }
                            }
                        }
                    }
                }

                22 -> {     // 查询定时返回
                    // This reply reads up to data[10], so it needs at least 11 bytes beyond the
                    // general 9-byte check; shorter packets are ignored.
                    if (control == 2 && data.size >= 11) {
                        viewModelScope.launch(Dispatchers.Main) {
                            // Enable flags here come from separate bytes (data[3] for opening,
                            // data[7] for closing); only 0 and 1 are mapped, other values keep the
                            // previous flag.
                            when (data[3].toInt().let {
                                if (it < 0) {
                                    it + 256
                                } else {
                                    it
                                }
                            }) {
                                0 -> {
                                    timeViewModel.isOpen.value = false
                                }

                                1 -> {
                                    timeViewModel.isOpen.value = true
                                }

                            }
                            timeViewModel.openHour.value =
                                data[4].toInt().let {
                                    if (it < 0) {
                                        it + 256
                                    } else {
                                        it
                                    }
                                }
                            timeViewModel.openMin.value =
                                data[5].toInt().let {
                                    if (it < 0) {
                                        it + 256
                                    } else {
                                        it
                                    }
                                }
                            // The top bit is masked off so only the low 7 bits are kept as the
                            // weekday set, e.g. 0x85 (133) becomes 5.
                            timeViewModel.openWeek.value =
                                (data[6].toInt().let {
                                    if (it < 0) {
                                        it + 256
                                    } else {
                                        it
                                    }
                                }) and 0x7F

                            when (data[7].toInt().let {
                                if (it < 0) {
                                    it + 256
                                } else {
                                    it
                                }
                            }) {
                                0 -> {
                                    timeViewModel.isClose.value = false
                                }

                                1 -> {
                                    timeViewModel.isClose.value = true
                                }

                            }
                            timeViewModel.closeHour.value =
                                data[8].toInt().let {
                                    if (it < 0) {
                                        it + 256
                                    } else {
                                        it
                                    }
                                }
                            timeViewModel.closeMin.value =
                                data[9].toInt().let {
                                    if (it < 0) {
                                        it + 256
                                    } else {
                                        it
                                    }
                                }
                            timeViewModel.closeWeek.value =
                                (data[10].toInt().let {
                                    if (it < 0) {
                                        it + 256
                                    } else {
                                        it
                                    }
                                }) and 0x7F
                        }
                    }
                }

                10 -> {  // 开关定时设置返回
                    // Unlike the timer query reply, this one carries a single timer: data[3] equal
                    // to 15 fills the opening timer fields, and any other value fills the closing
                    // timer fields.
                    if (control == 3) {
                        val switchType = data[3].toInt().let {
                            if (it < 0) {
                                it + 256
                            } else {
                                it
                            }
                        }

                        if (switchType == 15) {  // 开定时
                            val hour = data[4].toInt().let {
                                if (it < 0) {
                                    it + 256
                                } else {
                                    it
                                }
                            }
                            val min = data[5].toInt().let {
                                if (it < 0) {
                                    it + 256
                                } else {
                                    it
                                }
                            }
                            // 最高位为启用标志，低7位为星期
                            val weekValue = data[6].toInt().let {
                                if (it < 0) {
                                    it + 256
                                } else {
                                    it
                                }
                            }

                            timeViewModel.openHour.value = hour
                            timeViewModel.openMin.value = min
                            timeViewModel.openWeek.value = weekValue and 0x7F
                            // The enable flag is the top bit of the week byte: 133 (0x85) gives
                            // weekday bits 5 and enabled true, while 5 gives weekday bits 5 and
                            // enabled false.
                            if (weekValue >= 128) {
                                timeViewModel.isOpen.value = true
                            } else {
                                timeViewModel.isOpen.value = false
                            }
                        } else { // 关定时
                            val hour = data[4].toInt().let {
                                if (it < 0) {
                                    it + 256
                                } else {
                                    it
                                }
                            }
                            val min = data[5].toInt().let {
                                if (it < 0) {
                                    it + 256
                                } else {
                                    it
                                }
                            }
                            val weekValue = data[6].toInt().let {
                                if (it < 0) {
                                    it + 256
                                } else {
                                    it
                                }
                            }

                            timeViewModel.closeHour.value = hour
                            timeViewModel.closeMin.value = min
                            timeViewModel.closeWeek.value = weekValue and 0x7F
                            // Same top-bit rule as the opening timer, applied to isClose.
                            if (weekValue >= 128) {
                                timeViewModel.isClose.value = true
                            } else {
                                timeViewModel.isClose.value = false
                            }
                        }
                    }
                }
            }
        }
    }
}
