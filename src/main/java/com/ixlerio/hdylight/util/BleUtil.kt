/*
 * Scans for Bluetooth LE devices, keeps links to several of them at once, and sends queued byte
 * packets to every linked device. getInstance creates one shared instance and starts a background
 * thread that calls sendData every 20 ms. A connection moves through three collections: macs holds
 * addresses still being connected, gatts holds the open GATT handles, and writes holds the
 * characteristic found by service discovery, which marks a device as ready. The GATT callback
 * reconnects dropped devices unless a bulk disconnect is running, and reports 1 or 0 through
 * stateCallback. init must run before scanning or connecting.
 */
package com.ixlerio.hdylight.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BleUtil {
    var bluetoothManager: BluetoothManager? = null
    var bluetoothAdapter: BluetoothAdapter? = null
    var bleScanner: BluetoothLeScanner? = null
    /**
     * Receives the name, address and RSSI of each scan result that passes the name check; the
     * default does nothing.
     */
    var scanCallbackDevice: (String, String, Int) -> Unit = { deviceName, deviceMac, rssi ->
    }
    /**
     * Receives an address with 1 once the device is ready for writes, or 0 when its link drops or
     * fails.
     */
    var stateCallback: (String, Int) -> Unit = { mac, state ->
    }
    private var context: Context? = null
    /**
     * Set while disConnectAll or connectToDevice tears down links, so the connection callback
     * closes those links instead of reconnecting them.
     */
    private var isDisConnectAll = false
    private val gatts = ConcurrentHashMap<String, BluetoothGatt>()
    /**
     * Presence of an address here is what isConnect, sendData and writeTo treat as connected and
     * ready.
     */
    private val writes = ConcurrentHashMap<String, BluetoothGattCharacteristic>()
    companion object {
        private var bleUtil: BleUtil? = null
        // The first call creates the instance and starts a thread that loops forever, sending at
        // most one queued packet per 20 ms tick.
        fun getInstance(): BleUtil {
            if (bleUtil==null){
                bleUtil= BleUtil()
                Thread{
                    while (true) {
                        bleUtil!!.sendData()
                        Thread.sleep(20)
                    }
                }.start()
            }
            return bleUtil!!
        }
    }
    /**
     * Addresses with a connect in progress; connectDevice skips any address already listed here,
     * which keeps it from calling connectGatt twice for one device.
     */
    var macs: MutableList<String> = CopyOnWriteArrayList()

    /**
     * FIFO of outgoing packets, guarded by its own monitor.
     */
    private val datas = mutableListOf<ByteArray>()

    /**
     * Stores the application context, which lives as long as the shared instance. When no adapter
     * exists, the scanner stays null and scanDevice does nothing.
     */
    fun init(context: Context) {
        this.context = context.applicationContext
        bluetoothManager = this.context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager?.adapter
        if (bluetoothAdapter!=null){
            bleScanner=bluetoothAdapter!!.bluetoothLeScanner
        }
    }

    fun setScanCallbackDevice1(scanCallbackDevice1: (String, String, Int) -> Unit) {
        this.scanCallbackDevice=scanCallbackDevice1
    }

    fun setStateCallback1(stateCallback1: (String, Int) -> Unit) {
        this.stateCallback=stateCallback1
    }
    //扫描相关
    fun scanDevice() {
        if (bleScanner != null) {
            val settings = ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                    .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                    .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                    .build()
            // No filters are passed, so every advertisement reaches scanCallback, and names are
            // checked there.
            bleScanner!!.startScan(null as List<ScanFilter>?, settings, scanCallback)
        }
    }

    fun stopScan() {
        bleScanner?.stopScan(scanCallback)
    }


    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            if (result != null) {
                // Results are reported only when the advertised name contains one of three fixed
                // substrings; results without a name are dropped.
                if (result.device.name!=null&&(result.device.name.contains("ELBU")||result.device.name.contains("MELK")||result.device.name.contains("HYD"))) {
                    scanCallbackDevice(result.device.name, result.device.address, result.rssi)
                }
            }
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
        }
    }


    /**
     * Empty strings are skipped, and each address still goes through connectDevice's duplicate
     * check.
     */
    fun setConnectMacs(deviceMacs: MutableList<String>) {
        if (deviceMacs!=null&&deviceMacs.size>0){
            deviceMacs.forEach {
                if (it!=null&&!it.equals("")){
                    connectDevice(it)
                }
            }
        }
    }

    /**
     * autoConnect is false, so this makes a direct attempt. The outcome arrives in gattCallback,
     * and the address stays in macs until discovery succeeds or a disconnect removes it.
     */
    fun connectDevice(deviceMac: String) {
        if (bluetoothAdapter != null) {
            if (!macs.contains(deviceMac)) {
                macs.remove(deviceMac)
                macs.add(deviceMac)
                val remoteDevice = bluetoothAdapter!!.getRemoteDevice(deviceMac)
                // The context!! here requires init to have run first.
                val gatt: BluetoothGatt? = remoteDevice.connectGatt(context!!, false, gattCallback)
                if (gatt!=null) {
                    gatts.put(deviceMac, gatt!!)
                }
            }
        }
    }

    fun disconnect(deviceMac: String) {
        if (gatts[deviceMac] != null) {
            // The write entry and the macs entry are removed before disconnecting, so the
            // connection callback finds neither and takes its no-reconnect branch, except when the
            // status code is 8.
            writes.remove(deviceMac)
            macs.remove(deviceMac)
            gatts[deviceMac]!!.disconnect()
            gatts.remove(deviceMac)
        }
    }
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            var success=true
            if (status== BluetoothGatt.GATT_SUCCESS) {
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        // A connected link is not reported yet; readiness and the state callback
                        // of 1 come from onServicesDiscovered.
                        gatt!!.discoverServices()
                        println("onConnectionStateChange 连接成功")
                    }
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        gatt!!.close()
                        success=false
                        // success was just set to false, so this branch always reports 0.
                        stateCallback(gatt.device.address,if (success) 1 else 0)
                        // Only devices that had reached the ready state are reconnected. Removing
                        // the address from macs first lets it pass connectDevice's duplicate
                        // check.
                        if (writes.keys.contains(gatt.device.address)&&!isDisConnectAll) {
                            macs.remove(gatt.device.address)
                            connectDevice(gatt.device.address)
                        } else {
                            gatts.remove(gatt.device.address)
                        }
                    }
                }
            }else{
                // A non-success status closes the link. A device that was ready or pending, or a
                // status of 8, leads to a retry after 1 s unless a bulk disconnect is running.
                gatt!!.close()
                success=false
                if ((writes.keys.contains(gatt.device.address)||macs.contains(gatt.device.address)||status==8)&&!isDisConnectAll) {
                    // The address stays in macs during the wait, so other connectDevice calls for
                    // it are skipped until the retry thread removes it.
                    if (!macs.contains(gatt.device.address)){
                        macs.add(gatt.device.address)
                    }
                    stateCallback(gatt.device.address,if (success) 1 else 0)
                    // Sleeping on a separate thread keeps the GATT callback thread free during the
                    // 1 s delay.
                    Thread{
                        Thread.sleep(1000)
                        macs.remove(gatt.device.address)
                        connectDevice(gatt.device.address)
                    }.start()
                } else {
                    gatt.close()
                    gatt.close()
                    gatt.close()
                    gatt.close()
                    gatt.close()
                    gatt.close()
                    gatt.close()
                    gatt.close()
                    gatt.close()
                    gatts.remove(gatt.device.address)
                }
                println("断开连接$status   $newState")
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            super.onServicesDiscovered(gatt, status)
            println("onServicesDiscovered 发现服务")
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // If the fixed service or characteristic is missing, the device is disconnected
                // and never added to writes.
                val characteristic = gatt!!.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))?.getCharacteristic(
                        UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb"))
                    ?: run { gatt.disconnect(); return }
                gatt.setCharacteristicNotification(characteristic, true)
                println("characteristic 使能")
                // Only a device still pending becomes ready. One removed from macs meanwhile, for
                // example by connectToDevice, keeps its link but gets no write entry.
                if (macs.contains(gatt.device.address)) {
                    gatts[gatt.device.address] = gatt
                    writes[gatt.device.address] = characteristic
                    stateCallback(gatt.device.address,1)
                    macs.remove(gatt.device.address)
                    // Waits 200 ms, then writes time sync data while holding the characteristic's
                    // lock. This keeps writeTo from replacing the value between setValue and
                    // writeCharacteristic.
                    Thread{
                        Thread.sleep(200)
                        synchronized(characteristic) {
                            characteristic.setValue(BleDataUtil.getInstance().getNewSynchronizationTimeData(true))
                            gatt.writeCharacteristic(characteristic)
                        }
                    }.start()
                }
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            super.onCharacteristicChanged(gatt, characteristic, value)
        }
    }

    /**
     * Writes straight away, bypassing the queue and the characteristic lock that writeTo and the
     * time sync take.
     */
    fun writeData(deviceMac: String, bytes: ByteArray) {
        if (writes[deviceMac] != null && gatts[deviceMac] != null) {
            writes[deviceMac]!!.value = bytes
            gatts[deviceMac]!!.writeCharacteristic(writes[deviceMac]!!)
        }
    }

    fun addData(data: ByteArray) {
        synchronized(datas) {
            datas.add(data)
        }
    }

    fun getData(): ByteArray? {
        // The size check outside the lock is only a fast path; it is checked again inside the lock
        // because another thread may have emptied the list in between. Returns the oldest packet
        // or null.
        if (datas.size > 0) {
            synchronized(datas) {
                if (datas.size > 0) {
                    val data = datas[0]
                    datas.removeAt(0)
                    return data
                }
            }
        }
        return null
    }

    /**
     * Each tick takes one packet and writes it to every ready device, so a backlog of 5 packets
     * needs about 5 ticks, or 100 ms.
     */
    fun sendData() {
        val data = getData()
        if (data!=null&&writes.size>0) {
            writes.keys.forEach {
                writeTo(it, data)
                println("发送数据:$it")
            }
        }
    }

    /**
     * Writes [data] to a ready device's characteristic, one write at a time with its time sync. A
     * device that is not ready, or no longer connected, is skipped.
     */
    private fun writeTo(mac: String, data: ByteArray) {
        val write = writes[mac]
        val gatt = gatts[mac]
        if (write != null && gatt != null) {
            synchronized(write) {
                write.value = data
                gatt.writeCharacteristic(write)
            }
        }
    }

    /**
     * Keeps only the newest queued packet, discards the rest, and writes it at once to every
     * address in gatts; writeTo skips addresses that have no write entry. For a queue of [a, b,
     * c], only c is written and the queue ends empty.
     */
    fun sendEndData() {
        if (datas.size > 0) {
            var data: ByteArray
            synchronized(datas) {
                if (datas.size == 0) {
                    return
                } else {
                    data = datas[datas.size - 1]
                    datas.clear()
                    if (gatts.size > 0) {
                        synchronized(gatts) {
                            gatts.keys.forEach { writeTo(it, data) }
                        }
                    }
                }
            }
        }
    }

    /**
     * The given packet becomes the newest, so it is the one flushed. If [a, b] were queued,
     * addEndData(c) writes only c, and a and b are never sent.
     */
    fun addEndData(data: ByteArray) {
        addData(data)
        sendEndData()
    }

    /**
     * A second call made while one is running returns at once. The flag stays set during teardown,
     * so disconnect callbacks arriving meanwhile do not reconnect.
     */
    fun disConnectAll() {
        if (isDisConnectAll){
            return
        }
        isDisConnectAll=true
        macs.forEach {
            if (!it.equals("")){
                gatts[it]?.disconnect()
            }
        }
        println("disConnectAll")
        macs.clear()
        println("macs.clear()")
        val keys = gatts.keys
        println("val keys = gatts.keys = $keys")
        keys.forEach {
            println("key = $it")
            val deviceGatt = gatts[it]
            println("val deviceGatt = gatts[it]")
            if (deviceGatt!=null){
                println("if (deviceGatt != null) {")
                deviceGatt.disconnect()
                println("deviceGatt.disconnect()")
                writes.remove(it)
                println("writes.remove(it)")
            }
        }
        gatts.clear()
        println("gatts.clear() = ${gatts.keys()}")
        isDisConnectAll=false
    }

    /**
     * Keeps only deviceMac: every other linked device is disconnected and loses its write and macs
     * entries. Its gatts entry is removed later by the connection callback's no-reconnect branch.
     */
    fun connectToDevice(deviceMac: String) {
        val keys = gatts.keys
        var isC=false
        isDisConnectAll=true
        keys.forEach { it ->
            if (it.equals(deviceMac)){
                isC=true
            }else {
                val deviceGatt = gatts[it]
                if (deviceGatt != null) {
                    macs.remove(it)
                    deviceGatt.disconnect()
                    writes.remove(it)
                }
            }
        }
        // Drops every other pending address, including ones that were never in gatts.
        macs.retainAll(listOf(deviceMac))
        isDisConnectAll=false
        // Connects only when deviceMac has no open handle yet; it is removed from macs first so
        // connectDevice does not skip it.
        if (!isC){
            macs.remove(deviceMac)
            connectDevice(deviceMac)
        }
    }

    /**
     * Returns true only after service discovery stored a write characteristic, not merely once the
     * link is up.
     */
    fun isConnect(deviceMac: String): Boolean {
        val keys = writes.keys()
        val listKeys = keys.toList()
        listKeys.forEach {
            if (it.equals(deviceMac)){
                return true
            }
        }
        return false
    }
}
