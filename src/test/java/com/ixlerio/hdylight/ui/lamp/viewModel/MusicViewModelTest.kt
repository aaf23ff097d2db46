package com.ixlerio.hdylight.ui.lamp.viewModel

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import com.ixlerio.hdylight.TestHosts
import com.ixlerio.hdylight.service.AudioRecordService
import com.ixlerio.hdylight.ui.lamp.view.MusicModeOddClick
import com.ixlerio.hdylight.ui.lamp.view.SensitivityChangeHandler
import com.ixlerio.hdylight.util.BleDeviceUtil
import lamp.StubLamp
import com.ixlerio.hdylight.util.MediaPlayerMusicUtil
import com.ixlerio.hdylight.util.RecordUtil
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.PI
import kotlin.math.sin
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowVisualizer

/**
 * The three music sources of the lamp pages: the lamp's own microphone (0x06 modes, 0x07
 * sensitivity), the phone's microphone and a played local file (random colours as 0x05 type 1).
 */
@RunWith(RobolectricTestRunner::class)
class MusicViewModelTest {
    init {
        TestHosts.start()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val mac = "C4:AE:00:00:00:07"
    private lateinit var lamp: StubLamp

    /** What the lamp received after its link was set up (time sync 0x0B and timezone 0x24). */
    private val frames get() = lamp.frames.filter { it[1].toInt() != 0x0B && it[1].toInt() != 0x24 }

    @Before
    fun connectLamp() {
        // A saved lamp in range, connected by the scan loop as Home's BleDeviceUtil does.
        val ble = BleDeviceUtil.instance
        ble.disConnectAll()
        ble.init(app)
        ble.setConnectMacs(listOf(mac))
        ble.scanFlag = 0
        lamp = TestHosts.lamp("ELBU-OA FLOOR", mac)
        await("the link") { ble.isConnect(mac) && lamp.frames.any { it[1].toInt() == 0x24 } }
    }

    @After
    fun disconnectLamp() {
        RecordUtil.instance.stopRecording()
        MediaPlayerMusicUtil.instance.stop()
        // The song list outlives the test, as the app's singleton does.
        MediaPlayerMusicUtil.instance.songs.clear()
        ShadowAudioRecord.clearSource()
        BleDeviceUtil.instance.disConnectAll()
    }

    private fun frame(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    private fun colourFrames() = frames.filter { it[1].toInt() == 0x05 }

    /** Runs the main looper (where the pages' coroutines and the player's events run) until [done]. */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Test
    fun lampMicrophoneModeAndSensitivityReachTheLamp() {
        val model = MusicViewModel()

        // Rhythm, the second mode of the page, is mode 3 of the lamp (0x04 on the wire).
        model.onChangMusicMode(1)
        model.sendSensitivityData("onDragEnd", 60)

        assertArrayEquals(frame(0x1D, 0x06, 0x04, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xD1), frames[0])
        assertArrayEquals(frame(0x1D, 0x07, 60, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xD1), frames[1])
        assertEquals(1, model.selectMusicMode.value)
    }

    @Test
    fun table2ModeButtonSendsItsModeAndSensitivity() {
        val model = Music2ViewModel()

        // The right button of the second row is mode 3, sent as 0x04.
        MusicModeOddClick(model, 1).invoke()
        SensitivityChangeHandler(model).invoke("onDragCancel", 25)

        assertArrayEquals(frame(0x1D, 0x06, 0x04, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xD1), frames[0])
        assertArrayEquals(frame(0x1D, 0x07, 25, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xD1), frames[1])
        assertEquals(3, model.selectMusicMode.value)
    }

    @Test
    fun phoneMicrophoneLevelSendsColours() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.FOREGROUND_SERVICE_MICROPHONE)
        // The microphone: 16-bit samples at the level set here, delivered in real time.
        val level = java.util.concurrent.atomic.AtomicInteger(400)
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                    try {
                        Thread.sleep(sizeInShorts * 1000L / 44100 + 1)
                    } catch (e: InterruptedException) {
                        // stopRecording interrupts the reader; it stops at its next loop test.
                        Thread.currentThread().interrupt()
                        return 0
                    }
                    for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (if (i % 2 == 0) level.get() else -level.get()).toShort()
                    return sizeInShorts
                }
            }
        }
        val model = MusicViewModel()
        val service = Robolectric.buildService(AudioRecordService::class.java).create().startCommand(0, 1)
        model.onChangeSelectButton(1)

        // A quiet room (level + 2000 stays under 3000) sends nothing.
        await("the quiet level") { model.micValue.value == 2400 }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(colourFrames().isEmpty())

        level.set(12000)
        await("a colour frame") { colourFrames().isNotEmpty() }
        // The level shown is set on the main thread, after the frame went out.
        await("the loud level") { model.micValue.value == 14000 }
        val colour = colourFrames()[0]
        assertEquals(0x01, colour[2].toInt())
        assertEquals(0xD1.toByte(), colour[8])

        service.destroy()
    }

    @Test
    fun recordingServiceStartedTwiceHoldsNoWakeLockOnceStopped() {
        // A second lamp screen starts the running service again; leaving the screens stops it.
        val service = Robolectric.buildService(AudioRecordService::class.java).create().startCommand(0, 1)
        val first = ShadowPowerManager.getLatestWakeLock()
        service.startCommand(0, 2)
        service.destroy()
        assertFalse(first.isHeld)
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun playedFileSendsColours() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.FOREGROUND_SERVICE_MICROPHONE)
        // The player lists only files whose path holds ".mp3"; the phone's player reads the
        // stream by its content.
        val file = File(app.getExternalFilesDir(null), "tone.mp3")
        writeWav(file, pcm, rate)
        val durationMs = pcm.size * 1000 / rate

        // The phone's media store, as the player queries it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
                MatrixCursor(projection).apply {
                    addRow(projection!!.map {
                        when (it) {
                            MediaStore.Audio.Media.TITLE -> "Tone"
                            MediaStore.Audio.Media.ARTIST -> "Test"
                            MediaStore.Audio.Media.ALBUM -> "Tones"
                            MediaStore.Audio.Media.DURATION -> durationMs.toLong()
                            else -> file.path
                        }
                    })
                }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        })
        // The phone's decoder: the file's length, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(durationMs, 0) }

        val model = MusicViewModel()
        Robolectric.buildService(AudioRecordService::class.java).create().startCommand(0, 1)
        // As after the page's permission request: the local songs are listed.
        model.requestedMusicPermission()
        await("the song list") { model.musics.any { it.path == file.path } }

        model.playMusic(model.musics.indexOfFirst { it.path == file.path })
        await("playback") { model.musicTime.value == durationMs.toFloat() }
        outputSendsColours()
    }

    @Test
    fun phoneMusicPlaysTheFirstBundledSong() {
        // The phone's decoder: ready at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2063, 0) }
        val model = MusicViewModel()
        Robolectric.buildService(AudioRecordService::class.java).create().startCommand(0, 1)
        // Without the media permission the ten bundled songs are listed, CJK names among them.
        await("the bundled songs") { model.musics.size == 10 }
        assertEquals("asset:///Deep Forest - 水色.mp3", model.musics[0].path)
        // Its row reads its tag: "水色" over "Deep Forest-HDY Light".
        assertEquals("水色", model.musics[0].title)
        assertEquals("Deep Forest", model.musics[0].artist)
        assertEquals("HDY Light", model.musics[0].album)

        model.playMusic(0)
        // 8255 bytes of audio at 32 kbps.
        await("playback") { model.musicTime.value == 2063f }
        outputSendsColours()

        // The phone's decoder fails on the song: the next one plays.
        shadowOf(MediaPlayerMusicUtil.instance.mediaPlayer!!).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, model.selectSongIndex.value)
    }

    /** Half a second of silence, then half a second of a 440 Hz tone (16-bit mono PCM at 8 kHz). */
    private val rate = 8000
    private val pcm = ShortArray(rate) { if (it < rate / 2) 0 else (20000 * sin(2 * PI * 440 * it / rate)).toInt().toShort() }

    /** The phone's output is [pcm] from the player's position on: its silence sends nothing, its tone a colour. */
    private fun outputSendsColours() {
        val player = MediaPlayerMusicUtil.instance.mediaPlayer!!
        val visualizer = MediaPlayerMusicUtil.instance.visualizer!!
        // The phone's output: the visualizer captures the samples the player is at, as 8-bit
        // unsigned values.
        shadowOf(visualizer).setSource(object : ShadowVisualizer.VisualizerSource {
            override fun getWaveForm(waveform: ByteArray): Int {
                val at = player.currentPosition * rate / 1000
                for (i in waveform.indices) {
                    val s = pcm.getOrElse(at + i) { 0 }
                    waveform[i] = ((s.toInt() shr 8) + 128).toByte()
                }
                return Visualizer.SUCCESS
            }
        })

        // Silence sends nothing.
        shadowOf(visualizer).triggerDataCapture()
        Thread.sleep(100)
        assertTrue(colourFrames().isEmpty())

        // Into the tone: its waveform sends a colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        shadowOf(visualizer).triggerDataCapture()
        await("a colour frame") { colourFrames().isNotEmpty() }
        assertEquals(0x01, colourFrames()[0][2].toInt())
    }

    private fun writeWav(file: File, pcm: ShortArray, rate: Int) {
        val data = ByteBuffer.allocate(pcm.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        pcm.forEach { data.putShort(it) }
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + pcm.size * 2).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2)
            .putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(pcm.size * 2)
        file.parentFile!!.mkdirs()
        RandomAccessFile(file, "rw").use {
            it.setLength(0)
            it.write(header.array())
            it.write(data.array())
        }
    }
}
