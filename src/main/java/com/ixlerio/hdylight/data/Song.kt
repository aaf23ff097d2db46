package com.ixlerio.hdylight.data

/**
 * 音樂本地文件實體檔
 */
data class Song (
    val title: String,
    val artist: String,
    val album: String,
    val duration: Long,
    val path: String
)
