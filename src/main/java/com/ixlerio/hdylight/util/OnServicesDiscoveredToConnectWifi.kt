/*
 * Turns on notifications for the status characteristic, then for the scan-results characteristic,
 * enabling each one twice with one-second pauses between steps. When both are done it reports
 * "onServicesDiscovered" through util's connectWifiCallback. The pauses add up to about five
 * seconds. If either characteristic is missing from the service, the GATT connection is dropped
 * and no callback is made.
 */
package com.ixlerio.hdylight.util

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService

import java.util.UUID

import kotlinx.coroutines.delay

internal suspend fun onServicesDiscoveredToConnectWifi(
    service: BluetoothGattService,
    util: BleDeviceUtil,
    gatt: BluetoothGatt
) {
    // 延时使能Characteristic
    delay(1000)
    val statusCharacteristic = service.getCharacteristic(UUID.fromString(util.statusCharUUID))
    // A missing status characteristic ends setup before any notification is enabled.
    if (statusCharacteristic == null) {
        gatt.disconnect()
        return
    }
    util.enableNotification(statusCharacteristic, gatt)
    delay(1000)
    util.enableNotification(statusCharacteristic, gatt)
    delay(1000)
    val scanResultCharacteristic =
        service.getCharacteristic(UUID.fromString(util.scanResultsCharUUID))
    // Status notifications are already on at this point, so a missing scan-results characteristic
    // disconnects midway.
    if (scanResultCharacteristic == null) {
        gatt.disconnect()
        return
    }
    util.enableNotification(scanResultCharacteristic, gatt)
    delay(1000)
    util.enableNotification(scanResultCharacteristic, gatt)
    delay(1000)
    util.connectWifiCallback("onServicesDiscovered", "")
}
