/*
 * Captures microphone audio as 16-bit mono PCM at 44100 Hz on a background thread and reports the
 * peak absolute sample of each read to a callback. One shared instance holds the callback, the
 * context, the AudioRecord and the reader thread. setContext and setOnCallback should come before
 * startRecording, which returns without doing anything when there is no context, when mic
 * permission is missing, or when a thread already exists. stopRecording only interrupts and
 * forgets the thread; the thread itself stops and releases its recorder once its loop ends.
 */
package com.ixlerio.hdylight.util

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import kotlin.math.abs
import kotlin.math.max

class RecordUtil {

    companion object {
        private var recordUtil: RecordUtil? = null
        fun getInstance() = if (recordUtil == null) {
            recordUtil = RecordUtil()
            recordUtil!!
        } else {
            recordUtil!!
        }
        @get:JvmName("instance") val instance get() = getInstance()
    }

    /**
     * Runs on the reader thread, not the main thread, once per non-empty read, with a peak in
     * 0..32768.
     */
    var recordingcallback: (Int) -> Unit = {}
    var audioRecord: AudioRecord? = null
    var thread: Thread? = null

    var context1: Context? = null

    fun setOnCallback(callback: (Int) -> Unit) {
        recordingcallback = callback
    }

    fun setContext(context: Context) {
        context1 = context
    }

    @SuppressLint("MissingPermission")
    fun startRecording() {
        if (context1 == null || PermissionUtil.getInstance().isHasMicPermission == false) {
            return
        }

        // A non-null thread means a session is running, so a second call does not open another
        // recorder.
        if (thread != null) {
            return
        }

        val sampleRate = 44100 // 采样率
        val channelConfig = AudioFormat.CHANNEL_IN_MONO // 单声道
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT // PCM 16位

        // 计算缓冲区大小
        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)

        // 初始化AudioRecord
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,  // 麦克风输入
            sampleRate,
            channelConfig,
            audioFormat,
            bufferSize
        )

        audioRecord!!.startRecording()

        // 创建缓冲区
        val buffer = ShortArray(bufferSize)

        // 用于计算音量
        var amplitude = 0
        var maxAmplitude = 0.0
        // The thread keeps this local reference, so it works on its own recorder even after a
        // later session replaces audioRecord.
        val record = audioRecord

        thread = Thread {
            // 启动读取数据的线程
            while (!Thread.currentThread().isInterrupted) {
                val readSize = record?.let {
                    // Reads and the final stop/release both lock the same RecordUtil instance, so
                    // release cannot run during a read.
                    synchronized(this) {
                        it.read(buffer, 0, buffer.size)
                    }
                } ?: 0
                // Zero or negative results (error codes) are skipped without calling back.
                if (readSize > 0) {
                    // 计算当前帧的最大音量
                    maxAmplitude = 0.0
                    for (i in 0 until readSize) {
                        // Example: a frame of -1200, 300, 950 yields 1200.
                        maxAmplitude = max(abs(buffer[i].toDouble()), maxAmplitude) // 取绝对值并计算最大值
                    }
                    amplitude = maxAmplitude.toInt()
                    recordingcallback(amplitude)
                }
            }
            // 停止录音
            if (record != null) {
                synchronized(this) {
                    record.let {
                        it.stop()
                        it.release()
                        // The field is cleared only if it still holds this thread's recorder, so a
                        // session started after stopRecording keeps its own.
                        if (audioRecord === it) audioRecord = null
                    }
                }
            }
        }

        thread?.start()
    }

    fun stopRecording() {
        thread?.let {
            // The loop ends at its next interrupt check. Clearing thread immediately lets
            // startRecording begin anew before the old thread has released its recorder.
            it.interrupt()
            thread = null
        }
    }
}
