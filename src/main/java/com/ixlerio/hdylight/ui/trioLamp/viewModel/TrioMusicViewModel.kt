/*
 * Drives a lamp music screen by holding Compose state for song list, playback progress, mic level
 * and chosen modes, and forwarding user actions to shared player, recorder and BLE singletons.
 * Callbacks registered in init feed player and recorder events back into that state and, on mic
 * peaks or waveform captures, queue random colour packets to the lamp. Switching sources stops one
 * of player or recorder before starting the other, and mode or source changes are also reported as
 * text events over the network on the IO dispatcher.
 */
package com.ixlerio.hdylight.ui.trioLamp.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.data.Song
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.BleTrioDataUtil
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil
import com.ixlerio.hdylight.util.RecordUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.ranges.random

class TrioMusicViewModel : ViewModel() {
    /**
     * Index into musics; set locally by playMusic and also by the player's "music" callback.
     */
    var selectSongIndex = mutableStateOf(0)
    var musics: MutableList<Song> = mutableStateListOf()
    var isPlayMusic = mutableStateOf(true)
    var musicProgress = mutableStateOf(0f)
    var musicTime = mutableStateOf(0f)
    var musicProgressTime = mutableStateOf(0f)
    /**
     * Holds the last mic reading shifted by 2000, so 500 is only the value before the first
     * callback.
     */
    var micValue = mutableStateOf(500)
    var selectButton = mutableStateOf(0)  // 1-手机麦 2-手机音乐
    var selectMusicMode = mutableStateOf(0) // 0-能量 1-韵律 2-频谱1 3-频谱2 4-滚动1 5-滚动2

    init {
        musics.addAll(getSongs())
        // Mic readings are acted on only while selectButton is 1; a reading of 1200 gives 3200,
        // which passes the 3000 threshold and queues one random colour.
        RecordUtil.getInstance().setOnCallback { it ->
            if (selectButton.value == 1) {
                micValue.value = (2000 + it)
                if (micValue.value > 3000) {
                    BleDeviceUtil.getInstance().addData(
                        BleTrioDataUtil.getInstance().getTrioColorData(1, (0..255).random(), (0..255).random(), (0..255).random(), 2)
                    )
                }
            } else if (selectButton.value == 2) {
            }
        }

        MediaPlayerMusicUtil.getInstance().setMusicCallback1 { type, it ->
            when (type) {
                "initSongs" -> {
                    // Appends without clearing, so songs already loaded in init stay in the list.
                    musics.addAll(getSongs())
                }

                "start" -> {
                    musicTime.value = it.toFloat()
                    musicProgressTime.value = 0f
                    musicProgress.value = 0f
                }

                "progress" -> {
                    musicProgressTime.value = it.toFloat()
                    // Percentage of the track played, e.g. 30000 of 120000 gives 25.
                    musicProgress.value = (it / musicTime.value * 100).toFloat()
                }

                "music" -> selectSongIndex.value = it.toInt()
                "onWaveFormDataCapture" -> {
                    BleDeviceUtil.getInstance().addData(
                        BleTrioDataUtil.getInstance().getTrioColorData(1, (0..255).random(), (0..255).random(), (0..255).random(), 2)
                    )
                }
            }
        }
    }

    fun getSongs(): List<Song> {
        return MediaPlayerMusicUtil.getInstance().getSongs()
    }

    /**
     * Stops both sources; nothing here clears the callbacks set in init.
     */
    fun onDestroy() {
        RecordUtil.getInstance().stopRecording()
        MediaPlayerMusicUtil.getInstance().stop()
    }

    // 1-手机麦 2-手机音乐
    fun onChangeSelectButton(index: Int) {
        selectButton.value = index
        // Case 0 starts recording as 1 does, but the recorder callback ignores readings unless
        // selectButton is 1.
        when (index) {
            0 -> {
                MediaPlayerMusicUtil.getInstance().stop()
                RecordUtil.getInstance().startRecording()
            }

            1 -> { // 麦克风
                MediaPlayerMusicUtil.getInstance().stop()
                RecordUtil.getInstance().startRecording()
                BleDeviceUtil.getInstance()
                    .addEndData(BleTrioDataUtil.getInstance().getTrioIsSegmentedData(0, 0))

                updateDataToWeb("${TransferUtil.getInstance().name} 使用手机麦")
            }

            2 -> { // 音乐
                RecordUtil.getInstance().stopRecording()
                MediaPlayerMusicUtil.getInstance().play()
                BleDeviceUtil.getInstance()
                    .addEndData(BleTrioDataUtil.getInstance().getTrioIsSegmentedData(0, 0))

                updateDataToWeb("${TransferUtil.getInstance().name} 使用手机音乐")
            }
        }
    }

    // 0-能量 1-韵律 2-频谱1 3-频谱2 4-滚动1 5-滚动2
    fun onChangMusicMode(index: Int) {
        selectMusicMode.value = index
        updateDataToWeb("${TransferUtil.getInstance().name} 使用外麦模式 ${getModelStr(index)}")
        BleDeviceUtil.getInstance()
            .sendImportanceData(BleTrioDataUtil.getInstance().getTrioExternalMicModel(getModelValue(index), 0))
    }

    fun getModelStr(index: Int): String {
        return when (index) {
            1 -> "韵律"
            2 -> "频谱 1"
            3 -> "频谱 2"
            4 -> "滚动 1"
            5 -> "滚动 2"
            else -> "能量"
        }
    }

    /**
     * Maps screen indices 1 to 5 onto device codes 3 to 7, with 0 kept as 0; any other index falls
     * to 1.
     */
    fun getModelValue(index: Int): Int {
        return when (index) {
            0 -> 0
            1 -> 3
            2 -> 4
            3 -> 5
            4 -> 6
            5 -> 7
            else -> 1
        }
    }

    /**
     * Marks playback as running even if it was paused, so the next onChangePlayState pauses.
     */
    fun playMusic(it: Int) {
        selectSongIndex.value = it
        isPlayMusic.value = true
        MediaPlayerMusicUtil.getInstance().play(it)
    }

    fun playLastMusic() {
        MediaPlayerMusicUtil.getInstance().last()
    }

    /**
     * Flips isPlayMusic after the call, so the flag always names the state just requested.
     */
    fun onChangePlayState() {
        if (isPlayMusic.value) {
            MediaPlayerMusicUtil.getInstance().pause()
        } else {
            MediaPlayerMusicUtil.getInstance().rePlayer()
        }
        isPlayMusic.value = !isPlayMusic.value
    }

    fun playNextMusic() {
        MediaPlayerMusicUtil.getInstance().next()
    }

    /**
     * While dragging, "change" values go through addData; on drag end or cancel the final value is
     * sent with sendImportanceData.
     */
    fun sendSensitivityData(type: String, sensitivity: Int) {
        when (type) {
            "change" -> {
                BleDeviceUtil.getInstance()
                    .addData(BleTrioDataUtil.getInstance().getTrioSensitivityData(sensitivity, 0))
            }

            "onDragEnd", "onDragCancel" -> {
                BleDeviceUtil.getInstance().sendImportanceData(
                    BleTrioDataUtil.getInstance().getTrioSensitivityData(sensitivity, 0)
                )
            }
        }
    }

    fun requestedMicPermission() {
        RecordUtil.getInstance().stopRecording()
        // Recording is stopped first, then switching to 1 starts it again, so recording
        // restarts after the permission is granted.
        onChangeSelectButton(1)
    }

    fun requestedMusicPermission() {
        MediaPlayerMusicUtil.getInstance().resetInitSongs {
            // Songs are added on the main dispatcher because musics is a Compose state list
            // observed by the UI.
            viewModelScope.launch(Dispatchers.Main) {
                musics.addAll(it)
            }
        }
    }

    fun updateDataToWeb(event: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Uploads the event text with an empty second argument, off the main thread.
            RetrofitClient.uploadString(event, "")
        }
    }
}
