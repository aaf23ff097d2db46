/*
 * Sends a fixed, non-connectable BLE advertisement through one shared instance. init must run
 * before startBluetoothAdvertising so that the BluetoothManager and its adapter are fetched. Each
 * start call first stops any advertising tied to the shared callback, then starts again with that
 * same callback, so repeated calls replace the broadcast instead of adding another. Outcomes are
 * only printed from the callback.
 */
package com.ixlerio.hdylight.util

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.content.Context
import android.os.ParcelUuid

/**
 * 蓝牙BLE广播（单例）
 */
class BluetoothBroadcast {
    /**
     * Stays null until init runs, and startBluetoothAdvertising does nothing while it is null.
     */
    var bluetoothAdapter: BluetoothAdapter? = null
    var bluetoothManager: BluetoothManager? = null
    companion object {
        /**
         * Created on the first getInstance call and returned on every later one.
         */
        private var bluetoothBroadcast: BluetoothBroadcast? = null
        fun getInstance(): BluetoothBroadcast {
            if (bluetoothBroadcast == null) {
                bluetoothBroadcast = BluetoothBroadcast()
            }
            return bluetoothBroadcast!!
        }
    }
    @SuppressLint("MissingPermission")
    fun init(context: Context) {
        bluetoothManager = context.applicationContext.getSystemService(
            Context.BLUETOOTH_SERVICE
        ) as BluetoothManager
        bluetoothAdapter = bluetoothManager!!.adapter
    }
    /**
     * Reused for every start and stop, since stopAdvertising finds the advertisement to cancel by
     * the callback it was started with.
     */
    private val callback: AdvertiseCallback = object : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
            super.onStartSuccess(settingsInEffect)
            println("广播成功")
        }
        override fun onStartFailure(errorCode: Int) {
            super.onStartFailure(errorCode)
            println("广播失败：$errorCode")
        }
    }
    @SuppressLint("MissingPermission")
    fun startBluetoothAdvertising() {
        //判断当前设备是否支持蓝牙广播功能
        if (bluetoothAdapter != null && bluetoothAdapter!!.isMultipleAdvertisementSupported) {
            //如果已经开启广播，则关闭广播，再开启广播
            if (bluetoothAdapter != null) {
                val advertiser = bluetoothAdapter!!.bluetoothLeAdvertiser
                if (advertiser != null) {
                    advertiser.stopAdvertising(callback)
                }
            }
            //设置广播设置
            val mAdvertiseSettings = AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED) //均衡广播模式
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH) //最大功率传输
                .setConnectable(false) //False为不可连接广播
                .setTimeout(500) //广播持续500毫秒
                .build()

            //设置广播包
            val mAdvertiseData = AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .addServiceUuid(ParcelUuid.fromString("0000ABCD-0000-1000-8000-00805F9B34FB"))
                .addManufacturerData(255, byteArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)) //此处拼的字节，依业务需要拼装
                .build()

            // getBluetoothLeAdvertiser can return null, for example while Bluetooth is off, and
            // then nothing is started.
            bluetoothAdapter!!.bluetoothLeAdvertiser
                ?.startAdvertising(mAdvertiseSettings, mAdvertiseData, callback)
        }
    }
}
