/*
 * Wraps one shared ExoPlayer whose audio output passes through an AudioDataProcessor. initData
 * must run first: it keeps the context and builds the player through createPlayer. playMedia then
 * loads, prepares and starts a single URI, and attaches a listener that skips ahead when playback
 * fails.
 */
package com.ixlerio.hdylight.util

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink

class MusicUtil {

    companion object {
        var musicUtil: MusicUtil? = null

        /**
         * Creates the instance on the first call and returns that same object on later calls.
         */
        fun getInstance(): MusicUtil {
            if (null == musicUtil) {
                musicUtil = MusicUtil()

            }
            return musicUtil!!
        }
    }

    var player: ExoPlayer? = null

    private var playType: Int = 0
    private var context: Context? = null

    private val errorListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            player!!.seekToNextMediaItem()
        }
    }


    /**
     * Every later call replaces player with a new one; the callback handed to the processor only
     * prints each chunk it receives.
     */
    fun initData(context: Context) {
        this.context = context
        val audioDataProcessor = AudioDataProcessor()
        audioDataProcessor.setDataCallback { bytes ->
            println("数据：" + bytes)
        }
        player = createPlayer(context, audioDataProcessor)
    }

    fun createPlayer(context: Context, audioDataProcessor: AudioDataProcessor): ExoPlayer {

        val renderersFactory = object : DefaultRenderersFactory(context) {
            override fun buildAudioSink(
                context: Context,
                enableFloatOutput: Boolean,
                enableAudioTrackPlaybackParams: Boolean
            ): AudioSink {
                // 仅添加 1 个音频数据处理器
                val audioSink = super.buildAudioSink(context, true, true)
                // Returns a new DefaultAudioSink whose processor chain holds only
                // audioDataProcessor, so decoded audio goes through it before output.
                return DefaultAudioSink.Builder(context)
                    .setAudioProcessors(arrayOf(audioDataProcessor))
                    .build()
            }
        }

        // 创建 ExoPlayer 并注入自定义 RenderersFactory
        val exoPlayer = ExoPlayer.Builder(context)
            .setRenderersFactory(renderersFactory)
            .build()

        return exoPlayer
    }

    /**
     * Calling this before initData throws, because player is still null; each call replaces the
     * current media item.
     */
    fun playMedia(uri: Uri) {

        player!!.setMediaItem(MediaItem.fromUri(uri))
        player!!.prepare()
        player!!.play()
        // A single listener stays registered across calls. On a playback error it skips to the
        // next media item.
        player!!.removeListener(errorListener)
        player!!.addListener(errorListener)
    }

    fun next() {
    }

    fun last() {
    }

    fun play() {
    }

    fun pause() {

    }

}
