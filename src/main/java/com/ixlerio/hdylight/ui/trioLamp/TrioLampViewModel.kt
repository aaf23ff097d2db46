/*
 * Keeps the screen state of a lamp with upper, side and lower lights, or of a scene of several
 * such lamps, in step with BLE traffic. Construction first copies power, per-light switches and
 * timer settings from the device properties stored in TransferUtil. It then either binds to a
 * single device, filtering BLE callbacks by that device's identifier and queuing a state query,
 * or, when there is no device, targets the comma-separated MAC list of the current scene. Incoming
 * frames reach updateAllSwitch, which decodes power reports (command 21) and timer reports
 * (command 22) and writes them into this class and its color and time sub-view-models on the main
 * dispatcher. User actions flow the other way: onChangeOpenState queues a power frame and stores
 * the new flag, and updateSelectButton refreshes the tab being opened.
 */
package com.ixlerio.hdylight.ui.trioLamp

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.ui.BaseLampViewModel
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioColorViewModel
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioMusicViewModel
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioSceneViewModel
import com.ixlerio.hdylight.ui.trioLamp.viewModel.TrioTime2ViewModel
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.BleTrioDataUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TrioLampViewModel : BaseLampViewModel() {
    // 选择按钮
    var selectButton = mutableStateOf(0)
    /**
     * Master power flag, true until init or a power report overwrites it.
     */
    var isOpen = mutableStateOf(true)
    /**
     * Connection flag read by getConnectImageId and getConnectStrToId to pick the status icon and
     * text.
     */
    var isConnect = mutableStateOf(false)
    /**
     * Sub-view-models are wrapped in state; init and updateAllSwitch write into the instance held
     * at that moment, so a later replacement would not carry the seeded values.
     */
    var trioColorViewModel: MutableState<TrioColorViewModel> = mutableStateOf(TrioColorViewModel())
    var trioMusicViewModel: MutableState<TrioMusicViewModel> = mutableStateOf(TrioMusicViewModel())
    var trioSceneViewModel: MutableState<TrioSceneViewModel> = mutableStateOf(TrioSceneViewModel())
    var trioTimeViewModel: MutableState<TrioTime2ViewModel> = mutableStateOf(TrioTime2ViewModel())

    init {
        // When no properties are stored, every flag and timer field keeps its default value.
        val deviceProperties = TransferUtil.getInstance().deviceProperties
        deviceProperties?.let {
            isOpen.value = deviceProperties.isPower
            // Each light's on/off switch is copied into the color sub-view-model, separate from
            // the master flag set just above.
            trioColorViewModel.value.isOpenLowerLight.value = deviceProperties.isLowerPower
            trioColorViewModel.value.isOpenUpperLight.value = deviceProperties.isUpperPower
            trioColorViewModel.value.isOpenSideLight.value = deviceProperties.isSidePower

            // Each light has an open timer and a close timer, each with an enabled flag, hour,
            // minute and week value copied as stored; unlike updateAllSwitch, no 0x7F mask is
            // applied to the week here.
            trioTimeViewModel.value.isLowerOpen.value = deviceProperties.isOpenLowerTimer
            trioTimeViewModel.value.lowerOpenHour.value = deviceProperties.openLowerHour
            trioTimeViewModel.value.lowerOpenMin.value = deviceProperties.openLowerMin
            trioTimeViewModel.value.lowerOpenWeek.value = deviceProperties.openLowerDate

            trioTimeViewModel.value.isLowerClose.value = deviceProperties.isCloseLowerTimer
            trioTimeViewModel.value.lowerCloseHour.value = deviceProperties.closeLowerHour
            trioTimeViewModel.value.lowerCloseMin.value = deviceProperties.closeLowerMin
            trioTimeViewModel.value.lowerCloseWeek.value = deviceProperties.closeLowerDate

            trioTimeViewModel.value.isUpperOpen.value = deviceProperties.isOpenUpperTimer
            trioTimeViewModel.value.upperOpenHour.value = deviceProperties.openUpperHour
            trioTimeViewModel.value.upperOpenMin.value = deviceProperties.openUpperMin
            trioTimeViewModel.value.upperOpenWeek.value = deviceProperties.openUpperDate

            trioTimeViewModel.value.isUpperClose.value = deviceProperties.isCloseUpperTimer
            trioTimeViewModel.value.upperCloseHour.value = deviceProperties.closeUpperHour
            trioTimeViewModel.value.upperCloseMin.value = deviceProperties.closeUpperMin
            trioTimeViewModel.value.upperCloseWeek.value = deviceProperties.closeUpperDate

            trioTimeViewModel.value.isSideOpen.value = deviceProperties.isOpenSideTimer
            trioTimeViewModel.value.sideOpenHour.value = deviceProperties.openSideHour
            trioTimeViewModel.value.sideOpenMin.value = deviceProperties.openSideMin
            trioTimeViewModel.value.sideOpenWeek.value = deviceProperties.openSideDate

            trioTimeViewModel.value.isSideClose.value = deviceProperties.isCloseSideTimer
            trioTimeViewModel.value.sideCloseHour.value = deviceProperties.closeSideHour
            trioTimeViewModel.value.sideCloseMin.value = deviceProperties.closeSideMin
            trioTimeViewModel.value.sideCloseWeek.value = deviceProperties.closeSideDate
        }

        // A device takes priority; the scene is consulted only when no device is set.
        val device = TransferUtil.getInstance().device
        if (device != null) {
            // The callbacks receive frames and states for any MAC, so comparing against this
            // device's identifier keeps other devices' traffic out of this screen.
            BleDeviceUtil.getInstance().setDataCallback1 { mac, data ->
                if (mac == device.identifier) {
                    updateAllSwitch(data)
                }
            }
            BleDeviceUtil.getInstance().setStateCallback1 { mac, state ->
                if (mac == device.identifier) {
                    // A state of 0 means disconnected; every other value is treated as connected.
                    if (state == 0) {
                        isConnect.value = false
                    } else {
                        isConnect.value = true
                        // On each reconnect the state query (argument 2) is queued 100 ms later on
                        // the IO dispatcher, so the reply refreshes power and lights through
                        // updateAllSwitch.
                        viewModelScope.launch(Dispatchers.IO) {
                            delay(100)
                            BleDeviceUtil.getInstance()
                                .addEndData(
                                    BleTrioDataUtil.getInstance()
                                        .getTrioDeviceStateData(2)
                                )
                        }
                    }
                }
            }
            name.value = device.rename
            // The initial connection flag comes from the BLE layer; later changes arrive only
            // through the state callback above.
            isConnect.value = BleDeviceUtil.getInstance().isConnect(device.identifier)
            // The state query is queued right away, whether or not the device is connected at this
            // point.
            BleDeviceUtil.getInstance().addEndData(
                BleTrioDataUtil.getInstance().getTrioDeviceStateData(2)
            )
            /**
             * 上传设备
             */
            viewModelScope.launch(Dispatchers.IO) {
                // Any exception from the upload is only logged, so a network failure never changes
                // the screen state.
                try {
                    val logMessage = "进入Trio Lamp(RGBW)设备：${device.name}"
                    RetrofitClient.uploadString(logMessage, device.identifier)
                } catch (e: Exception) {
                    // 网络错误处理
                    Log.e("Error", "Operation failed: ${e.message}")
                }
            }

        } else {
            // With neither a device nor a scene, the name and connection flag keep their defaults
            // and no BLE callbacks are set.
            val sceneInfo = TransferUtil.getInstance().sceneInfo
            if (sceneInfo != null) {
                name.value = sceneInfo.name
                // A scene is shown as connected without asking the BLE layer.
                isConnect.value = true
                // For example "A,B" becomes ["A", "B"]; split does not trim, so spaces around the
                // commas stay in each MAC.
                val macs = sceneInfo.identifiers.split(",")
                BleDeviceUtil.getInstance().setConnectMacs(macs)

                /**
                 * 上传场景
                 */
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        val logMessage = "进入Trio Lamp(RGBW)场景：${sceneInfo.name}"
                        RetrofitClient.uploadString(logMessage, null)
                    } catch (e: Exception) {
                        // 网络错误处理
                        Log.e("Error", "Operation failed: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * Returns the drawable for the current connection flag, read at call time.
     */
    fun getConnectImageId(): Int {
        return if (isConnect.value) {
            R.mipmap.connected
        } else {
            R.mipmap.disconnected
        }
    }

    /**
     * Returns the string resource for the current connection flag, read at call time.
     */
    fun getConnectStrToId(): Int {
        return if (isConnect.value) {
            R.string.connect
        } else {
            R.string.disconnect
        }
    }

    fun onChangeOpenState() {
        // The flag is flipped before the frame is built, so the frame carries the new power value,
        // which is then also stored in TransferUtil's properties.
        isOpen.value = !isOpen.value
        BleDeviceUtil.getInstance()
            .addEndData(
                BleTrioDataUtil.getInstance()
                    .getTrioOpenOrCloseData(0, isOpen.value, 2)
            )
        TransferUtil.getInstance().updateDevicePropertiesIsPower(isOpen.value)
    }

    /**
     * 修改选择的按钮
     */
    fun updateSelectButton(indexOf: Int) {
        // The index is stored even for tabs with no case below.
        selectButton.value = indexOf
        when (indexOf) {
            1 -> {
                // Opening the music tab with its sub-selection at 1 or 2 re-applies that same
                // selection and queues the segmented frame with (0, 0); any other sub-selection
                // sends nothing.
                if (trioMusicViewModel.value.selectButton.value == 1 || trioMusicViewModel.value.selectButton.value == 2) {
                    trioMusicViewModel.value.onChangeSelectButton(trioMusicViewModel.value.selectButton.value)
                    BleDeviceUtil.getInstance()
                        .addEndData(BleTrioDataUtil.getInstance().getTrioIsSegmentedData(0, 0))
                }
            }

            3 -> {
                // Opening the time tab asks the time sub-view-model to load its timer data.
                trioTimeViewModel.value.getTimeData()
            }
        }
    }

    /**
     * Decodes one BLE frame from this device and updates power, light switches or timers; frames
     * with other command bytes are ignored.
     */
    fun updateAllSwitch(data: ByteArray) {
        // Frames shorter than 10 bytes are dropped and leave all state unchanged; a timer report
        // (22) carries its light at byte 12, so it needs at least 13.
        if (data.size >= 10) {
            // Bytes are signed in Kotlin, so negatives are shifted into 0..255: byte 0xFF reads as
            // -1 and becomes 255, while 0x15 stays 21.
            val homeCmd = if (data[1] < 0) (data[1] + 256) else data[1].toInt()
            val testCmd = if (data[2] < 0) (data[2] + 256) else data[2].toInt()

            // Command 21 is a power report whose sub-type sits in byte 2.
            if (homeCmd == 21) {
                // Decoding and state writes run in a coroutine on the main dispatcher, so they
                // take effect after the callback returns and on the main thread.
                viewModelScope.launch(Dispatchers.Main) {
                    var selectType = if (data[2] < 0) (data[2] + 256) else data[2].toInt()
                    // Only sub-type 2 is handled; other power sub-types change nothing.
                    if (selectType == 2) {
                        var entity = if (data[3] < 0) (data[3] + 256) else data[3].toInt()
                        // Byte 3 is master power: 0 turns it off, 15 turns it on, any other value
                        // leaves it unchanged.
                        when (entity) {
                            0 -> {
                                isOpen.value = false
                            }

                            15 -> {
                                isOpen.value = true
                            }
                        }

                        // Byte 4 is the upper light; 15 also forces master power on, while 0 turns
                        // off only this light and leaves master power as it is.
                        entity = if (data[4] < 0) (data[4] + 256) else data[4].toInt()
                        when (entity) {
                            0 -> {
                                trioColorViewModel.value.isOpenUpperLight.value = false
                            }

                            15 -> {
                                isOpen.value = true
                                trioColorViewModel.value.isOpenUpperLight.value = true
                            }
                        }

                        // Byte 5 is the side light, with the same 0 and 15 rule as the upper
                        // light.
                        entity = if (data[5] < 0) (data[5] + 256) else data[5].toInt()
                        when (entity) {
                            0 -> {
                                trioColorViewModel.value.isOpenSideLight.value = false
                            }

                            15 -> {
                                isOpen.value = true
                                trioColorViewModel.value.isOpenSideLight.value = true
                            }
                        }

                        // Byte 6 is the lower light, with the same 0 and 15 rule.
                        entity = if (data[6] < 0) (data[6] + 256) else data[6].toInt()
                        when (entity) {
                            0 -> {
                                trioColorViewModel.value.isOpenLowerLight.value = false
                            }

                            15 -> {
                                isOpen.value = true
                                trioColorViewModel.value.isOpenLowerLight.value = true
                            }
                        }
                    }
                }
            } else if (homeCmd == 22 && data.size > 12) {
                // Only timer sub-type 2 is decoded; other sub-types are ignored.
                when (testCmd) {
                    2 -> {
                        viewModelScope.launch(Dispatchers.Main) {
                            // Byte 3 is the open-timer enabled flag: 0 clears it, 1 sets it, any
                            // other value leaves it unchanged.
                            val type = if (data[3] < 0) (data[3] + 256) else data[3].toInt()
                            // 0: side, 1: upper, others: lower
                            val isUpDown = if (data[12] < 0) (data[12] + 256) else data[12].toInt()
                            // Byte 12 chooses which light's timer fields the rest of the frame
                            // fills.
                            if (isUpDown != 0) {
                                if (isUpDown == 1) {
                                    when (type) {
                                        0 -> {
                                            trioTimeViewModel.value.isUpperOpen.value = false
                                        }

                                        1 -> {
                                            trioTimeViewModel.value.isUpperOpen.value = true
                                        }
                                    }

                                    // Bytes 4, 5 and 6 are the open hour, minute and week, each
                                    // read as unsigned.
                                    var hour = (if (data[4] < 0) (data[4] + 256) else data[4].toInt())
                                    trioTimeViewModel.value.upperOpenHour.value = hour

                                    var min = (if (data[5] < 0) (data[5] + 256) else data[5].toInt())
                                    trioTimeViewModel.value.upperOpenMin.value = min

                                    var week = (if (data[6] < 0) (data[6] + 256) else data[6].toInt())
                                    // The week is masked with 0x7F, keeping its low seven bits:
                                    // 0x85 (133) is stored as 5 and 0xFF as 127.
                                    trioTimeViewModel.value.upperOpenWeek.value = week and 0X7F

                                    // Byte 7 is the close-timer enabled flag, using the same 0, 1
                                    // or unchanged rule as byte 3.
                                    var isClose = if (data[7] < 0) (data[7] + 256) else data[7].toInt()
                                    if (isClose != 0) {
                                        if (isClose == 1) {
                                            trioTimeViewModel.value.isUpperClose.value = true
                                        }
                                    } else {
                                        trioTimeViewModel.value.isUpperClose.value = false
                                    }

                                    // Bytes 8, 9 and 10 are the close hour, minute and week; byte
                                    // 11 is never read.
                                    hour = if (data[8] < 0) (data[8] + 256) else data[8].toInt()
                                    trioTimeViewModel.value.upperCloseHour.value = hour
                                    min = if (data[9] < 0) (data[9] + 256) else data[9].toInt()
                                    trioTimeViewModel.value.upperCloseMin.value = min
                                    week = if (data[10] < 0) (data[10] + 256) else data[10].toInt()
                                    trioTimeViewModel.value.upperCloseWeek.value = week and 0X7F
                                } else {
                                    // The lower-light branch reads the same byte layout as the
                                    // upper one and writes the lower fields.
                                    if (type != 0) {
                                        if (type == 1) {
                                            trioTimeViewModel.value.isLowerOpen.value = true
                                        }
                                    } else {
                                        trioTimeViewModel.value.isLowerOpen.value = false
                                    }

                                    var hour = (if (data[4] < 0) (data[4] + 256) else data[4].toInt())
                                    trioTimeViewModel.value.lowerOpenHour.value = hour

                                    var min = (if (data[5] < 0) (data[5] + 256) else data[5].toInt())
                                    trioTimeViewModel.value.lowerOpenMin.value = min

                                    var week = (if (data[6] < 0) (data[6] + 256) else data[6].toInt())
                                    trioTimeViewModel.value.lowerOpenWeek.value = week and 0X7F

                                    var isClose = if (data[7] < 0) (data[7] + 256) else data[7].toInt()
                                    if (isClose != 0) {
                                        if (isClose == 1) {
                                            trioTimeViewModel.value.isLowerClose.value = true
                                        }
                                    } else {
                                        trioTimeViewModel.value.isLowerClose.value = false
                                    }

                                    hour = if (data[8] < 0) (data[8] + 256) else data[8].toInt()
                                    trioTimeViewModel.value.lowerCloseHour.value = hour
                                    min = if (data[9] < 0) (data[9] + 256) else data[9].toInt()
                                    trioTimeViewModel.value.lowerCloseMin.value = min
                                    week = if (data[10] < 0) (data[10] + 256) else data[10].toInt()
                                    trioTimeViewModel.value.lowerCloseWeek.value = week and 0X7F
                                }
                            } else {
                                // The side-light branch reads the same byte layout and writes the
                                // side fields.
                                when (type) {
                                    0 -> {
                                        trioTimeViewModel.value.isSideOpen.value = false
                                    }

                                    1 -> {
                                        trioTimeViewModel.value.isSideOpen.value = true
                                    }
                                }

                                var hour = (if (data[4] < 0) (data[4] + 256) else data[4].toInt())
                                trioTimeViewModel.value.sideOpenHour.value = hour

                                var min = (if (data[5] < 0) (data[5] + 256) else data[5].toInt())
                                trioTimeViewModel.value.sideOpenMin.value = min

                                var week = (if (data[6] < 0) (data[6] + 256) else data[6].toInt())
                                // As for the other lights, only the low seven bits of the open
                                // week are kept.
                                trioTimeViewModel.value.sideOpenWeek.value = week and 0X7F

                                var isClose = if (data[7] < 0) (data[7] + 256) else data[7].toInt()
                                if (isClose != 0) {
                                    if (isClose == 1) {
                                        trioTimeViewModel.value.isSideClose.value = true
                                    }
                                } else {
                                    trioTimeViewModel.value.isSideClose.value = false
                                }

                                hour = if (data[8] < 0) (data[8] + 256) else data[8].toInt()
                                trioTimeViewModel.value.sideCloseHour.value = hour
                                min = if (data[9] < 0) (data[9] + 256) else data[9].toInt()
                                trioTimeViewModel.value.sideCloseMin.value = min
                                week = if (data[10] < 0) (data[10] + 256) else data[10].toInt()
                                // The close week is masked the same way, so e.g. 0x81 (129) is
                                // stored as 1.
                                trioTimeViewModel.value.sideCloseWeek.value = week and 0X7F
                            }
                        }
                    }
                }
            }
        }
    }
}
