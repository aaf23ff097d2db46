package com.ixlerio.hdylight.data

/**
 * 扫描到的设备实体类
 */
data class ScanDevice(
    val deviceMac:String,
    val deviceName: String,
    val deviceImage: Int,
    val deviceType: Int,
    val deviceTypeName: String,
    val deviceRssi: Int
)
