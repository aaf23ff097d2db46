/*
 * Holds Compose state for two light timers, one that turns the light on and one that turns it off,
 * each with an hour, a minute, a 7-bit week mask and an enabled flag, all seeded from
 * TransferUtil's cached device properties at construction. A UI toggle flips a flag and then sends
 * that timer's values to the device over BLE, uploads a text log on the IO dispatcher and writes
 * the same values back to TransferUtil. Device replies enter through updateTimer, which parses one
 * of two byte layouts and overwrites the state.
 */
package com.ixlerio.hdylight.ui.lamp.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.TimeUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Reads a byte as an unsigned value (0..255)
private fun Byte.ub(): Int = toInt() and 0xFF

class TimeViewModel : ViewModel() {

    var isShowTimePicker: MutableState<Boolean> = mutableStateOf(false)

    var isShowWeekPicker: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Week values hold a day mask limited to the low 7 bits, as updateTimer keeps it; hour and
     * minute are raw unsigned byte values.
     */
    var openWeek = mutableStateOf(0)
    var closeWeek = mutableStateOf(0)
    var openHour = mutableStateOf(0)
    var closeHour = mutableStateOf(0)
    var openMin = mutableStateOf(0)
    var closeMin = mutableStateOf(0)

    var isOpenOrClose = mutableStateOf(false)

    var isOpen = mutableStateOf(false)
    var isClose = mutableStateOf(false)

    /**
     * If deviceProperties is null, every field keeps its default: both timers disabled, set to
     * 0:00, with an empty week mask.
     */
    init {
        TransferUtil.instance.deviceProperties?.let {
            isOpen.value = it.isOpenTimer
            openHour.value = it.openHour
            openMin.value = it.openMin
            openWeek.value = it.openDate

            isClose.value = it.isCloseTimer
            closeHour.value = it.closeHour
            closeMin.value = it.closeMin
            closeWeek.value = it.closeDate
        }
    }

    fun getImageId(isShow: Boolean): Int {
        if (isShow) {
            return R.mipmap.open_on
        }
        return R.mipmap.open_off
    }

    /**
     * The flag is flipped before sending, so the command carries the new state.
     */
    fun onChangeOpen() {
        isOpen.value = !isOpen.value
        sendTimeOpenLight()
    }

    fun onChangeClose() {
        isClose.value = !isClose.value
        sendTimeCloseLight()
    }

    /**
     * The second argument true marks the open timer, where sendTimeCloseLight passes false. The
     * cached properties are updated right after sending, without waiting for a device reply.
     */
    fun sendTimeOpenLight() {
        val data = BleDataUtil.instance.getNewSetTimerData(
            1,
            true,
            openHour.value,
            openMin.value,
            openWeek.value,
            isOpen.value
        )
        BleDeviceUtil.instance.sendImportanceData(data)

        updateDataToWeb("${TransferUtil.instance.name} 设置开灯定时  状态:${isOpen.value}    时间:${TimeUtil.getTime(openHour.value, openMin.value)}   循环周期:${TimeUtil.getWeekToCN(openWeek.value)}")

        TransferUtil.instance.updateDevicePropertiesOpenTimerInfo(
            isOpen.value, openHour.value, openMin.value, openWeek.value
        )
    }

    fun sendTimeCloseLight() {
        val data = BleDataUtil.instance.getNewSetTimerData(
            1,
            false,
            closeHour.value,
            closeMin.value,
            closeWeek.value,
            isClose.value
        )
        BleDeviceUtil.instance.sendImportanceData(data)

        updateDataToWeb("${TransferUtil.instance.name} 设置关灯定时  状态:${isClose.value}    时间:${TimeUtil.getTime(closeHour.value, closeMin.value)}   循环周期:${TimeUtil.getWeekToCN(closeWeek.value)}")

        TransferUtil.instance.updateDevicePropertiesCloseTimerInfo(
            isClose.value, closeHour.value, closeMin.value, closeWeek.value
        )
    }

    fun updateDataToWeb(event: String) {
        // This runs on IO so the network call stays off the main thread, and it is cancelled when
        // the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val mac = ""
            RetrofitClient.uploadString(event, mac)
        }
    }

    fun updateTimer(data: ByteArray) {
        // Replies shorter than 9 bytes are ignored without any change to state.
        if (data.size >= 9) {
            //判断通信状态
            var indexStable = data[1].ub()
            val statusType = data[2].ub()
            // Two reply layouts. 0x0A/0x03 carries one timer; 0x16/0x02 carries both timers in
            // bytes 3 to 10, so it needs 11 bytes.
            if (indexStable == 0x0A && statusType == 0x03) {
                //发送命令后设备返回的数据
                var timerType = data[3].ub()
                var ub = timerType
                // The value 15 selects the open timer, and any other value updates the close
                // timer.
                if (ub == 15) {
                    //开灯
                    openHour.value = data[4].ub()
                    openMin.value = data[5].ub()
                    // In byte 6 the low 7 bits are the week mask and the top bit is the enabled
                    // flag. For example, 0x85 (133) gives week 5, enabled, while 0x05 gives week
                    // 5, disabled.
                    ub = data[6].ub()
                    openWeek.value = ub and 127
                    isOpen.value = ub >= 128
                } else {
                    //关灯
                    closeHour.value = data[4].ub()
                    closeMin.value = data[5].ub()
                    ub = data[6].ub()
                    closeWeek.value = ub and 127
                    isClose.value = ub >= 128
                }
            } else if (indexStable == 0x16 && statusType == 0x02 && data.size >= 11) {
                //发送命令后设备返回的数据
                viewModelScope.launch(Dispatchers.Main) {
                    // Only 0 or 1 change the flag. Any other value leaves isOpen unchanged, but
                    // the time and week fields are still overwritten.
                    when (data[3].ub()) {
                        0 -> isOpen.value = false

                        1 -> isOpen.value = true
                    }
                    openHour.value = data[4].ub()
                    openMin.value = data[5].ub()
                    // The top bit is dropped here because the enabled flag comes from byte 3.
                    openWeek.value = data[6].ub() and 0x7f

                    // Bytes 7 to 10 carry the close timer in the same order as bytes 3 to 6.
                    when (data[7].ub()) {
                        0 -> isClose.value = false

                        1 -> isClose.value = true
                    }
                    closeHour.value = data[8].ub()
                    closeMin.value = data[9].ub()
                    closeWeek.value = data[10].ub() and 0x7f
                }
            }
        }
    }

}
