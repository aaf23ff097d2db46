/*
 * Waits 200 ms, then asks the GATT to read the given characteristic. The value arrives later
 * through the GATT callback, and the request's return value is ignored.
 */
package com.ixlerio.hdylight.util

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import kotlinx.coroutines.delay

/**
 * 延时后读取特征值
 */
internal suspend fun readELBUState(deviceGatt: BluetoothGatt, writeCharacteristic: BluetoothGattCharacteristic) {
    delay(200)
    deviceGatt.readCharacteristic(writeCharacteristic)
}
