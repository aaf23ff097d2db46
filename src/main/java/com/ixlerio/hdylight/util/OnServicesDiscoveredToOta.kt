/*
 * Enables notifications on util's OTA read characteristic twice, one second apart. It calls
 * otaCallback with "onServicesDiscovered" after each attempt, so listeners get that status twice.
 * If the characteristic is absent, the GATT is disconnected and there is no callback.
 */
package com.ixlerio.hdylight.util

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService

import java.util.UUID

import kotlinx.coroutines.delay

/**
 * 发现Service
 */
internal suspend fun onServicesDiscoveredToOta(
    service: BluetoothGattService,
    util: BleDeviceUtil,
    gatt: BluetoothGatt
) {
    // 延时使能Characteristic
    delay(1000)
    val readCharacteristic = service.getCharacteristic(UUID.fromString(util.readOTAUUID))
    if (readCharacteristic == null) {
        gatt.disconnect()
        return
    }
    util.enableNotification(readCharacteristic, gatt)
    util.otaCallback("onServicesDiscovered", "")
    delay(1000)
    util.enableNotification(readCharacteristic, gatt)
    util.otaCallback("onServicesDiscovered", "")
}
