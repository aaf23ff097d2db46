/*
 * Holds the timer schedules for three lights (lower, upper and side) as Compose state, and sends
 * timer changes to the lamp over BLE. selectButton picks the light the screen is editing. The open
 * and close getters route reads and writes to that light's fields, and getTimeData asks the device
 * for that light's timer state. Toggling an open or close switch flips the selected light's flag
 * before sending, so each command carries the new value. Every send queues a BLE timer command,
 * uploads a readable log line on the IO dispatcher, and copies the same values into TransferUtil's
 * device properties.
 */
package com.ixlerio.hdylight.ui.trioLamp.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.BleTrioDataUtil
import com.ixlerio.hdylight.util.TimeUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Uploads run in viewModelScope, so any upload still pending is cancelled when this ViewModel is
 * cleared.
 */
class TrioTime2ViewModel : ViewModel() {
    // 灯光按钮选择
    var selectButton: MutableState<Int> = mutableStateOf(0)

    // 设置灯光开关灯时间弹窗选择
    var isShowTimePicker:MutableState<Boolean> = mutableStateOf(false)

    // 设置灯光开关灯周期弹窗选择
    var isShowWeekPicker:MutableState<Boolean> = mutableStateOf(false)

    // 开灯还是关灯
    var isOpenOrClose:MutableState<Boolean> = mutableStateOf(false)

    // 下灯 星期 时间设置
    var lowerOpenWeek:MutableState<Int> = mutableStateOf(0)
    /**
     * Each light keeps separate open and close schedules. Week, hour and minute are passed as raw
     * ints to the timer command and to TimeUtil for the log text, with no range check here.
     */
    var lowerCloseWeek:MutableState<Int> = mutableStateOf(0)
    var lowerOpenHour:MutableState<Int> = mutableStateOf(0)
    var lowerCloseHour:MutableState<Int> = mutableStateOf(0)
    var lowerOpenMin:MutableState<Int> = mutableStateOf(0)
    var lowerCloseMin:MutableState<Int> = mutableStateOf(0)

    // 下灯设置
    // 下灯 状态设置 true 是 开 false 是关
    var isLowerOpen:MutableState<Boolean> = mutableStateOf(false)
    /**
     * Enable flag for the close timer, sent as the switch state in the close command and
     * independent of isLowerOpen.
     */
    var isLowerClose:MutableState<Boolean> = mutableStateOf(false)

    // 上灯 星期 时间设置
    var upperOpenWeek:MutableState<Int> = mutableStateOf(0)
    var upperCloseWeek:MutableState<Int> = mutableStateOf(0)
    var upperOpenHour:MutableState<Int> = mutableStateOf(0)
    var upperCloseHour:MutableState<Int> = mutableStateOf(0)
    var upperOpenMin:MutableState<Int> = mutableStateOf(0)
    var upperCloseMin:MutableState<Int> = mutableStateOf(0)
    // 上灯 状态设置 true 是 开 false 是关
    var isUpperOpen:MutableState<Boolean> = mutableStateOf(false)
    var isUpperClose:MutableState<Boolean> = mutableStateOf(false)

    // 侧灯 星期 时间设置
    var sideOpenWeek:MutableState<Int> = mutableStateOf(0)
    var sideCloseWeek:MutableState<Int> = mutableStateOf(0)
    var sideOpenHour:MutableState<Int> = mutableStateOf(0)
    var sideCloseHour:MutableState<Int> = mutableStateOf(0)
    var sideOpenMin:MutableState<Int> = mutableStateOf(0)
    var sideCloseMin:MutableState<Int> = mutableStateOf(0)
    // 侧灯 状态设置 true 是 开 false 是关
    var isSideOpen:MutableState<Boolean> = mutableStateOf(false)
    var isSideClose:MutableState<Boolean> = mutableStateOf(false)


    /**
     * 改变选中的灯光按钮
     */
    fun onChangeSelectButton(index: Int) {
        // The index must be set before the query, because getTimeData reads selectButton to choose
        // which light to ask about.
        selectButton.value = index
        getTimeData()
    }

    /**
     * 获取指定灯光的灯光定时数据
     */
    fun getTimeData() {
        // Only indexes 0, 1 and 2 send a query; any other value sends nothing, although the
        // getters below fall back to the side light for it. The query goes through
        // sendImportanceData, while timer writes use addEndData. Nothing in this class writes the
        // fields from a reply.
        if (selectButton.value == 0) {
            BleDeviceUtil.getInstance().sendImportanceData(BleTrioDataUtil.getInstance().getTrioTimeStateData(0x80))
        } else if (selectButton.value == 1) {
            BleDeviceUtil.getInstance().sendImportanceData(BleTrioDataUtil.getInstance().getTrioTimeStateData(0x01))
        } else if (selectButton.value == 2) {
            BleDeviceUtil.getInstance().sendImportanceData(BleTrioDataUtil.getInstance().getTrioTimeStateData(0x00))
        }
    }

    /**
     * Returns the state object itself, not its value, so a picker can write straight into the
     * selected light's field. Index 0 is lower, 1 is upper and anything else is side. For example,
     * with selectButton at 1, setting openWeek.value = 3 changes upperOpenWeek.
     */
    val openWeek : MutableState<Int> get() {
        return if (selectButton.value == 0) {
            lowerOpenWeek
        } else if (selectButton.value == 1) {
            upperOpenWeek
        } else {
            sideOpenWeek
        }
    }
    val closeWeek : MutableState<Int> get() {
        return if (selectButton.value == 0) {
            lowerCloseWeek
        } else if (selectButton.value == 1) {
            upperCloseWeek
        } else {
            sideCloseWeek
        }
    }
    val openHour : MutableState<Int> get() {
        return if (selectButton.value == 0) {
            lowerOpenHour
        } else if (selectButton.value == 1) {
            upperOpenHour
        } else {
            sideOpenHour
        }
    }
    val closeHour : MutableState<Int> get() {
        return if (selectButton.value == 0) {
            lowerCloseHour
        } else if (selectButton.value == 1) {
            upperCloseHour
        } else {
            sideCloseHour
        }
    }
    val openMin : MutableState<Int> get() {
        return if (selectButton.value == 0) {
            lowerOpenMin
        } else if (selectButton.value == 1) {
            upperOpenMin
        } else {
            sideOpenMin
        }
    }
    val closeMin : MutableState<Int> get() {
        return if (selectButton.value == 0) {
            lowerCloseMin
        } else if (selectButton.value == 1) {
            upperCloseMin
        } else {
            sideCloseMin
        }
    }
    /**
     * Unlike the time getters, this returns a plain Boolean snapshot that cannot be written
     * through. Change the flag with onChangeOpen.
     */
    val isOpen : Boolean get() {
        return if (selectButton.value == 0) {
            isLowerOpen.value
        } else if (selectButton.value == 1) {
            isUpperOpen.value
        } else {
           isSideOpen.value
        }
    }

    val isClose : Boolean get() {
        return if (selectButton.value == 0) {
            isLowerClose.value
        } else if (selectButton.value == 1) {
            isUpperClose.value
        } else {
            isSideClose.value
        }
    }

    /**
     * 改变开灯状态
     */
    fun onChangeOpen() {
        // The flag is flipped before sending because sendOpenData reads it, so the command carries
        // the new state. For example, false becomes true and the device receives an enabled open
        // timer.
        if (selectButton.value == 0) {
            isLowerOpen.value = !isLowerOpen.value
        } else if (selectButton.value == 1) {
            isUpperOpen.value = !isUpperOpen.value
        } else {
            isSideOpen.value = !isSideOpen.value
        }
        sendOpenData()
    }

    /**
     * 发送开灯指令
     */
    fun sendOpenData() {
        if (selectButton.value == 0) { // 点击的是下灯
            sendTimeOpenLowerLight()
        } else if (selectButton.value == 1) {
            sendTimeOpenUpperLight()
        } else {
            sendTimeOpenSideLight()
        }
    }

    /**
     * 改变关灯状态
     */
    fun onChangeClose() {
        // Same flip-then-send order as onChangeOpen, applied to the close flags.
        if (selectButton.value == 0) {
            isLowerClose.value = !isLowerClose.value
        } else if (selectButton.value == 1) {
            isUpperClose.value = !isUpperClose.value
        } else {
            isSideClose.value = !isSideClose.value
        }
        sendCloseData()
    }

    /**
     * 发送关灯指令
     */
    fun sendCloseData() {
        if (selectButton.value == 0) {
            sendTimeCloseLowerLight()
        } else if (selectButton.value == 1) {
            sendTimeCloseUpperLight()
        } else {
            sendTimeCloseSideLight()
        }
    }

    /**
     * Queues the lower light's open timer. The second argument is true for open timers (the close
     * senders pass false), and 0x80 is the same light code that getTimeData uses for index 0. The
     * flag is sent as it stands, so switching a timer off also sends a command with the stored
     * time and week.
     */
    private fun sendTimeOpenLowerLight() {
        BleDeviceUtil.getInstance().addEndData(BleTrioDataUtil.getInstance().getTrioSetTimerData(
            1,
            true,
            lowerOpenHour.value,
            lowerOpenMin.value,
            lowerOpenWeek.value,
            isLowerOpen.value,
            0x80))

        // Log text is the device name, the light, the flag, the time from TimeUtil.getTime and the
        // weekdays from getWeekToCN. It is uploaded asynchronously, so this method does not wait
        // on the network.
        updateDataToWeb(TransferUtil.getInstance().name + " 设置下灯开灯定时  状态:" + isLowerOpen.value + "    时间:" + TimeUtil.getTime(
            lowerOpenHour.value,
            lowerOpenMin.value
        ) + "   循环周期:" + TimeUtil.getWeekToCN(lowerOpenWeek.value))

        // Keeps TransferUtil's copy of the lower open timer in step with the command just queued.
        TransferUtil.getInstance().updateDevicePropertiesOpenLowerTimerInfo(
            isLowerOpen.value,
            lowerOpenHour.value,
            lowerOpenMin.value,
            lowerOpenWeek.value
        )
    }

    /**
     * Same three steps as sendTimeOpenLowerLight, using the upper fields and light code 0x01,
     * which getTimeData uses for index 1.
     */
    private  fun sendTimeOpenUpperLight() {
        BleDeviceUtil.getInstance().addEndData(BleTrioDataUtil.getInstance().getTrioSetTimerData(
            1,
            true,
            upperOpenHour.value,
            upperOpenMin.value,
            upperOpenWeek.value,
            isUpperOpen.value,
            0x01)
        )

        updateDataToWeb(TransferUtil.getInstance().name + " 设置上灯开灯定时  状态:" + isUpperOpen.value + "    时间:" + TimeUtil.getTime(
            upperOpenHour.value,
            upperOpenMin.value
        ) + "   循环周期:" + TimeUtil.getWeekToCN(upperOpenWeek.value))

        TransferUtil.getInstance().updateDevicePropertiesOpenUpperTimerInfo(
            isUpperOpen.value,
            upperOpenHour.value,
            upperOpenMin.value,
            upperOpenWeek.value
        )
    }

    /**
     * Same three steps with the side fields and light code 0x00, matching getTimeData's index 2.
     */
    private  fun sendTimeOpenSideLight() {
        BleDeviceUtil.getInstance().addEndData(BleTrioDataUtil.getInstance().getTrioSetTimerData(
            1,
            true,
            sideOpenHour.value,
            sideOpenMin.value,
            sideOpenWeek.value,
            isSideOpen.value,
            0x00)
        )

        updateDataToWeb(TransferUtil.getInstance().name + " 设置侧灯开灯定时  状态:" + isSideOpen.value + "    时间:" + TimeUtil.getTime(
            sideOpenHour.value,
            sideOpenMin.value
        ) + "   循环周期:" + TimeUtil.getWeekToCN(sideOpenWeek.value))

        TransferUtil.getInstance().updateDevicePropertiesOpenSideTimerInfo(
            isSideOpen.value,
            sideOpenHour.value,
            sideOpenMin.value,
            sideOpenWeek.value
        )
    }

    /**
     * Close timer for the lower light: the second argument is false and the light code is 0x80.
     * Unlike the open senders, this one is public.
     */
    fun sendTimeCloseLowerLight() {
        BleDeviceUtil.getInstance().addEndData(BleTrioDataUtil.getInstance().getTrioSetTimerData(
            1,
            false,
            lowerCloseHour.value,
            lowerCloseMin.value,
            lowerCloseWeek.value,
            isLowerClose.value,
            0x80))

        updateDataToWeb(TransferUtil.getInstance().name + " 设置下灯关灯定时  状态:" + isLowerClose.value + "    时间:" + TimeUtil.getTime(
            lowerCloseHour.value,
            lowerCloseMin.value
        ) + "   循环周期:" + TimeUtil.getWeekToCN(lowerCloseWeek.value))

        TransferUtil.getInstance().updateDevicePropertiesCloseLowerTimerInfo(
            isLowerClose.value,
            lowerCloseHour.value,
            lowerCloseMin.value,
            lowerCloseWeek.value
        )
    }

    /**
     * Upper close timer: second argument false, light code 0x01, and the upper close fields in the
     * log and the TransferUtil update.
     */
    fun sendTimeCloseUpperLight() {
        BleDeviceUtil.getInstance().addEndData(BleTrioDataUtil.getInstance().getTrioSetTimerData(
            1,
            false,
            upperCloseHour.value,
            upperCloseMin.value,
            upperCloseWeek.value,
            isUpperClose.value,
            0x01))

        updateDataToWeb(TransferUtil.getInstance().name + " 设置上灯关灯定时  状态:" + isUpperClose.value + "    时间:" + TimeUtil.getTime(
            upperCloseHour.value,
            upperCloseMin.value
        ) + "   循环周期:" + TimeUtil.getWeekToCN(upperCloseWeek.value))

        TransferUtil.getInstance().updateDevicePropertiesCloseUpperTimerInfo(
            isUpperClose.value,
            upperCloseHour.value,
            upperCloseMin.value,
            upperCloseWeek.value
        )
    }

    /**
     * Side close timer: second argument false, light code 0x00, and the side close fields
     * throughout.
     */
    fun sendTimeCloseSideLight() {
        BleDeviceUtil.getInstance().addEndData(BleTrioDataUtil.getInstance().getTrioSetTimerData(
            1,
            false,
            sideCloseHour.value,
            sideCloseMin.value,
            sideCloseWeek.value,
            isSideClose.value,
            0x00))

        updateDataToWeb(TransferUtil.getInstance().name + " 设置侧灯关灯定时  状态:" + isSideClose.value + "    时间:" + TimeUtil.getTime(
            sideCloseHour.value,
            sideCloseMin.value
        ) + "   循环周期:" + TimeUtil.getWeekToCN(sideCloseWeek.value))

        TransferUtil.getInstance().updateDevicePropertiesCloseSideTimerInfo(
            isSideClose.value,
            sideCloseHour.value,
            sideCloseMin.value,
            sideCloseWeek.value
        )
    }

    /**
     * Fire-and-forget: the upload is launched on Dispatchers.IO and no result or error is returned
     * to the caller, so the BLE command is queued whether or not the upload succeeds.
     */
    fun updateDataToWeb(event: String) {
        viewModelScope.launch(Dispatchers.IO) {
            RetrofitClient.uploadString(
                event,
                ""
            )
        }
    }

}
