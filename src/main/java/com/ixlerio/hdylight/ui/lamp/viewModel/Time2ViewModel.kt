/*
 * Keeps two lamp timer slots as observable state, filled either from device bytes or by flipping a
 * slot's enable flag, which also sends the changed timer over BLE. Each update lands in the slot
 * at the timer's id modulo the list size. Also maps a flag to an on/off image, holds music and
 * scene name resources, and uploads event strings on the IO dispatcher.
 */
package com.ixlerio.hdylight.ui.lamp.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.ui.lampFullTimerEdit.data.LampFullTimerModel
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class Time2ViewModel : ViewModel() {

    /**
     * Starts with timers for ids 0 and 1; updates only replace entries, so the list always stays
     * at two.
     */
    private val _timers = MutableStateFlow(
        listOf(
            LampFullTimerModel(0),
            LampFullTimerModel(1)
        )
    )

    private val _index = MutableStateFlow(0)

    val timers: StateFlow<List<LampFullTimerModel>> = _timers.asStateFlow()
    val index: StateFlow<Int> = _index.asStateFlow()

    // 音乐名称字符串资源
    val musics = arrayOf(
        R.string.no_music, R.string.spring_dew_drip, R.string.forest_insect_whisper, R.string.morning_frog_croak, R.string.mountain_cuckoo,
        R.string.summer_cicada_song, R.string.early_bird_chirp, R.string.brook_running_water, R.string.soothing_pure_tone, R.string.dream_soft_hum
    )
    // 场景编号对应的名称字符串资源
    val scenes = mapOf(
        2 to R.string.sky,
        3 to R.string.firefly,
        9 to R.string.dreamy,
        12 to R.string.accompany,
        15 to R.string.aurora,
        16 to R.string.candlelight,
        42 to R.string.ripples,
        18 to R.string.rainbow,
        19 to R.string.starry_sky,
        25 to R.string.snowflake,
        26 to R.string.christmas,
        29 to R.string.valentines_day,
        31 to R.string.sunrise,
        32 to R.string.sunset,
        36 to R.string.work,
        40 to R.string.party,
        41 to R.string.wedding_day,
    )

    fun getImageId(flag: Boolean): Int {
        return if (flag) {
            R.mipmap.open_on
        } else {
            R.mipmap.open_off
        }
    }

    fun updateTimer(data: ByteArray) {
        // Parses a device payload into a timer and puts it in its slot without sending anything
        // back.
        updateTimerUI(LampFullTimerModel.fromBytes(data))
    }

    fun onChangeEnableState(timer: LampFullTimerModel) {
        // The UI state and the BLE send both use this same copied timer, with only its enable flag
        // changed.
        val new = timer.copy(enable = !timer.enable)
        updateTimerUI(new)
        sendTimerData(new)
    }

    fun updateDataToWeb(event: String) {
        viewModelScope.launch(Dispatchers.IO) {
            RetrofitClient.uploadString(event, "")
        }
    }

    private fun updateTimerUI(timer: LampFullTimerModel) {
        // 更新列表数据
        _timers.value = _timers.value.toMutableList().apply {
            set(timer.id % size, timer)
        }.toList()
    }

    private fun sendTimerData(model: LampFullTimerModel) {
        BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().getSleepTimerData(model))
    }
}
