package com.ixlerio.hdylight.util

import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.BaseAudioProcessor
import java.nio.ByteBuffer

/**
 * Media3 audio processor; setDataCallback holds one callback and replaces any earlier one.
 */
class AudioDataProcessor : BaseAudioProcessor() {
    // 自定义数据回调
    private var _callback: ((ByteArray) -> Unit)? = null
    // 公开设置回调的方法
    fun setDataCallback(callback: (ByteArray) -> Unit) {
        _callback = callback
    }

    // Audio passes through unchanged, so the processor is active for any input format.
    override fun onConfigure(inputAudioFormat: AudioProcessor.AudioFormat): AudioProcessor.AudioFormat {
        return inputAudioFormat
    }

    // Hands a copy of each chunk to the callback and passes the chunk on to the output.
    override fun queueInput(inputBuffer: ByteBuffer) {
        val size = inputBuffer.remaining()
        val bytes = ByteArray(size)
        inputBuffer.duplicate().get(bytes)
        replaceOutputBuffer(size).put(inputBuffer).flip()
        _callback?.invoke(bytes)
    }
}
