/*
 * Scans for nearby BLE devices, connects to close ones and sends a repeating cycle of frames to
 * every connected device. A scan result whose name contains one of three markers and whose RSSI is
 * above -50 starts connectGatt. The GATT callback then discovers services, enables notifications
 * on the fff3 characteristic of service fff0, and only then records the device in gatts and
 * writes. A thread started with the singleton calls sendData every 500 ms, which writes the next
 * frame to each recorded device and requests its RSSI. Disconnects and failed status drop the
 * device from all tracking, so a later scan result can connect it again.
 */
package com.ixlerio.hdylight.ui.bleTest

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import com.ixlerio.hdylight.util.BleDataUtil
import java.util.UUID

/**
 * Reached through getInstance; every tracking collection below is keyed by device MAC address.
 */
class BleTestUtil {
    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var bleScanner: BluetoothLeScanner? = null
    private var context: Context? = null
    fun setStateCallback1(stateCallback: (String, Int) -> Unit) {
        this.stateCallback = stateCallback
    }

    var stateCallback: (String, Int) -> Unit = { _, _ -> }

    /**
     * The test page's listener: (ConstantUtil.STATE_BLE, BLE_STATE_SCAN_ITEM, MAC) when a lamp
     * joins or leaves the colour cycle, (STATE_BLE, BLE_STATE_SCAN_STOP, "") when the scan stops.
     */
    var listen: ((Int, Int, String) -> Unit)? = null
    /**
     * Keeps the application context so the singleton holds no service or activity; bleScanner can
     * still end up null, for example with Bluetooth off, and scanDevice and stop then skip the
     * scanner.
     */
    fun init(context: Context) {
        this.context = context.applicationContext
        bluetoothManager =
            context.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        bluetoothAdapter = bluetoothManager!!.adapter

        bleScanner = bluetoothAdapter!!.bluetoothLeScanner
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            // Devices that advertise no name are ignored.
            if (result != null && result.device.name != null) {
                val name = result.device.name

                if (name.contains("ELBU") || name.contains("MELK") || name.contains("HYD")) {

                    // Higher is stronger, so -45 passes and -60 is skipped; the macs check keeps
                    // repeated advertisements from opening a second connection while one is
                    // pending or open.
                    if (result.rssi > -50 && !macs.contains(result.device.address)) {
                        scanCallbackDevice(result.device.name, result.device.address, result.rssi)
                        macs.add(result.device.address)
                        // Start time of the connection attempt, read in onServicesDiscovered to
                        // log how long setup took.
                        times[result.device.address] = System.currentTimeMillis()
                        result.device.connectGatt(context!!, false, gattCallback)
                    }
                }
            }
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)
        }
    }

    fun setScanCallbackDevice1(scanCallbackDevice: (String, String, Int) -> Unit) {
        this.scanCallbackDevice = scanCallbackDevice
    }

    /**
     * Called once with the scan RSSI when a device is first picked up, then with each RSSI read
     * during sending.
     */
    private var scanCallbackDevice: (String, String, Int) -> Unit = { _: String, _: String, _: Int -> }

    fun scanDevice() {
        if (bleScanner != null) {
            val scanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_FEW_ADVERTISEMENT).build()
            // A null filter list delivers every advertisement, so name and signal filtering happen
            // in onScanResult.
            bleScanner!!.startScan(null, scanSettings, scanCallback)
        }
    }

    /**
     * Holds only devices whose characteristic was found; written together with writes so each key
     * in one has an entry in the other.
     */
    private val gatts = mutableMapOf<String, BluetoothGatt>()
    private val writes = mutableMapOf<String, BluetoothGattCharacteristic>()
    /**
     * Includes devices still connecting, unlike gatts, which is why it alone guards against
     * duplicate connects.
     */
    private val macs = mutableListOf<String>()
    private val times = mutableMapOf<String, Long>()
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            // Any non-success status is handled like a disconnect in the else branch.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                when (newState) {
                    BluetoothGatt.STATE_CONNECTED -> {
                        gatt!!.discoverServices()
                        println("onConnectionStateChange 连接成功")
                    }

                    BluetoothGatt.STATE_DISCONNECTED -> {
                        synchronized(gatts) {
                            gatts.remove(gatt!!.device.address)
                            writes.remove(gatt.device.address)
                        }
                        // Freeing the MAC lets the next strong scan result connect the device
                        // again.
                        macs.remove(gatt!!.device.address)
                        // Passes the MAC so the listener can refresh that device's entry.
                        listen?.invoke(ConstantUtil.STATE_BLE, ConstantUtil.BLE_STATE_SCAN_ITEM, gatt.device.address)
                        for (i in 0..10) {
                            gatt.close()
                            gatt.close()
                            gatt.close()
                        }
                    }
                }
            } else {
                synchronized(gatts) {
                    gatts.remove(gatt!!.device.address)
                    writes.remove(gatt.device.address)
                }
                macs.remove(gatt!!.device.address)
                listen?.invoke(ConstantUtil.STATE_BLE, ConstantUtil.BLE_STATE_SCAN_ITEM, gatt.device.address)
                for (i in 0..10) {
                    gatt.close()
                    gatt.close()
                    gatt.close()
                }

            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            super.onServicesDiscovered(gatt, status)
            println("onServicesDiscovered 发现服务")
            if (status == BluetoothGatt.GATT_SUCCESS) {
                val characteristic = gatt!!.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))
                    ?.getCharacteristic(UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb"))
                    ?: run { gatt.disconnect(); return }

                gatt.setCharacteristicNotification(characteristic, true)
                println("characteristic 使能")

                // One lock for both maps means sendData never sees a gatt without its
                // characteristic.
                synchronized(gatts) {
                    writes[gatt.device.address] = characteristic
                    gatts[gatt.device.address] = gatt
                }
                listen?.invoke(ConstantUtil.STATE_BLE, ConstantUtil.BLE_STATE_SCAN_ITEM, gatt.device.address)
                println(gatt.device.address + "连接耗时：${System.currentTimeMillis() -  times[gatt.device.address]!!}ms")
            }
        }

        // Fired by the readRemoteRssi in sendData. A device joins only above -50 but is dropped
        // only below -55, so at -52 a new device is not connected while a connected one stays.
        override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
            super.onReadRemoteRssi(gatt, rssi, status)
            scanCallbackDevice(gatt!!.device.name, gatt.device.address, rssi)
            if (rssi < -55) {
                gatt.disconnect()
            }
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray
        ) {
            super.onCharacteristicChanged(gatt, characteristic, value)
        }

    }

    private var count = 0
    /**
     * Every device gets the same frame each tick, and the lock is held across all writes so the
     * maps cannot change mid-loop.
     */
    fun sendData() {
        synchronized(gatts) {
            val sendData = getSendData()
            gatts.keys.forEach {
                writes[it]!!.value = sendData
                gatts[it]!!.writeCharacteristic(writes[it])
                gatts[it]!!.readRemoteRssi()
            }
        }
    }

    /**
     * count is raised before the check, so calls yield 1, 2, … 7 then 0: case 1 comes first, count
     * 7 falls into the else branch, and the cycle repeats every eight calls, once every 4 seconds
     * at the 500 ms tick.
     */
    private fun getSendData(): ByteArray {
        count++
        if (count >= 8) {
            count = 0
        }
        return when (count) {
            0 -> {
                BleDataUtil.getInstance().getNewColorData(1, 255, 0, 0)
            }

            1 -> {
                BleDataUtil.getInstance().getNewColorData(1, 0, 255, 0)
            }

            2 -> {
                BleDataUtil.getInstance().getNewColorData(1, 0, 0, 255)
            }

            3 -> {
                BleDataUtil.getInstance().getNewColorData(1, 255, 255, 0)
            }

            4 -> {
                BleDataUtil.getInstance().getNewColorData(1, 0, 255, 255)
            }

            5 -> {
                BleDataUtil.getInstance().getNewColorData(1, 255, 0, 255)
            }

            6 -> {
                BleDataUtil.getInstance().getNewColorData(1, 255, 255, 255)
            }

            else -> {
                BleDataUtil.getInstance().getNewColorData(2, 100, 0, 0)
            }
        }
    }

    /**
     * The listener is told the scan stopped even when no scanner exists; open connections are left
     * as they are.
     */
    fun stop() {
        if (bleScanner != null) {
            bleScanner!!.stopScan(scanCallback)
        }
        listen?.invoke(ConstantUtil.STATE_BLE, ConstantUtil.BLE_STATE_SCAN_STOP, "")
    }

    /** Whether the lamp is in the colour cycle: connected and its services found. */
    fun isConnected(mac: String) = synchronized(gatts) { gatts.containsKey(mac) }

    /** Drops a lamp from the test; onConnectionStateChange then forgets it. */
    fun disconnect(mac: String) {
        // The lookup is locked but the disconnect runs outside the lock; an unknown MAC or a
        // device still in setup is not in gatts, so nothing happens.
        synchronized(gatts) { gatts[mac] }?.disconnect()
    }

    companion object {
        private var bleUtil: BleTestUtil? = null
        /**
         * The first call creates the instance and starts the endless sending thread; until gatts
         * has entries, each tick sends nothing.
         */
        fun getInstance(): BleTestUtil {
            if (bleUtil == null) {
                bleUtil = BleTestUtil()
                Thread {
                    while (true) {
                        bleUtil!!.sendData()
                        Thread.sleep(500)
                    }
                }.start()
            }
            return bleUtil!!
        }
        /**
         * Gives Java callers an instance() getter alongside getInstance().
         */
        @get:JvmName("instance") val instance get() = getInstance()
    }
}
