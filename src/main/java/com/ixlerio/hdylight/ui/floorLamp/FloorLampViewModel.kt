/*
 * Drives the floor-lamp screen. At construction it takes one of two entry paths. If TransferUtil
 * holds no device, it is a scene entry: the name comes from sceneInfo and the comma-split
 * identifiers go to BleDeviceUtil. Otherwise it is a device entry: data and state callbacks are
 * filtered by the device identifier, and a status request is sent if the device is connected.
 * Incoming BLE frames pass through parseData, which reads unsigned bytes by address and function
 * code and writes power and timer values into Compose state held here and in timeViewModel. User
 * actions send frames through BleDeviceUtil, and both entry paths log the entry through
 * RetrofitClient on the IO dispatcher, logging and discarding any exception.
 */
package com.ixlerio.hdylight.ui.floorLamp

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.ui.BaseLampViewModel
import com.ixlerio.hdylight.ui.floorLamp.viewModel.FloorColorViewModel
import com.ixlerio.hdylight.ui.lamp.viewModel.TimeViewModel
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FloorLampViewModel : BaseLampViewModel() {
    val colorPageViewModel = FloorColorViewModel()
    val timeViewModel = TimeViewModel()
    /**
     * Tab index written by updateSelectButton; 0 and any index outside 1 to 4 fall to the else
     * branch there.
     */
    var selectButton: MutableState<Int> = mutableStateOf(0)
    var isConnect: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Starts true, is replaced by the stored isPower flag when deviceProperties exists, and later
     * by power frames decoded in parseData.
     */
    var isOpen: MutableState<Boolean> = mutableStateOf(true)
    var effectColors: List<Color> = ColorUtil.instance.effectColors

    init {
        // Runs before the entry branch, so scene and device entries both show the stored power
        // flag.
        TransferUtil.instance.deviceProperties?.let {
            isOpen.value = it.isPower
        }
        // A null device marks a scene entry; a non-null one marks a device entry.
        if (TransferUtil.instance.device == null) {
            //表示是场景进来的点击
            TransferUtil.instance.sceneInfo?.let {
                name.value = it.name
                // The scene path marks itself connected without asking BleDeviceUtil and registers
                // no data or state callback.
                isConnect.value = true
                // For example, identifiers "A,B" become the list ["A", "B"] handed to
                // BleDeviceUtil.
                val macs = it.identifiers.split(",")
                BleDeviceUtil.instance.setConnectMacs(macs)
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        // Sends the scene name with a null identifier; an exception is only
                        // logged, so a failed upload never reaches the screen.
                        RetrofitClient.uploadString("进入Floor Lamp(RGBW)场景：${it.name}", null)
                    } catch (e: Exception) {
                        Log.e("Error", "Operation failed: ${e.message}")
                    }
                }

            }
        } else {
            //表示是设备进来的点击
            val model = TransferUtil.instance.device!!
            // Both callbacks compare the MAC with this device's identifier, so frames and state
            // changes from other devices are ignored.
            BleDeviceUtil.instance.setDataCallback1 { mac, data ->
                if (mac == model.identifier) {
                    parseData(data)
                }
            }
            BleDeviceUtil.instance.setStateCallback1 { mac, state ->
                if (mac == model.identifier) {
                    // State 0 counts as disconnected. Any other value counts as connected and
                    // sends a fresh status request, so each reconnect refreshes the power state.
                    if (state == 0) {
                        isConnect.value = false
                    } else {
                        isConnect.value = true
                        // Names containing ELBU or MELK get an ELBU frame addressed to this
                        // identifier through getELBUState. Other names queue the generic
                        // deviceStateData frame through addEndData, which takes no identifier.
                        if (model.name.contains("ELBU") || model.name.contains("MELK")) {
                            //需要发iot获取状态
                            BleDeviceUtil.instance.getELBUState(
                                BleDataUtil.instance.getELBUDeviceStateData(),
                                model.identifier
                            )
                        } else {
                            BleDeviceUtil.instance.addEndData(BleDataUtil.instance.deviceStateData)
                        }
                    }
                }
            }
            name.value = model.rename
            // The connection is read once here; after this, only the state callback changes
            // isConnect.
            isConnect.value = BleDeviceUtil.instance.isConnect(model.identifier)
            if (isConnect.value) {
                if (model.name.contains("ELBU") || model.name.contains("MELK")) {
                    //需要发iot获取状态
                    BleDeviceUtil.instance.getELBUState(
                        BleDataUtil.instance.getELBUDeviceStateData(),
                        model.identifier
                    )
                } else {
                    // Same request as in the state callback, sent at once when the device is
                    // already connected on entry.
                    BleDeviceUtil.instance.addEndData(BleDataUtil.instance.deviceStateData)
                }
            }
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // Unlike the scene path, this upload carries the device identifier.
                    RetrofitClient.uploadString("进入Floor Lamp(RGBW)设备：${model.name}", model.identifier)
                } catch (e: Exception) {
                    Log.e("Error", "Operation failed: ${e.message}")
                }
            }

        }
    }

    /**
     * A computed getter that reads isConnect on each access, so Compose code using it follows
     * connection changes.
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
     * Flips the flag before sending, so the UI changes without waiting for a reply. For example,
     * true becomes false and sends getNewOpenOrCloseData(0, false). The new value is then stored
     * in TransferUtil, where the next init reads it as isPower.
     */
    fun onChangeOpenState(){
        isOpen.value = !isOpen.value
        BleDeviceUtil.instance.addEndData(BleDataUtil.instance.getNewOpenOrCloseData(0,isOpen.value))

        TransferUtil.instance.updateDevicePropertiesIsPower(isOpen.value)
    }

    /**
     * Indices 1 to 3 and the else branch set a ColorUtil label. Index 4 sets none, so ColorUtil
     * keeps its previous label.
     */
    fun updateSelectButton(index: Int) {
        selectButton.value = index
        when (index) {
            1 -> {
                //模式
                ColorUtil.instance.setButtonIndex("模式")

            }

            2 -> {
                ColorUtil.instance.setButtonIndex("音乐")
            }

            3 -> {
                ColorUtil.instance.setButtonIndex("场景1")
            }

            4 -> {
                // On a scene entry there is no device, so the timer tab sends nothing.
                val model = TransferUtil.instance.device
                if (model != null) {
                    if (model.name.contains("ELBU") || model.name.contains("MELK")) {
                        //需要发iot获取状态
                        BleDeviceUtil.instance.getELBUState(
                            BleDataUtil.instance.getELBUDeviceTimeStateData(15),
                            model.identifier
                        )
                        // ELBU/MELK devices get two timer queries, with argument 15 first and 0
                        // after 800 ms on the Default dispatcher. In parseData's address-10
                        // branch, subCode 15 fills the open-timer fields and any other subCode
                        // fills the close-timer fields.
                        viewModelScope.launch(Dispatchers.Default) {
                            delay(800)
                            BleDeviceUtil.instance.getELBUState(
                                BleDataUtil.instance.getELBUDeviceTimeStateData(
                                    0
                                ), model.identifier
                            )
                        }
                    } else {
                        BleDeviceUtil.instance.addEndData(BleDataUtil.instance.deviceTimeStateData)
                    }
                }
            }

            else -> ColorUtil.instance.setButtonIndex("颜色")
        }
    }

    /**
     * Frames shorter than 9 bytes are dropped. Byte 1 is the address, byte 2 is the function, and
     * the payload starts at byte 3. Each byte is widened as unsigned, so 0xF0, read as -16,
     * becomes 240. Unknown addresses or functions change nothing.
     */
    fun parseData(data: ByteArray) {
        if (data.size < 9) {
            return
        }
        var address = data[1].toInt()
        if (address < 0) {
            address += 256
        }
        var function = data[2].toInt()
        if (function < 0) {
            function += 256
        }
        when (address) {
            // Addresses 0 and 21 decode the same power reply. With function 0x02, subCode 0x00
            // means off, 0x0F means on, and other values leave isOpen unchanged. The state write
            // is launched on the Main dispatcher.
            0 -> {
                //获取开机状态
                if (function == 0x02) {
                    viewModelScope.launch(Dispatchers.Main) {
                        var subCode = data[3].toInt()
                        if (subCode < 0) {
                            subCode += 256
                        }
                        when (subCode) {
                            0x00 -> {
                                isOpen.value = false
                            }

                            0x0F -> {
                                isOpen.value = true
                            }

                            else -> {

                            }
                        }
                    }

                }
            }

            // Unlike the other branches, address 10 writes timeViewModel on the calling thread
            // instead of launching on Main.
            10 -> {
                //获取指定闹钟的时间
                if (function == 0x03) {
                    var subCode = data[3].toInt()
                    if (subCode < 0) {
                        subCode += 256
                    }
                    // Subcode 15 fills the open timer; every other value fills the close timer.
                    if (subCode == 15) {
                        //闹钟打开
                        timeViewModel.openHour.value = data[4].toInt().let { if (it < 0) it + 256 else it }
                        timeViewModel.openMin.value = data[5].toInt().let { if (it < 0) it + 256 else it }
                        var openWeek = data[6].toInt()
                        if (openWeek < 0) {
                            openWeek += 256
                        }
                        // The week byte's low 7 bits form the day mask, and its top bit is the
                        // enable flag. For example, 0x83 (131) gives week 3 and enabled true,
                        // while 0x03 gives week 3 and enabled false.
                        timeViewModel.openWeek.value = (openWeek and 0b01111111)
                        if (openWeek >= 128) {
                            timeViewModel.isOpen.value = true
                        } else {
                            timeViewModel.isOpen.value = false
                        }
                    } else {
                        timeViewModel.closeHour.value = data[4].toInt().let { if (it < 0) it + 256 else it }
                        timeViewModel.closeMin.value = data[5].toInt().let { if (it < 0) it + 256 else it }
                        var closeWeek = data[6].toInt()
                        if (closeWeek < 0) {
                            closeWeek += 256
                        }
                        // Same split as the open timer: 0x85 (133) gives closeWeek 5 with isClose
                        // true.
                        timeViewModel.closeWeek.value = (closeWeek and 0b01111111)
                        if (closeWeek >= 128) {
                            timeViewModel.isClose.value = true
                        } else {
                            timeViewModel.isClose.value = false
                        }
                    }
                }
            }

            // Same decoding as address 0.
            21 -> {
                //这是获取开机状态
                if (function == 0x02) {
                    viewModelScope.launch(Dispatchers.Main) {
                        var subCode = data[3].toInt()
                        if (subCode < 0) {
                            subCode += 256
                        }
                        when (subCode) {
                            0x00 -> {
                                isOpen.value = false
                            }

                            0x0F -> {
                                isOpen.value = true
                            }

                            else -> {

                            }
                        }
                    }

                }
            }

            // Reads up to index 10, so it needs 11 bytes; the 9-byte check at the top is not
            // enough here. Layout: byte 3 is the open enable, bytes 4 to 6 are the open hour,
            // minute and week, byte 7 is the close enable, and bytes 8 to 10 are the close hour,
            // minute and week.
            22 -> {
                //闹钟
                if (function == 0x02 && data.size >= 11) {
                    viewModelScope.launch(Dispatchers.Main) {
                        var openValue = data[3].toInt()
                        if (openValue < 0) {
                            openValue += 256
                        }
                        // Here the enable comes from its own byte, 0x00 or 0x01, and any other
                        // value leaves isOpen unchanged.
                        when (openValue) {
                            0x00 -> {
                                timeViewModel.isOpen.value = false
                            }

                            0x01 -> {
                                timeViewModel.isOpen.value = true
                            }

                            else -> {

                            }
                        }
                        var hour = data[4].toInt()
                        if (hour < 0) {
                            hour += 256
                        }
                        timeViewModel.openHour.value = hour
                        var min = data[5].toInt()
                        if (min < 0) {
                            min += 256
                        }
                        timeViewModel.openMin.value = min
                        var week = data[6].toInt()
                        if (week < 0) {
                            week += 256
                        }
                        // The top bit is masked off but not used as an enable flag, unlike address
                        // 10. So 0x83 gives week 3 and enabled depends only on byte 3.
                        timeViewModel.openWeek.value = week and 0b01111111
                        var closeValue = data[7].toInt()
                        if (closeValue < 0) {
                            closeValue += 256
                        }
                        // Same 0x00/0x01 rule as the open enable, applied to isClose.
                        when (closeValue) {
                            0x00 -> {
                                timeViewModel.isClose.value = false
                            }

                            0x01 -> {
                                timeViewModel.isClose.value = true
                            }

                            else -> {

                            }
                        }
                        var hourClose = data[8].toInt()
                        if (hourClose < 0) {
                            hourClose += 256
                        }
                        timeViewModel.closeHour.value = hourClose
                        var minClose = data[9].toInt()
                        if (minClose < 0) {
                            minClose += 256
                        }
                        timeViewModel.closeMin.value = minClose
                        var weekClose = data[10].toInt()
                        if (weekClose < 0) {
                            weekClose += 256
                        }
                        // Day mask for the close timer, with the top bit stripped the same way as
                        // the open week.
                        timeViewModel.closeWeek.value = weekClose and 0b01111111
                    }
                }
            }
        }
    }

}
