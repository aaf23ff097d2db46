/*
 * Holds the Compose state for a timer screen for three lights: the chosen button, an hour and
 * minute, a weekday bitmask and one on/off flag per light. The UI toggles this state through the
 * update methods and reads it back through helpers that map the light codes 0x00, 0x01 and 0x80 to
 * a name, a flag and an icon. sendTimeData turns the shared state into one timer packet per light
 * and queues each one with BleDeviceUtil. After each packet it passes a readable summary to
 * updateDataToWeb. The three light codes must match across getLightString, getSelectLightState,
 * updateIsSelect and sendTimeData.
 */
package com.ixlerio.hdylight.ui.trioLamp.viewModel

import android.os.Build
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.BleTrioDataUtil
import com.ixlerio.hdylight.util.TimeUtil
import com.ixlerio.hdylight.util.TransferUtil
import java.time.LocalDateTime
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TrioTimeViewModel : ViewModel() {
    /**
     * 设置按钮
     */
    val selectButton = mutableStateOf(0)    // Compose 响应式变量

    /**
     * 设置-选中时-小时
     */
    val selectHour = mutableStateOf(0)    // Compose 响应式变量

    /**
     * 设置-选中时-分钟
     */
    val selectMin = mutableStateOf(0)    // Compose 响应式变量

    /**
     * 设置-选中时-周期
     */
    val selectWeeks = mutableStateOf(0)    // Compose 响应式变量

    /**
     * 开关-灯选择状态
     */
    val isSelectSideLight = mutableStateOf(false)
    val isSelectUpperLight = mutableStateOf(false)
    val isSelectLowerLight = mutableStateOf(false)

    /**
     * Below API 26 the hour and minute keep their starting value of 0.
     */
    init {
        // 判断 SDK 版本，必须 >= Android 8.0 (API 26)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val currentTime = LocalDateTime.now()
            // 获取当前小时并赋值给 selectHour
            selectHour.value = currentTime.hour
            // 获取当前分钟并赋值给 selectMin
            selectMin.value = currentTime.minute
        }
    }

    /**
     * 设置按钮
     */
    fun updateSelectButton(index: Int) {
        selectButton.value = index
    }

    /**
     * 选择周期-改变选择周期
     */
    fun updateSelectWeeks(index: Int) {
        // The day's bit is 2 to the power of index, so index 3 gives 8. A set bit is subtracted
        // and a clear bit is added, so only that bit flips. For example, selectWeeks 5 with index
        // 2 becomes 1.
        val week = 2.0.pow(index.toDouble()).toInt()     //一个星期
        if ((selectWeeks.value and week) == week) {
            selectWeeks.value = selectWeeks.value - week
        } else {
            selectWeeks.value = selectWeeks.value + week
        }
    }

    /**
     * 选择周期-获取选择周期状态
     */
    fun getSelectWeeksState(index: Int): Boolean {
        // Uses the same bit test as updateSelectWeeks, so it is true only when that day's bit is
        // set.
        val week = 2.0.pow(index.toDouble()).toInt()     //一个星期
        return (selectWeeks.value and week) == week
    }

    /**
     * 获取灯的名字字符串
     */
    fun getLightString(lightType: Int): Int {
        // Any code other than the three known ones falls back to the lower light's name.
        // getSelectLightState returns false for such codes instead.
        return when (lightType) {
            0x00 -> R.string.trio_side_light
            0x01 -> R.string.trio_upper_light
            0x80 -> R.string.trio_lower_light
            else -> R.string.trio_lower_light
        }
    }

    /**
     * 定时开关-获取选择状态
     */
    fun getSelectLightState(lightType: Int): Boolean {
        return when (lightType) {
            0x00 -> isSelectSideLight.value
            0x01 -> isSelectUpperLight.value
            0x80 -> isSelectLowerLight.value
            else -> false
        }
    }

    /**
     * 定时开关-获取Icon资源
     */
    fun getSelectIcon(lightType: Int): Int {
        // Uses getSelectLightState, so an unknown light code always shows the off icon.
        return if (getSelectLightState(lightType))
            R.mipmap.trio_light_open_bt_on else R.mipmap.trio_light_open_bt_off
    }

    /**
     * 定时开关-更新灯状态
     */
    fun updateIsSelect(lightType: Int) {
        // An unknown code leaves all three flags unchanged.
        when (lightType) {
            0x00 -> isSelectSideLight.value = !isSelectSideLight.value
            0x01 -> isSelectUpperLight.value = !isSelectUpperLight.value
            0x80 -> isSelectLowerLight.value = !isSelectLowerLight.value
        }
    }

    /**
     * 设置-发送数据
     */
    fun sendTimeData() {
        // The three packets share the mode flag (true when selectButton is 0), the hour, the
        // minute and the weekday mask. They differ only in each light's flag and code. State is
        // read when the coroutine runs, not when sendTimeData is called.
        viewModelScope.launch(Dispatchers.IO) {
            BleDeviceUtil.getInstance().addEndData(
                BleTrioDataUtil.getInstance().getTrioSetTimerData(
                    1,
                    selectButton.value == 0,
                    selectHour.value,
                    selectMin.value,
                    selectWeeks.value,          // 直接传整数
                    isSelectSideLight.value,
                    0
                )
            )

            updateDataToWeb(
                TransferUtil.getInstance().name + " 设置侧灯关灯定时  状态:" + isSelectSideLight.value +
                        "    时间:" + TimeUtil.getTime(selectHour.value, selectMin.value) +
                        "   循环周期:" + TimeUtil.getWeekToCN(selectWeeks.value)
            )
            // Spaces the packets 30 ms apart. The upload call above returns at once because it
            // launches its own coroutine.
            delay(30)

            BleDeviceUtil.getInstance().addEndData(
                BleTrioDataUtil.getInstance().getTrioSetTimerData(
                    1,
                    selectButton.value == 0,
                    selectHour.value,
                    selectMin.value,
                    selectWeeks.value,          // 直接传整数
                    isSelectUpperLight.value,
                    0x01
                )
            )

            updateDataToWeb(
                TransferUtil.getInstance().name + " 设置上灯关灯定时  状态:" + isSelectUpperLight.value +
                        "    时间:" + TimeUtil.getTime(selectHour.value, selectMin.value) +
                        "   循环周期:" + TimeUtil.getWeekToCN(selectWeeks.value)
            )
            delay(30)

            // The last packet has no delay after it.
            BleDeviceUtil.getInstance().addEndData(
                BleTrioDataUtil.getInstance().getTrioSetTimerData(
                    1,
                    selectButton.value == 0,
                    selectHour.value,
                    selectMin.value,
                    selectWeeks.value,          // 直接传整数
                    isSelectLowerLight.value,
                    0x80
                )
            )

            updateDataToWeb(
                TransferUtil.getInstance().name + " 设置下灯关灯定时  状态:" + isSelectLowerLight.value +
                        "    时间:" + TimeUtil.getTime(selectHour.value, selectMin.value) +
                        "   循环周期:" + TimeUtil.getWeekToCN(selectWeeks.value)
            )
        }
    }

    /**
     * 数据上传
     */
    fun updateDataToWeb(event: String){
        // Each upload runs in its own IO coroutine and is not awaited. The second argument is
        // always empty here.
        viewModelScope.launch(Dispatchers.IO) {
            RetrofitClient.uploadString(event, "")
        }
    }
}
