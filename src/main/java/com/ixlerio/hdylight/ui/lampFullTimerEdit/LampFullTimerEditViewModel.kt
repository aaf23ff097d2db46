/*
 * Backs a screen that edits one lamp timer, kept as an immutable LampFullTimerModel in a
 * StateFlow. Each setter copies the current model with one field changed and passes it to the
 * private updateTimer, which also recomputes timerModelValue from the model's modelValue. Many
 * setters also send a BLE preview command, so the lamp reflects the edit at once. saveTimer turns
 * on the loading flag and sends the whole timer. The ByteArray overload of updateTimer parses the
 * device's reply and turns loading off, and startLoadingAutoClose limits how long loading can stay
 * on.
 */
package com.ixlerio.hdylight.ui.lampFullTimerEdit

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.ui.lampFullTimerEdit.data.LampFullTimerModel
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LampFullTimerEditViewModel : ViewModel() {
    /**
     * Holds at most one pending auto-close job. Each start cancels the previous job, so the
     * 60-second window restarts rather than stacking.
     */
    private var loadingAutoCloseJob: Job? = null

    fun startLoadingAutoClose() {
        loadingAutoCloseJob?.cancel()
        _isShowLoading.value = true
        loadingAutoCloseJob = viewModelScope.launch {
            delay(60000L)
            closeLoading()
        }
    }

    fun closeLoading() {
        _isShowLoading.value = false
        loadingAutoCloseJob?.cancel()
        loadingAutoCloseJob = null
    }

    /**
     * Picker ranges with both ends included: 24 hours, 60 minutes and 121 duration steps (0 to
     * 120).
     */
    val timeHourArray = (0..23).toList().toTypedArray();
    val timeMinArray = (0..59).toList().toTypedArray();
    val durationMinArray = (0..120).toList().toTypedArray();
    val modelArray = arrayOf(R.string.sky, R.string.firefly, R.string.dreamy, R.string.accompany, R.string.aurora, R.string.candlelight, R.string.ripples, R.string.rainbow, R.string.starry_sky,
        R.string.snowflake, R.string.christmas, R.string.valentines_day, R.string.sunrise, R.string.sunset, R.string.work, R.string.party, R.string.wedding_day)

    val lightEffectArray = arrayOf(R.string.normal, R.string.fade_in, R.string.fade_out)

    val musicStrArray =
        arrayOf(R.string.no_music, R.string.spring_dew_drip, R.string.forest_insect_whisper, R.string.morning_frog_croak,
            R.string.mountain_cuckoo, R.string.summer_cicada_song,  R.string.early_bird_chirp, R.string.brook_running_water,
            R.string.soothing_pure_tone, R.string.dream_soft_hum)

    val weekArray = arrayOf(R.string.mon,R.string.tue,R.string.wed,R.string.thu,R.string.fri,R.string.sat,R.string.sun,)

    /**
     * Starts from LampFullTimerModel(0) until init or a device reply supplies a real timer.
     */
    private val _timer = MutableStateFlow(
        LampFullTimerModel(0)
    )
    val timer: StateFlow<LampFullTimerModel> = _timer.asStateFlow()

    private val _isShowLoading = MutableStateFlow(false)
    val isShowLoading: StateFlow<Boolean> = _isShowLoading.asStateFlow()

    /**
     * Holds an index into modelArray, not a device model value. updateTimer keeps it in step with
     * _timer.
     */
    val timerModelValue = mutableStateOf(0)

    /**
     * Maps a modelArray index to the model value used in the timer and BLE data. For example,
     * index 6 gives 42.
     */
    private val modelArrayValue = mapOf<Int, Int>(
        0  to 2,  // 天空
        1  to 3,  // 萤火虫
        2  to 9,  // 梦幻
        3  to 12, // 陪伴
        4  to 15, // 极光
        5  to 16, // 蜡烛
        6  to 42, // 波纹
        7  to 18, // 彩虹
        8  to 19, // 星空
        9  to 25, // 雪花
        10 to 26, // 圣诞
        11 to 29, // 情人节
        12 to 31, // 日出
        13 to 32, // 日落
        14 to 36, // 工作
        15 to 40, // 聚会
        16 to 41  // 婚礼
    )

    /**
     * Reverse lookup from model value to index. The values are distinct, so no entry is lost. For
     * example, 42 gives 6.
     */
    private val valueToKey: Map<Int, Int> = modelArrayValue.entries.associate {it.value to it.key }

    fun init(timer: LampFullTimerModel?) {

        // This command goes out before any timer is applied, even when timer is null.
        BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().getSetLightState(0))

        if (timer != null) {
            updateTimer(timer)
        }
    }

    fun onChangeEnableState() {
        updateTimer(_timer.value.copy(enable = !_timer.value.enable))
    }

    fun updateTimerHour(value: Int) {
        updateTimer(_timer.value.copy(hour = value))
    }

    fun updateTimerMinute(value: Int) {
        updateTimer(_timer.value.copy(minute = value))
    }

    fun updateTimerDurationMin(value: Int) {
        updateTimer(_timer.value.copy(durationMin = value))
    }

    fun updateTimerRGB(red: Int, green: Int, blue: Int) {

        // Sends an RGB preview with addData, then stores the colour in the timer.
        BleDeviceUtil.getInstance().addData(BleDataUtil.getInstance().getNewColorData(1,red,green,blue))

        updateTimer(_timer.value.copy(colorRedValue = red,colorGreenValue = green,colorBlueValue = blue))
    }

    fun updateTimerWarn(warn: Int) {

        // Here 1000 sends end data and returns, leaving the timer unchanged.
        if(warn == 1000){
            BleDeviceUtil.getInstance().sendEndData();
            return
        }

        // Map the 0..360 slider position to a 0..100 gray value, mirrored around 180
        val gray = if(warn > 180){
            // For example, warn=270 gives value=90, and 90/180*100 gives a gray of 50.
            val value = warn - 180
            ((value / 180.0) * 100).toInt()
        } else {
            // For example, warn=90 gives 50, and 100-50 also gives 50. warn=0 gives 100, warn=180
            // gives 0 and warn=360 gives 100.
            val value = warn
            val anotherGray = ((value / 180.0) * 100).toInt()
            100 - anotherGray
        }

        updateTimer(_timer.value.copy(warmLightVlaue = gray
        ))

        BleDeviceUtil.getInstance().addData(BleDataUtil.getInstance().getNewColorData(3,gray,0,0))
    }

    fun updateTimerColorType(value: Int) {
        updateTimer(_timer.value.copy(colorType = value))
    }

    fun updateTimerBrightteness(type: String, value: Int) {
        updateTimer(_timer.value.copy(brightteness = value))

        // Any type other than the three listed updates the state only and sends nothing.
        when(type){
            "change"-> {
                BleDeviceUtil.getInstance().addData(BleDataUtil.getInstance().getNewBrightnessData(0,value))
            }
            "onDragEnd", "onDragCancel"->{
                BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().getNewBrightnessData(0,value));
            }
        }
    }

    fun updateTimerModel(key: Int) {
        // An unknown key stores model value 0 and sends 0.
        val value = getModelValueByKey(key) ?: 0
        updateTimer(_timer.value.copy(modelValue = value))

        BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().getNewModelData(2,value))
    }

    /**
     * Effect and colour type change local state only. They reach the device only through
     * sendTimerData.
     */
    fun updateTimerEffect(value: Int) {
        updateTimer(_timer.value.copy(lightEffectType = value))
    }

    fun updateTimerMusic(musicId: Int) {
        // The copy is reused, so the command carries the new musicId along with the current
        // volume.
        val timer = _timer.value.copy(musicId = musicId)
        updateTimer(timer)

        BleDeviceUtil.getInstance()
            .sendImportanceData(BleDataUtil.getInstance().getSetSleepMusicAndVolume(timer.musicId,timer.volume,1))
    }

    fun updateTimerVolume(type: String, volume: Int) {
        val timer = _timer.value.copy(volume = volume)
        updateTimer(timer)

        // Volume is stored on every call but sent only when the drag ends or is cancelled.
        when(type){
            "onDragCancel", "onDragEnd"->{
                BleDeviceUtil.getInstance()
                    .sendImportanceData(BleDataUtil.getInstance().getSetSleepMusicAndVolume(timer.musicId,timer.volume,1))
            }
        }
    }

    fun getModelValueByKey(key: Int): Int? {
        return modelArrayValue[key]
    }

    fun getModelKeyByValue(value: Int): Int? {
        return valueToKey[value]
    }

    fun isDaySelected(dayIndex: Int): Boolean {
        // Bit i stands for weekArray[i], with 0 as Monday. For example, dayIndex 2 tests mask bit
        // 4.
        return (_timer.value.weekMask and (1 shl dayIndex)) != 0
    }

    fun toggleDaySelect(dayIndex: Int) {
        // XOR flips only that day's bit, so calling it twice restores the mask.
        updateTimer(_timer.value.copy(weekMask = _timer.value.weekMask xor (1 shl dayIndex)))
    }

    fun saveTimer(){
        // Loading stays on until updateTimer(ByteArray) or closeLoading turns it off.
        _isShowLoading.value = true
        sendTimerData()
    }

    fun updateTimer(data: ByteArray) {
        updateTimer(LampFullTimerModel.fromBytes(data))
        _isShowLoading.value = false
    }

    private fun updateTimer(newTimer: LampFullTimerModel) {
        _timer.value = newTimer
        // A model value missing from valueToKey falls back to index 0, the first model.
        timerModelValue.value = getModelKeyByValue(_timer.value.modelValue) ?: 0
    }

    private fun sendTimerData() {
        BleDeviceUtil.getInstance()
            .sendImportanceData(BleDataUtil.getInstance().getSleepTimerData(_timer.value))
    }

    fun exitEditTimer(){
        // 退出编辑界面，就发送开启指令
        BleDeviceUtil.getInstance()
            .sendImportanceData(BleDataUtil.getInstance().getSetLightState(1))
    }
}
