/*
 * Drives the lamp's music screen by switching among three sound sources held in selectButton: 0
 * uses the music modes chosen by selectMusicMode, 1 uses the phone microphone and 2 plays phone
 * music. Switching starts or stops RecordUtil and MediaPlayerMusicUtil and sets ColorUtil's music
 * mode. The init block registers callbacks that feed mic levels and player events into Compose
 * state and send random colors to the lamp over BLE. Source and mode changes are also reported as
 * text through RetrofitClient on the IO dispatcher. The owner calls onDestroy to stop both the
 * recorder and the player.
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

class Music2ViewModel : ViewModel() {
    /**
     * A getter, so each read asks MediaPlayerMusicUtil for its current list rather than caching
     * it; musics holds the Compose-observable copy.
     */
    val songs get() = MediaPlayerMusicUtil.getInstance().getSongs()
    var selectSongIndex = mutableStateOf(0)
    var musics: MutableList<Song> = mutableStateListOf()
    var isPlayMusic = mutableStateOf(true)
    /**
     * Percentage from 0 to 100 of the current track, derived in the progress callback from the
     * elapsed time and musicTime.
     */
    var musicProgress = mutableStateOf(0.0f)
    var musicTime = mutableStateOf(0.0f)
    var musicProgressTime = mutableStateOf(0.0f)

    /**
     * Mic level shown for source 1, set to the raw recorder value plus 2000, so 500 holds only
     * until the first callback.
     */
    var micValue = mutableStateOf(500)

    var selectButton = mutableStateOf(0)    //0 - 音乐 1- 手机麦  2 - 手机音乐

    /**
     * Order matters: sources 0 and 1 stop the player before recording starts, and source 2 stops
     * recording before playback, so only one audio input drives the lamp. Source 0 restores the
     * selected music mode, while 1 and 2 use mode 100. Other indexes only update selectButton.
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
                updateDataToWeb(TransferUtil.getInstance().getName()+" 使用手机麦")
            }

            2 -> {
                RecordUtil.getInstance().stopRecording()
                MediaPlayerMusicUtil.getInstance().play()
                ColorUtil.getInstance().setMusicMode(100)
                updateDataToWeb(TransferUtil.getInstance().getName() +" 使用手机音乐")
            }
        }
    }

    /**
     * Index into getModelStr's labels, also read by source 0 to re-apply the mode to ColorUtil.
     */
    var selectMusicMode = mutableStateOf(0)

    /**
     * Reports the change, sends the mode to the lamp with sendImportanceData, then applies the
     * same index locally so ColorUtil matches the device.
     */
    fun onChangMusicMode(index: Int) {
        selectMusicMode.value = index
        updateDataToWeb(TransferUtil.getInstance().getName() + " 使用外麦模式 "+getModelStr(index))
        BleDeviceUtil.getInstance().sendImportanceData(
            BleDataUtil.getInstance().getNewExternalMicModel(index)
        )
        ColorUtil.getInstance().setMusicMode(selectMusicMode.value)
    }


    /**
     * Maps mode indexes 0 to 7 to the label text used in the upload; any other index falls back to
     * a generic label.
     */
    fun getModelStr(index: Int): String{
        return when(index){
            0 ->{
                "能量1"
            }
            1 ->{
                "能量2"
            }
            2 ->{
                "韵律1"
            }
            3 ->{
                "韵律2"
            }

            4 ->{
                "频谱 1"
            }
            5 ->{
                "频谱 2"
            }

            6 ->{
                "滚动 1"
            }
            7 ->{
                "滚动 2"
            }
            else -> "能量"
        }
    }



    init {
        // Seeds the list once; later loads append through the initSongs event or
        // requestedMusicPermission.
        musics.addAll(songs)
        // The recorder value is used only in sources 1 and 0 and ignored in source 2. Exceptions
        // are caught and printed so a failure on one sample stays inside this callback.
        RecordUtil.getInstance().setOnCallback {
            try {
                if (selectButton.value == 1) {
                    // Example: a reading of 1500 gives 3500, above the 3000 threshold, so a color
                    // is sent; 800 gives 2800 and nothing is sent.
                    micValue.value = (it + 2000)
                    // Loud enough: push a random color to the lamp
                    if (micValue.value > 3000) {
                        val r = (0..255).random()
                        val g = (0..255).random()
                        val b = (0..255).random()
                        // The same r, g, b go to the lamp and to ColorUtil so the screen and the
                        // device show one color.
                        BleDeviceUtil.getInstance().addData(
                            BleDataUtil.getInstance().getNewColorData(1, r, g, b)
                        )
                        ColorUtil.getInstance()
                            .setColor(
                                Color(r, g, b)
                            )
                    }
                } else if (selectButton.value == 0) {
                    ColorUtil.getInstance().setMicValue(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Player events arrive as a name plus a numeric payload whose meaning depends on the name;
        // unknown names are ignored.
        MediaPlayerMusicUtil.getInstance().setMusicCallback1 { event, d ->
            when (event) {
                "initSongs" -> {
                    musics.addAll(songs)
                }

                "start" -> {
                    // On start the payload is the track length, and progress is reset to zero for
                    // the new track.
                    musicTime.value = d.toFloat()
                    musicProgressTime.value = 0.0f
                    musicProgress.value = 0.0f
                }

                "progress" -> {
                    musicProgressTime.value = d.toFloat()
                    // Example: a payload of 30000 with musicTime 120000 gives 25.0.
                    musicProgress.value =
                        (d / musicTime.value.toDouble() * 100.0f).toFloat()
                }

                "music" -> {
                    // The player reports which track it moved to, for example after next or last,
                    // keeping the selected row in sync.
                    selectSongIndex.value = d.toInt()
                }

                "onWaveFormDataCapture" -> {
                    // Each waveform capture sends a fresh random color, so the lamp changes color
                    // as often as the player reports captures.
                    val r = (0..255).random()
                    val g = (0..255).random()
                    val b = (0..255).random()
                    BleDeviceUtil.getInstance().addData(
                        BleDataUtil.getInstance().getNewColorData(1, r, g, b)
                    )
                    ColorUtil.getInstance().setColor(Color(r, g, b))
                }
            }
        }
    }

    fun onDestroy() {
        RecordUtil.getInstance().stopRecording()
        MediaPlayerMusicUtil.getInstance().stop()
    }

    /**
     * Sets the state before calling play so the UI shows the chosen track as playing.
     */
    fun playMusic(index: Int) {
        selectSongIndex.value = index
        isPlayMusic.value = true
        MediaPlayerMusicUtil.getInstance().play(index)
    }

    fun playLastMusic() {
        MediaPlayerMusicUtil.getInstance().last()
    }

    /**
     * Acts on the current flag, pausing when playing and calling rePlayer when paused, then flips
     * the flag.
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
     * During a drag ("change") values go through addData; the final value on drag end or cancel
     * goes through sendImportanceData. Other type strings send nothing.
     */
    fun sendSensitivityData(type: String, sensitivity: Int) {
        when (type) {
            "onDragEnd", "onDragCancel" -> {
                BleDeviceUtil.getInstance().sendImportanceData(
                    BleDataUtil.getInstance().getNewSensitivityData(sensitivity)
                )
            }

            "change" -> {
                BleDeviceUtil.getInstance().addData(
                    BleDataUtil.getInstance().getNewSensitivityData(sensitivity)
                )
            }
        }
    }

    fun requestedMicPermission() {
        // Recording is stopped, so 1 restarts it after the grant.
        RecordUtil.getInstance().stopRecording()
        onChangeSelectButton(1)
    }

    /**
     * Asks the player to reload songs and appends the result on the main dispatcher, because
     * musics is Compose state read by the UI.
     */
    fun requestedMusicPermission() {
        MediaPlayerMusicUtil.getInstance().resetInitSongs {
            viewModelScope.launch(Dispatchers.Main){
                musics.addAll(it)
            }
        }
    }


    /**
     * Fire-and-forget upload on the IO dispatcher; the second argument is always empty here.
     */
    fun updateDataToWeb(event: String) {
        viewModelScope.launch(Dispatchers.IO) {
            RetrofitClient.uploadString(event, "")
        }
    }

}
