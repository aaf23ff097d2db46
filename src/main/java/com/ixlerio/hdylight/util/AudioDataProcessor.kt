package com.ixlerio.hdylight.util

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

    override fun queueInput(inputBuffer: ByteBuffer) {
        TODO("Not yet implemented")
    }
}
