/*
 * Holds the Compose state for a music-driven lighting screen and connects three inputs: the
 * recorder callback, the media player callback and user actions. selectButton picks the source.
 * With 0, microphone levels go to ColorUtil. With 1, loud microphone levels become random colors
 * sent over BLE. With 2, songs play through the media player, and its waveform events also produce
 * random colors. Player events keep the progress and song-index state current. Source and mode
 * changes are reported to the web through updateDataToWeb.
 */
package com.ixlerio.hdylight.ui.lamp.viewModel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.data.Song
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.ColorUtil
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil
import com.ixlerio.hdylight.util.RecordUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MusicViewModel : ViewModel() {
    /**
     * 当前选中歌曲下标
     */
    var selectSongIndex = mutableStateOf(0);
    /**
     * Songs are appended in init, on the "initSongs" event and in requestedMusicPermission, and
     * each of these adds to the list rather than replacing it.
     */
    var musics: MutableList<Song> = mutableStateListOf()
    // 播放状态
    var isPlayMusic = mutableStateOf(true);
    /**
     * A percentage from 0 to 100. For example, with musicTime 200000 and progress 50000 it becomes
     * 25.
     */
    var musicProgress = mutableStateOf(0F);
    /**
     * Set only by the "start" event and used as the divisor for musicProgress.
     */
    var musicTime = mutableStateOf(0F);
    var musicProgressTime = mutableStateOf(0F);
    /**
     * Shows the recorder level plus 2000, and is updated only while selectButton is 1.
     */
    var micValue = mutableStateOf(500)
    /**
     * Values 0, 1 and 2 select the audio source; the recorder callback reads it to decide how to
     * handle each level.
     */
    var selectButton = mutableStateOf(0);
    /**
     * A mode index from 0 to 5 that is sent to ColorUtil and mapped by getModelStr and
     * getModelValue.
     */
    var selectMusicMode = mutableStateOf(0);

    init {
        // 加载歌曲列表
        musics.addAll(getSongs())
        RecordUtil.getInstance().setOnCallback { it ->
            try {
                if (selectButton.value == 1) {
                    // For example, a reading of 1200 gives 3200, which passes the 3000 check and
                    // sends a color, while 800 gives 2800 and sends nothing.
                    val level = it + 2000
                    viewModelScope.launch(Dispatchers.Main) {
                        // The launch only queues the update on the main thread, so the threshold
                        // check below uses the local level rather than the state.
                        micValue.value = level
                    }
                    if (level > 3000) {
                        val r = (0..255).random()
                        val g = (0..255).random()
                        val b = (0..255).random()
                        // Frequent per-sample colors use addData, while one-off settings elsewhere
                        // use sendImportanceData.
                        BleDeviceUtil.getInstance()
                            .addData(BleDataUtil.getInstance().getNewColorData(1, r, g, b))
                        ColorUtil.getInstance().setColor(Color(r, g, b))
                    }
                } else if (selectButton.value == 0) {
                    ColorUtil.getInstance().setMicValue(it)
                }
            } catch (e: Exception) {
                // Exceptions are printed and swallowed so they do not propagate back into
                // RecordUtil.
                e.printStackTrace()
            }
        }
        MediaPlayerMusicUtil.getInstance().setMusicCallback1 { event, value ->
            if (event == "initSongs") {
                musics.addAll(getSongs())
            } else if (event == "start") {
                musicTime.value = value.toFloat();
                musicProgressTime.value = 0F
                musicProgress.value = 0F;
            } else if (event == "progress") {
                musicProgressTime.value = value.toFloat();
                // For example, a value of 30000 with musicTime 120000 gives 25.
                musicProgress.value = (value / musicTime.value * 100).toFloat()
            } else if (event == "music") {
                // Keeps the highlighted song in step when the player moves on by itself or through
                // next and last.
                selectSongIndex.value = value.toInt();
            } else if (event == "onWaveFormDataCapture") {
                // Unlike the microphone path, every waveform capture sends a new random color
                // without any level threshold.
                var r = (0..255).random()
                var g = (0..255).random()
                var b = (0..255).random()
                BleDeviceUtil.getInstance()
                    .addData(BleDataUtil.getInstance().getNewColorData(1, r, g, b))
                ColorUtil.getInstance().setColor(Color(r, g, b))
            }
        }
    }

    fun getSongs(): List<Song> {
        return MediaPlayerMusicUtil.getInstance().getSongs()
    }

    fun onDestroy() {
        RecordUtil.getInstance().stopRecording()
        MediaPlayerMusicUtil.getInstance().stop()
    }

    /**
     * Sources 0 and 1 stop the player and start recording, while 2 does the reverse. Source 0
     * restores the chosen mic mode, and 1 and 2 set mode 100.
     */
    fun onChangeSelectButton(index: Int) {
        selectButton.value = index
        when (index) {
            0 -> {
                MediaPlayerMusicUtil.getInstance().stop()
                RecordUtil.getInstance().startRecording()
                ColorUtil.getInstance().setMusicMode(selectMusicMode.value)
            }

            1 -> {
                MediaPlayerMusicUtil.getInstance().stop()
                RecordUtil.getInstance().startRecording()
                ColorUtil.getInstance().setMusicMode(100)
                updateDataToWeb("${TransferUtil.getInstance().getName()} 使用手机麦")
            }

            2 -> {
                RecordUtil.getInstance().stopRecording()
                MediaPlayerMusicUtil.getInstance().play();
                ColorUtil.getInstance().setMusicMode(100)
                updateDataToWeb("${TransferUtil.getInstance().getName()} 使用手机音乐")
            }
        }
    }

    /**
     * The steps run in order: state, web report, BLE command, then ColorUtil. The device receives
     * the mapped value, not the index.
     */
    fun onChangMusicMode(index: Int) {
        selectMusicMode.value = index;
        updateDataToWeb("${TransferUtil.getInstance().getName()} 使用外麦模式 ${getModelStr(index)}")
        BleDeviceUtil.getInstance()
            .sendImportanceData(BleDataUtil.getInstance().getNewExternalMicModel(getModelValue(index)));
        ColorUtil.getInstance().setMusicMode(selectMusicMode.value)
    }

    /**
     * Any index outside 1 to 5, including 0, gets the else label.
     */
    fun getModelStr(index: Int): String {
        return when (index) {
            1 -> {
                "韵律"
            }

            2 -> {
                "频谱 1"
            }

            3 -> {
                "频谱 2"
            }

            4 -> {
                "滚动 1"
            }

            5 -> {
                "滚动 2"
            }

            else -> {
                "能量"
            }
        }
    }

    /**
     * Maps 0 to 0, 1 through 5 to 3 through 7, and anything else to 1.
     */
    fun getModelValue(index: Int): Int {
        return when (index) {
            0 -> {
                0
            }

            1 -> {
                3
            }

            2 -> {
                4
            }

            3 -> {
                5
            }

            4 -> {
                6
            }

            5 -> {
                7
            }

            else -> {
                1
            }
        }
    }

    /**
     * 选择歌曲播放
     */
    fun playMusic(index: Int) {
        // The index is set before playing so the UI updates at once; a later "music" event may
        // overwrite it.
        selectSongIndex.value = index;
        isPlayMusic.value = true;
        MediaPlayerMusicUtil.getInstance().play(index)
    }

    fun playLastMusic() {
        MediaPlayerMusicUtil.getInstance().last()
    }

    fun onChangePlayState() {
        if (isPlayMusic.value) {
            MediaPlayerMusicUtil.getInstance().pause()
        } else {
            MediaPlayerMusicUtil.getInstance().rePlayer()
        }
        isPlayMusic.value = !isPlayMusic.value;
    }

    fun playNextMusic() {
        MediaPlayerMusicUtil.getInstance().next()
    }

    /**
     * "change" streams values during a drag, and drag end or cancel sends the final value with
     * sendImportanceData. Any other type is ignored.
     */
    fun sendSensitivityData(type: String, sensitivity: Int) {
        when (type) {
            "change" -> {
                BleDeviceUtil.getInstance()
                    .addData(BleDataUtil.getInstance().getNewSensitivityData(sensitivity))
            }

            "onDragEnd", "onDragCancel" -> {
                BleDeviceUtil.getInstance()
                    .sendImportanceData(BleDataUtil.getInstance().getNewSensitivityData(sensitivity))
            }
        }
    }

    fun requestedMicPermission() {
        // Recording is stopped and then switching to 1 starts it again, so the microphone picks up
        // a newly granted permission.
        RecordUtil.getInstance().stopRecording()
        onChangeSelectButton(1);
    }

    fun requestedMusicPermission() {
        MediaPlayerMusicUtil.getInstance().resetInitSongs {
            // The list is changed on Main because the UI reads this snapshot list.
            viewModelScope.launch(Dispatchers.Main) {
                musics.addAll(it)
            }
        }
    }

    /**
     * 发送数据给Web
     */
    fun updateDataToWeb(event: String) {
        // The upload runs on the IO dispatcher so the network call stays off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            RetrofitClient.uploadString(event, "");
        }
    }
}
