/*
 * Holds the state of a sleep-sound player on the lamp: the selected track among nine, the volume
 * and a 0/1 play flag, exposed as read-only StateFlows. Each user action updates the flows and
 * then sends all three values to the device in one BLE packet through sendMusicData.
 * updateMusicState(ByteArray) applies values read back from the device without sending anything.
 */
package com.ixlerio.hdylight.ui.lamp.viewModel

import androidx.lifecycle.ViewModel
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class Music3ViewModel : ViewModel() {
    /**
     * Track name resources; their count of nine sets the wrap-around for all index math, and in
     * musicImageArray track i has its "on" icon at i + 9.
     */
    val musicStrArray = arrayOf<Int>(
        R.string.spring_dew_drip,
        R.string.forest_insect_whisper,
        R.string.morning_frog_croak,
        R.string.mountain_cuckoo,
        R.string.summer_cicada_song,
        R.string.early_bird_chirp,
        R.string.brook_running_water,
        R.string.soothing_pure_tone,
        R.string.dream_soft_hum
    )

    // "off" icons first, then the matching "on" icons in the same order
    val musicImageArray = arrayOf(
        R.mipmap.spring_dew_drip_icon_off,
        R.mipmap.forest_insect_whisper_icon_off,
        R.mipmap.morning_frog_croak_icon_off,
        R.mipmap.mountain_cuckoo_icon_off,
        R.mipmap.summer_cicada_song_icon_off,
        R.mipmap.early_bird_chirp_icon_off,
        R.mipmap.brook_running_water_icon_off,
        R.mipmap.soothing_pure_tone_icon_off,
        R.mipmap.dream_soft_hum_icon_off,

        R.mipmap.spring_dew_drip_icon_on,
        R.mipmap.forest_insect_whisper_icon_on,
        R.mipmap.morning_frog_croak_icon_on,
        R.mipmap.mountain_cuckoo_icon_on,
        R.mipmap.summer_cicada_song_icon_on,
        R.mipmap.early_bird_chirp_icon_on,
        R.mipmap.brook_running_water_icon_on,
        R.mipmap.soothing_pure_tone_icon_on,
        R.mipmap.dream_soft_hum_icon_on,
    )

    private val _selectMusic = MutableStateFlow(0)
    val selectMusic = _selectMusic.asStateFlow()

    private val _volume = MutableStateFlow(30)
    val volume = _volume.asStateFlow()

    private val _isPlay = MutableStateFlow(0)
    val isPlay = _isPlay.asStateFlow()


    /**
     * The volume flow follows every drag step, but the device is only told on drag end or cancel.
     */
    fun updateVolume(type: String, volume: Int) {
        _volume.value = volume
        when (type) {
            "onDragEnd", "onDragCancel" -> {
                sendMusicData()
            }
        }
    }

    fun updateSelectMusic(musicIndex: Int) {
        // Wraps the index, so 10 becomes 1 with nine tracks, and selecting a track always starts
        // playback.
        _selectMusic.value = musicIndex % musicStrArray.size
        _isPlay.value = 1
        sendMusicData()

    }

    fun updateMusicState() {
        if (_isPlay.value == 0) {
            _isPlay.value = 1
        } else {
            _isPlay.value = 0
        }
        sendMusicData()
    }

    fun lastMusic() {
        // mod keeps the result non-negative: from 0 it gives 8, where % would give -1.
        _selectMusic.value = (_selectMusic.value - 1).mod(musicStrArray.size)
        _isPlay.value = 1
        sendMusicData()
    }


    fun nextMusic() {
        _selectMusic.value = (_selectMusic.value + 1) % musicStrArray.size
        _isPlay.value = 1
        sendMusicData()
    }

    /**
     * Tracks are 0-based here but 1-based on the device, so index 0 is sent as 1; the arguments
     * are track, volume and play flag.
     */
    private fun sendMusicData() {
        BleDeviceUtil.getInstance().sendImportanceData(
            BleDataUtil.getInstance().getSetSleepMusicAndVolume(
                _selectMusic.value + 1,
                _volume.value,
                _isPlay.value
            )
        )
    }

    /**
     * Reverses sendMusicData: byte 3 is the volume, byte 4 the 1-based track (3 becomes index 2)
     * and byte 5 the play flag.
     */
    fun updateMusicState(data: ByteArray){
        _volume.value = data[3].toInt()
        _selectMusic.value = (data[4] - 1)
        _isPlay.value = data[5].toInt()
    }

}
