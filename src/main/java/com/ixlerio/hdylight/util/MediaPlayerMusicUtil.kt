/*
 * Builds a song list from ten bundled MP3 assets plus MP3 files found through MediaStore, and
 * plays it with a MediaPlayer that has a Visualizer attached. initMediaPlayer must run first: it
 * stores the Context, which asset opening and the MediaStore query both need, and loads songs on a
 * background thread. Each play() releases the old player and visualizer and builds new ones.
 * Completion and errors advance through next(), so playback loops over the list. Every outward
 * signal goes through musicCallback as an event name plus a Double.
 */
package com.ixlerio.hdylight.util

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.media.AudioAttributes
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import android.provider.MediaStore
import java.io.IOException
import com.ixlerio.hdylight.data.Song
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs

class MediaPlayerMusicUtil {

    var mediaPlayer: MediaPlayer? = null
    var visualizer: Visualizer? = null
    /**
     * The ten asset songs come first, in array order, and local MP3s are appended after them;
     * resetInitSongs relies on that count of ten.
     */
    var songs: MutableList<Song> = mutableListOf()
    @JvmName("songs") fun getSongs() = songs
    /**
     * play() checks this index against songs and does nothing when it is out of range.
     */
    var playMusicIndex :Int = 0 //当前播放的歌曲，默认第一首

    companion object {
        private var mediaPlayerMusicUtil: MediaPlayerMusicUtil? = null
        /**
         * Creates the object on the first call and returns that same object afterwards.
         */
        fun getInstance(): MediaPlayerMusicUtil {
            if (mediaPlayerMusicUtil == null) {
                mediaPlayerMusicUtil = MediaPlayerMusicUtil()
            }
            return mediaPlayerMusicUtil!!
        }
        @get:JvmName("instance") val instance get() = getInstance()
    }

    /**
     * Events and values: "initSongs" 0.0, "music" the index, "start" the stored duration in ms,
     * "progress" the current position in ms, "onWaveFormDataCapture" the average level. The
     * default ignores them all.
     */
    var musicCallback: (event: String, value: Double) -> Unit = { _: String, _: Double -> }

    fun setMusicCallback1(musicCallback: (action: String, value: Double) -> Unit) {
        this.musicCallback = musicCallback
    }

    var context: Context? = null
    private var songsLoading = false
    /**
     * Loading starts only when the list is empty and no load is running, so a repeat call during
     * loading does nothing.
     */
    fun initMediaPlayer(context: Context) {
        this.context = context

        if (songs.size == 0 && !songsLoading) {
            songsLoading = true
            Thread { initSongs() }.start()
        }
    }

    /**
     * Runs on the thread started by initMediaPlayer and sends "initSongs" only after both the
     * assets and the local files are added.
     */
    private fun initSongs() {
        val assetName = arrayOf(
            "Deep Forest - 水色.mp3",
            "iw ix - 月光の雲海 (月光下的云海).mp3",
            "July - a bird lived.mp3",
            "July - Fallen Leaves Sound.mp3",
            "July - To Heaven.mp3",
            "July - Truth.mp3",
            "July - Unknown Place.mp3",
            "July - Walking to Heaven.mp3",
            "Richard Clayderman - Matrimonio De Amor (梦中的婚礼).mp3",
            "宗次郎 - いつも何度でも (永远同在).mp3"
        )
        for (i in assetName.indices) {
            songs.add(getMusicInfo(assetName[i]))
        }
        songs.addAll(getLocalAudioList())
        songsLoading = false

        musicCallback.invoke("initSongs", 0.0)
    }


    /**
     * A list of ten or fewer songs is taken to hold only assets, for example when permission was
     * missing at first load. The callback receives only the newly found songs, on a Default
     * dispatcher thread.
     */
    fun resetInitSongs(songsCallback: (List<Song>) -> Unit) {
        if (songs.size <= 10) {
            CoroutineScope(Dispatchers.Default).launch {
                val localSongs = getLocalAudioList()
                songs.addAll(localSongs)
                songsCallback.invoke(localSongs)
            }
        }

    }

    private fun getMusicInfo(name: String): Song {
        val mmr = MediaMetadataRetriever()
        // openFd gives a descriptor for the whole package file, so the asset is located by
        // startOffset and length.
        val fd: AssetFileDescriptor = context!!.assets.openFd(name)

        mmr.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
        val title: String? = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
        val artist: String? = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
        val album: String? = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)
        val duration: String? = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        mmr.release()
        println("title = $title    artist = $artist    album = $album     duration =$duration")

        fd.close()
        // A missing title, artist or album becomes the text "null" through the templates; the
        // duration is required by the !! conversion.
        return Song(title = "$title",
            artist = "$artist",
            album = "$album",
            duration = duration!!.toLong(),
            path = "asset:///$name")
    }

    //查询本地mp3
    private fun getLocalAudioList(): List<Song> {
        // Without permission only the assets remain, and resetInitSongs can add local files later.
        if (!PermissionUtil.getInstance().isHasMusicPermission) return emptyList()
        val tempSong = mutableListOf<Song>()

        // 获取音频文件的 MediaStore URI
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // 定义查询所需的列
        val projection = arrayOf(
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA
        )

        val currentContext = context ?: return emptyList()
        // 查询音频文件
        val cursor: Cursor? = currentContext.contentResolver.query(uri, projection, null, null, null)

        // use closes the cursor when the loop ends or throws.
        cursor?.use {
            while (it.moveToNext()) {
                // 获取音频文件的信息
                val title = it.getString(it.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE))
                val artist = it.getString(it.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
                val album = it.getString(it.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM))
                val duration = it.getLong(it.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))
                val data = it.getString(it.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))

                // This is a case-sensitive substring test on the file path: "a.MP3" is skipped,
                // while "a.mp3.bak" passes.
                if(!data!!.contains(".mp3")) //只筛选mp3
                    continue
                // Rows with a null title, artist or album are dropped.
                if (title != null && artist != null && album != null) {

                    val audioItem = Song(title, artist, album, duration, data)
                    tempSong.add(audioItem)

                }

            }
        }
        return tempSong
    }

    /**
     * Both objects are rebuilt if either is missing; the surviving one is released first. Any
     * exception is printed and swallowed, so play() then sees nulls and does nothing.
     */
    private fun init() {
        try {
            if (mediaPlayer == null || visualizer == null) {
                mediaPlayer?.release()
                visualizer?.release()
                //初始化音乐播放器

                mediaPlayer = MediaPlayer().apply {
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                }
                // next() calls play(), which moves playback through the list in a loop.
                mediaPlayer?.setOnCompletionListener {
                    next()
                }
                //为音乐播放器绑定波形采集
                var i = 0
                // i counts captures and tem keeps the previous average; both live in the
                // listener's closure for as long as this visualizer exists.
                var tem = 0.0
                visualizer = Visualizer(mediaPlayer!!.audioSessionId).apply {
                    captureSize = Visualizer.getCaptureSizeRange().last() // 捕获尺寸
                    // Waveform capture is on and FFT capture off at half the maximum rate, so only
                    // onWaveFormDataCapture receives data.
                    this.setDataCaptureListener(
                        object : Visualizer.OnDataCaptureListener {
                            override fun onWaveFormDataCapture(
                                visualizer: Visualizer?, waveform: ByteArray, samplingRate: Int
                            ) {
                                i++
                                //每10次采集更新一次进度
                                if (i % 10 == 0 && mediaPlayer != null) {
                                    synchronized(mediaPlayer!!) {
                                        mediaPlayer?.run {
                                            musicCallback.invoke(
                                                "progress", currentPosition.toDouble()
                                            )
                                        }
                                    }
                                }
                                // Each signed byte from -128 to 127 is shifted up by 128 and then
                                // averaged: bytes 0 and 64 give (128 + 192) / 2 = 160.
                                var size = 0.0
                                for (ints in waveform) {
                                    size += ints + 128
                                }
                                size /= waveform.size.toDouble()
                                // An average is reported only when it changed by more than 3.2 and
                                // is above 80. With tem 100, a value of 104 is sent and 102 is
                                // not. tem updates on every capture.
                                if (abs(size - tem) > 3.2 && size > 80) {
                                    musicCallback.invoke("onWaveFormDataCapture", size)

                                }
                                tem = size
                            }

                            override fun onFftDataCapture(
                                visualizer: Visualizer?, fft: ByteArray, samplingRate: Int
                            ) {
                                /** 频域采集 */
                                print("onFftDataCapture :")
                                for (p in fft) {
                                    print("  ${p + 128}")
                                }
                                println()
                            }

                        }, Visualizer.getMaxCaptureRate() / 2, true, false
                    )
                    enabled = true
                }



            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * stop() nulls both objects, so init() always builds a new player and visualizer here.
     */
    fun play() {
        stop()
        init()
        if (mediaPlayer != null && visualizer != null && playMusicIndex >= 0 && songs.size>playMusicIndex) {

            musicCallback.invoke("music", playMusicIndex.toDouble())

            println("播放：${songs[playMusicIndex].path}")

            if(songs[playMusicIndex].path.contains("asset:///")){
                // The player no longer needs the descriptor once setDataSource returns, so use
                // closes it immediately.
                context!!.assets.openFd(songs[playMusicIndex].path.split("///")[1]).use { mediaPlayer!!.setDataSource(it) }
            }else{
                try {
                    mediaPlayer!!.setDataSource(songs[playMusicIndex].path)
                } catch (e: IOException) {
                    e.printStackTrace()
                    // The player stays unprepared and the visualizer is already enabled from init.
                    return
                }
            }

            // Returning true marks the error as handled, so the completion listener is not called;
            // the player moves on to the next song, as it does when a song ends.
            mediaPlayer?.setOnErrorListener { mp, _, _ ->
                mp.release()
                next()
                true
            }
            mediaPlayer!!.setOnPreparedListener {
                mediaPlayer!!.start()
                // The duration comes from the Song metadata, not from the player.
                musicCallback.invoke("start", songs[playMusicIndex].duration.toDouble())

            }

            // prepareAsync returns at once; playback begins in the prepared listener.
            mediaPlayer!!.prepareAsync()
            visualizer!!.enabled = true
        }


    }

    /**
     * The index is not checked here; if it is out of range, the current song stops and nothing
     * plays.
     */
    fun play(index:Int) {
        playMusicIndex = index
        playRelease()
        play()
    }

    fun pause() {
        if (mediaPlayer != null && visualizer != null){
            mediaPlayer?.pause()
            // Disabling the visualizer also stops the "progress" and waveform events while paused.
            visualizer!!.enabled = false
        }
    }

    fun rePlayer() {
        if (mediaPlayer != null && visualizer != null){
            // Resumes the existing prepared player without preparing it again.
            mediaPlayer!!.start()
            visualizer!!.enabled = true
        }
    }

    fun stop() {

        // Nothing happens unless both exist; a lone survivor is released later by init().
        if (mediaPlayer != null && visualizer != null){
            try {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()

                visualizer!!.enabled = false
                visualizer!!.release()
                mediaPlayer = null
                visualizer = null
            }catch (e :Exception){
                e.printStackTrace()
                // A failure partway still releases both objects and clears the references.
                mediaPlayer?.release()
                visualizer?.release()
                mediaPlayer = null
                visualizer = null
            }

        }



    }

    fun playRelease() {

    }

    fun seekTo(msec: Int) {
        // This has no effect while no player exists.
        mediaPlayer?.seekTo(msec)
    }

    fun last() {
        // The index wraps from 0 to size - 1; with an empty list it becomes -1, and play() skips
        // playback.
        playMusicIndex = playMusicIndex - 1
        if (playMusicIndex < 0)
            playMusicIndex = songs.size - 1
        playRelease()
        play()

    }

    fun next() {
        // The index wraps from size - 1 back to 0; with an empty list 0 becomes 1, which fails the
        // equality test, and play() skips playback.
        playMusicIndex ++
        if (playMusicIndex == songs.size)
            playMusicIndex = 0
        playRelease()
        play()

    }
}
