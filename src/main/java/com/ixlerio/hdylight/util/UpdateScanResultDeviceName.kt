/*
 * Uses the same steps as updateLeScanDeviceName: it finds stored devices by address and updates
 * the first match's name only if it differs. With no match, nothing is changed.
 */
package com.ixlerio.hdylight.util

import com.ixlerio.hdylight.data.AppDatabase

/**
 * 更新设备名称 扫描到的设备
 */
internal suspend fun updateScanResultDeviceName(deviceAddress: String, deviceName: String) {
    val device = AppDatabase.getInstance().deviceDao().getDeviceForId(deviceAddress)
    if (device.isNotEmpty()) {
        val myOwnDevice = device[0]
        if (myOwnDevice.name != deviceName) {
            myOwnDevice.name = deviceName
            AppDatabase.getInstance().deviceDao().update(myOwnDevice)
        }
    }
}
