/*
 * Manages Bluetooth LE links to a set of lamps through one shared instance: a background loop
 * scans for 5 s and pauses for 1 s, and connects the addresses registered in macs. Once a
 * connection is set up after service discovery, a second loop writes the newest queued command
 * packet to every ready device. macs holds 0 for a wanted address that is not yet connecting and 1
 * once connectGatt has been called. gatts, writes and connectPeripherals hold the live links. The
 * Wi‑Fi setup and OTA flows each work on the one address stored in connectWifiIdentifier or
 * otaIdentifier. Incoming notifications are routed by characteristic UUID to the Wi‑Fi, OTA or
 * general data callback.
 */
package com.ixlerio.hdylight.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.util.Log
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Process-wide BLE controller; every public method works on the same shared maps, so callers on
 * any thread see one connection set.
 */
class BleDeviceUtil {

    companion object {
        private var bleDeviceUtil: BleDeviceUtil? = null
        /**
         * Lazily creates the single instance under a lock; creating it also starts the scan and
         * send coroutines in init, so the first call begins the scan cycle about 2 s later.
         */
        fun getInstance(): BleDeviceUtil{
            if (bleDeviceUtil == null){
                synchronized(this){
                    if (bleDeviceUtil == null){
                        bleDeviceUtil = BleDeviceUtil()
                    }
                }
            }
            return bleDeviceUtil!!
        }
        /**
         * Gives Java callers an instance() accessor that goes through getInstance.
         */
        @get:JvmName("instance") val instance get() = getInstance()
    }

    var bluetoothManager: BluetoothManager? = null
    var bluetoothAdapter: BluetoothAdapter? = null
    var bleScanner: BluetoothLeScanner? = null

    /**
     * Makes the system Bluetooth screen open only once while the adapter stays off; it is cleared
     * as soon as a scan finds the adapter enabled again.
     */
    private var isSendStartBluetooth = false

    // 扫描的找回调
    var scanCallbackDevice : (name :String, address:String,rssi:Int) -> Unit = { _, _, _ -> }
    // 连接状态的回调
    var stateCallback : (address:String,state:Int) -> Unit = { _, _ -> }
    // 数据回调
    var dataCallback : (address:String,data: ByteArray) -> Unit = { _, _ -> }
    // 0 扫描并连接 macs 中的设备  1 只扫描设备并回调  其他 停止扫描
    @set:JvmName("scanFlag") var scanFlag = 0

    /**
     * Read by the scan coroutine on another thread; stopBle clears it to pause scanning and
     * startBle sets it again.
     */
    @Volatile var startBle = true

    /**
     * One-shot hook: the next device that a scan connects to is passed here, then the field is
     * cleared, so the usual "connected" event is not posted for that device.
     */
    private var newNameCallback: ((device: BluetoothDevice) -> Unit)? = null
    /**
     * Pause in milliseconds between passes of the send loop; init sets it from the platform
     * version.
     */
    var sendTime: Long = 10

    // 连接的设备
    private var gatts = ConcurrentHashMap<String,BluetoothGatt>()
    /**
     * Address to write characteristic, filled only after service discovery succeeds, so an entry
     * here means the device can take commands (see isConnect).
     */
    private var writes = ConcurrentHashMap<String,BluetoothGattCharacteristic>()

    /**
     * Wanted device addresses: 0 means the next scan may connect it, 1 means connectGatt has
     * already been called; an address missing from the map is treated as unwanted by writeData.
     */
    var macs = ConcurrentHashMap<String,Int>()

    init {
        // Example: SDK 31 gives a 10 ms send interval, SDK 30 or lower gives 100 ms.
        sendTime = if (Build.VERSION.SDK_INT > 30) {
            10
        }else{
            100
        }
        println("Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT)
        // 周期性扫描：扫描 5 秒，停止 1 秒
        CoroutineScope(Dispatchers.Default).launch {
            // Until init(context) has set the adapter, scanDevice can only report a null adapter,
            // so the first cycle waits 2 s.
            delay(2000)
            while (true) {
                if (startBle) {
                    try {
                        // With a scanFlag other than 0 or 1, no scan is started, but the loop
                        // still waits the full 5 s plus 1 s per cycle.
                        if (scanFlag == 0 || scanFlag == 1) {
                            scanDevice()
                        }
                        delay(5000)
                        if (scanFlag == 0 || scanFlag == 1) {
                            stopScan()
                        }
                        delay(1000)
                    } catch (e: Exception) {
                        // An exception in one cycle is only printed, and the loop goes on with the
                        // next cycle.
                        e.printStackTrace()
                    }
                }
            }
        }
        // The send loop runs apart from startBle; each pass sends at most one packet, the newest
        // one queued since the last pass.
        CoroutineScope(Dispatchers.Default).launch {
            while (true) {
                sendData()
                delay(sendTime)
            }
        }
    }

    fun setScanCallbackDevice1(scanCallbackDevice: (name :String, address:String,rssi:Int) -> Unit){
        this.scanCallbackDevice = scanCallbackDevice
    }

    fun setStateCallback1(stateCallback: (address:String,state:Int) -> Unit){
        this.stateCallback = stateCallback
    }

    fun setDataCallback1(dataCallback: (address:String,data: ByteArray) -> Unit){
        this.dataCallback = dataCallback
    }

    /**
     * Must run before connectDevice, which uses context!!. The application context is stored, so
     * no Activity is held by the singleton.
     */
    fun init(context: Context){
        this.context = context.applicationContext
        bluetoothManager = context.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager!!.adapter
        if (bluetoothAdapter != null){
            bleScanner = bluetoothAdapter?.bluetoothLeScanner
        }else{
            updateDataToWeb("获取bluetoothAdapter失败","")
        }
    }

    /**
     * Stops any running scan first, so the same callback is not registered twice. Bonded devices
     * from the adapter's list are handled right away, before the live scan starts.
     */
    fun scanDevice(){
        stopScan()
        if (bluetoothAdapter != null){
            if (!bluetoothAdapter!!.isEnabled){
                ToastUtil.getInstance().showToast("Bluetooth is turned off","Please turn on Bluetooth first")
                if (!isSendStartBluetooth){
                    // Opens the system Bluetooth screen only on the first pass after the adapter
                    // is found off; later passes only show the toast.
                    ActivityUtil.getInstance().startSystemBluetooth()
                    isSendStartBluetooth = true
                }
                return
            }else{
                isSendStartBluetooth = false
            }
            try {
                val devices = bluetoothAdapter?.bondedDevices
                devices?.forEach { device ->
                    if (device.name != null && (device.name.contains("ELBU") || device.name.contains("MELK") || device.name.contains(""))) {
                        when (scanFlag) {
                            0 -> {
                                // Connects only addresses registered with state 0; connectDevice
                                // then moves them to 1, so later cycles do not connect them again.
                                if (macs[device.address] != null && macs[device.address] == 0) {
                                    connectDevice(device.address)
                                }
                            }
                            1 -> {
                                // The bonded list carries no signal reading, so these devices are
                                // reported with a fixed rssi of -55.
                                scanCallbackDevice(device.name,device.address,-55)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }catch (e:Exception) {
                println("e.printStackTrace() "+ e.printStackTrace())
            }
        }else{
            updateDataToWeb("scanDevice bluetoothAdapter为null","")
        }
        if (bleScanner != null) {
            // Low latency, all matches, aggressive matching and the maximum match count make each
            // advertisement reach scanCallback quickly; no filter is passed, so every nearby
            // device is reported.
            val builder: ScanSettings.Builder = ScanSettings.Builder()
            val settings: ScanSettings = builder.apply {
                setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY) // 定义扫描设置参数
                setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
            }.build()
            bleScanner!!.startScan(null, settings, scanCallback) // 启动扫描
        }else{
            updateDataToWeb("scanDevice bleScanner为null","")
            // Without an LE scanner, the older adapter scan is used; stopScan picks the same
            // branch by the same null test.
            bluetoothAdapter?.startLeScan(leScanCallback)
        }
    }

    // 定义ScanCallback回调函数
    private val scanCallback = object : ScanCallback() {
        // A missing or empty advertised name becomes "", so the name tests below always get a
        // string.
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            if (result != null) {
                val name = if (result.device.name == null || result.device.name.isEmpty()) {
                    ""
                } else {
                    result.device.name
                }
                val address = result.device.address
                if (name.contains("ELBU") || name.contains("MELK") || name.contains("")) {
                    when (scanFlag) {
                        0 -> {
                            if (macs[address] != null && macs[address] == 0) {
                                // connectDevice moves the address to state 1, so repeated
                                // advertisements from the same device during this scan do not
                                // start another connection.
                                connectDevice(address)
                                println("name = " + result.device.name + "  address = " + address)
                                // The one-shot hook takes the place of the "connected" event.
                                // Otherwise the event is posted from an IO coroutine, so
                                // MessageBus.post runs off the scan callback thread.
                                if (newNameCallback != null){
                                    newNameCallback?.invoke(result.device)
                                    newNameCallback = null
                                }else{
                                    CoroutineScope(Dispatchers.IO).launch {
                                        println("已连接蓝牙设备 = $name  uuid="+address)
                                        MessageBus.post(DeviceMessage.EventReport(address,"已连接蓝牙"))
                                    }
                                }
                            }
                        }
                        1 -> {
                            scanCallbackDevice(name,result.device.address,result.rssi)
                        }
                        else -> {
                            // Any other scanFlag stops the scan on the first result.
                            stopScan()
                        }
                    }
                }
            }

        }
    }

    /**
     * Legacy scan callback. Unlike scanCallback, it drops devices with a null name, and after the
     * one-shot hook fires it returns without posting the "connected" event.
     */
    private val leScanCallback = BluetoothAdapter.LeScanCallback { device, rssi, scanRecord ->
        if (device != null) {
            println("" + device.name + "" + rssi)
            val name = device.name
            val address = device.address
            if (name != null) {
                if (name.contains("ELBU") || name.contains("MELK") || name.contains("")) {
                    when (scanFlag) {
                        0 -> {
                            if (macs[address] != null && macs[address] == 0) {
                                connectDevice(address)
                                if (newNameCallback != null) {
                                    newNameCallback?.invoke(device)
                                    newNameCallback = null
                                    return@LeScanCallback
                                }
                                CoroutineScope(Dispatchers.IO).launch {
                                    println("已连接蓝牙设备 = $name  uuid="+address)
                                    MessageBus.post(DeviceMessage.EventReport(address,"已连接蓝牙"))
                                }
                            }
                        }
                        1 -> {
                            scanCallbackDevice(device.name,device.address,rssi)
                        }
                        else -> {
                            stopScan()
                        }
                    }
                }
            }
        }
    }


    /**
     * Stops whichever scan scanDevice started, chosen by the same bleScanner null test.
     */
    fun stopScan(){
        if (bleScanner != null)
            bleScanner!!.stopScan(scanCallback)
        else{
            bluetoothAdapter?.stopLeScan(leScanCallback)
        }
    }

    private var context:Context ? = null
    /**
     * One callback serves every connection, and each handler tells devices apart by
     * gatt.device.address.
     */
    private val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            // 处理连接状态变化的情况
            super.onConnectionStateChange(gatt, status, newState)
            // On success with STATE_CONNECTED only discovery is started; the maps are filled later
            // in onServicesDiscovered. On a clean disconnect the address is dropped from gatts,
            // writes and connectPeripherals, so sends skip it.
            if (status ==  BluetoothGatt.GATT_SUCCESS) { // status == 0
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> { // 发现服务和特性
                        gatt!!.discoverServices()
                        println("onConnectionStateChange 连接成功")
                        MessageBus.postNoSuspend(DeviceMessage.EventReport(gatt.device.address,"连接成功"))
                        updateDataToWeb("onConnectionStateChange 连接成功",gatt!!.device.address)
                    }
                    BluetoothProfile.STATE_DISCONNECTED -> { // 蓝牙断开连接 newState == 0
                        stateCallback(gatt!!.device.address,0)
                        gatts.remove(gatt!!.device.address)
                        writes.remove(gatt!!.device.address)
                        connectPeripherals.remove(gatt!!.device.address)
                        gatt!!.disconnect()
                        repeat(10) {
                            gatt!!.close()
                        }
                    }
                }
            } else { // 蓝牙连接错误
                // Any non-success status reports state 0 and closes the link.
                stateCallback(gatt!!.device.address,0)
                // Only an address already in macs is reset to 0, which lets the next scan cycle
                // reconnect it; addresses not registered are not added.
                macs.forEach { (key, value) ->
                    if (key == gatt!!.device.address) {
                        macs[gatt!!.device.address] = 0
                        gatts.remove(gatt!!.device.address)
                        writes.remove(gatt!!.device.address)
                        connectPeripherals.remove(gatt!!.device.address)
                    }
                }
                gatt!!.disconnect()
                repeat(10) {
                    gatt!!.close()
                }
                // 蓝牙连接错误
                MessageBus.postNoSuspend(DeviceMessage.EventReport(gatt!!.device.address,"断开连接"))
                println(""+gatt!!.device.address+""+status+"   "+newState)
                updateDataToWeb("onConnectionStateChange 断开连接   "+status + "   "+newState,gatt!!.device.address)
            }
        }

        @Suppress("DEPRECATION")
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            // 处理服务发现的情况
            super.onServicesDiscovered(gatt, status)
            println("onServicesDiscovered 发现服务")
            // The lamp service, its write characteristic and its notify characteristic are all
            // required; if any is missing the link is disconnected and nothing is registered.
            if (status == BluetoothGatt.GATT_SUCCESS){
                gatt?: return
                ///这里是服务的UUID
                val service: BluetoothGattService = gatt.getService(UUID.fromString(lightServiceUUID))
                    ?: run {
                        gatt.disconnect()
                        return
                    }
                /// 这里是特征的UUID
                val characteristic = service.getCharacteristic(UUID.fromString(writeCharUUID))
                if (characteristic == null) {
                    gatt.disconnect()
                    return
                } else {
                    gatt.setCharacteristicNotification(characteristic, true)
                }

                val readChar = service.getCharacteristic(UUID.fromString(notifyCharUUID)) ?: run {
                    gatt.disconnect()
                    return
                }

                //初始化通知！！
                enableNotification(readChar,gatt)
                println("characteristic 使能")
                // disconnect(mac) removes the address from macs first, so a discovery that
                // completes after the user dropped the device ends in disconnect instead of
                // registration.
                if (macs[gatt.device.address] != null){
                    gatts[gatt.device.address] = gatt
                    writes[gatt.device.address] = characteristic
                    connectPeripherals[gatt!!.device.address] = gatt
                    stateCallback(gatt!!.device.address,1)
                    val name = gatt.device.name
                    // On a separate thread, two setup writes follow 200 ms and then 30 ms later.
                    // This spaces them from the descriptor write started by enableNotification.
                    // Each write locks the characteristic, as writeData does, so setting the value
                    // and writing it are never interleaved with another sender.
                    Thread{
                        Thread.sleep(200)
                        synchronized(characteristic) {
                            characteristic.value = BleDataUtil.getInstance().getNewSynchronizationTimeData(true)
                            gatt.writeCharacteristic(characteristic)
                        }
                        if (name != null && name.contains("")) {
                            Thread.sleep(30)
                            synchronized(characteristic) {
                                characteristic.value = BleDataUtil.getInstance().getEquationOfTimeState()
                                gatt.writeCharacteristic(characteristic)
                            }
                        }
                        // 设备连接成功消息发出
                        MessageBus.postNoSuspend(DeviceMessage.EventReport(gatt!!.device.address,"数据已允许发送"))
                    }.start()
                    // Both setups return at once unless this address is their current target, so
                    // every connection passes through them harmlessly.
                    onServicesDiscoveredToConnectWifi(gatt)
                    onServicesDiscoveredToOta(gatt)
                }else{
                    gatt.disconnect()
                    return
                }
            }
        }

        // Routes by UUID: Wi‑Fi status goes to getAylaWifiDeviceState, and Wi‑Fi scan results go
        // to getWifiDeviceInfo, with unparsable results dropped. OTA replies pass raw to
        // otaCallback. Everything else goes to dataCallback.
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // 处理特性值改变的情况
            super.onCharacteristicChanged(gatt, characteristic)
            val data = characteristic.value
            printlnToByteArray("",data)
            if (characteristic.uuid == UUID.fromString(statusCharUUID)) {
                val state = getAylaWifiDeviceState(data!!)
                println("state = $state")
                connectWifiCallback("statusCharUUID",state)
            }else if (characteristic.uuid == UUID.fromString(scanResultsCharUUID)) {
                val wifiDeviceInfo = getWifiDeviceInfo(data!!)
                println("wifiDevice = $wifiDeviceInfo")
                wifiDeviceInfo?.let {
                    connectWifiCallback("scanResultsCharUUID",wifiDeviceInfo)
                }
            }else if (characteristic.uuid == UUID.fromString(readOTAUUID)) {
                otaCallback("readOTAUUID",data!!)
            }else{
                dataCallback(gatt.device.address, data!!)
                // Frames of at least 9 bytes that start with 0x1D are also posted as DataReport,
                // with data[1] passed as an int; shorter frames only reach dataCallback.
                if (data.size >= 9 && data[0] == 0x1D.toByte()) {
                    MessageBus.postNoSuspend(DeviceMessage.DataReport(gatt.device.address?:"",data[1].toInt(),data))
                }
            }
        }

        // Only logs the result of the notification descriptor write made by enableNotification.
        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            // 处理描述符写入的情况
            super.onDescriptorWrite(gatt, descriptor, status)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("", "通知启用成功")
                println("onDescriptorWrite  通知启用成功 "+descriptor?.characteristic?.uuid)
            } else {
                // 处理启用通知失败的情况
                Log.e("", "" + status)
                println("onDescriptorWrite  通知启用失败 "+descriptor?.characteristic?.uuid)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            // Only logs each write; a failed write is not retried.
            super.onCharacteristicWrite(gatt, characteristic, status)
            // 特征值写入成功，status为GATT_SUCCESS
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 数据写入成功
                printlnToByteArray("" + characteristic?.uuid + "", characteristic?.value)
            } else {
                // 数据写入失败
                println("数据发送错误")
            }
        }

        // Successful reads, such as the delayed read from getELBUState or getDeviceDsn, are passed
        // to dataCallback like notifications.
        override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            super.onCharacteristicRead(gatt, characteristic, status)
            if (status == BluetoothGatt.GATT_SUCCESS && gatt != null && characteristic != null){
                characteristic.value?.let {
                    printlnToByteArray("onCharacteristicRead",it)
                    dataCallback(gatt.device.address, it)
                }
            }else{
                println("")
            }
        }
    }

    /**
     * Pending outgoing packets, guarded by locking the list itself; only the newest one is ever
     * sent.
     */
    private var datas = mutableListOf<ByteArray>()
    /**
     * The last packet taken by sendData; only its bytes 1 to 5 are compared with the next packet.
     */
    var lastSendData =  byteArrayOf(0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09)
    fun addData(data:ByteArray){
        synchronized(datas){
            datas.add(data)
        }
    }
    /**
     * Returns the last packet added and discards the rest. Example: after addData(A), addData(B)
     * and addData(C), it returns C and the queue is empty. The size is checked again inside the
     * lock because another thread may empty the list in between.
     */
    fun getData():ByteArray?{
        // 发送协程可能在构造完成前运行，此时 datas 尚未初始化
        if (datas != null && datas.size > 0){
            synchronized(datas){
                if (datas.size > 0){
                    val data = datas[datas.size - 1]
                    datas.clear()
                    return data
                }
            }
        }
        return null
    }

    /**
     * A packet whose bytes 1 to 5 equal the previous packet's is only printed, not sent. Packets
     * need at least 6 bytes. Example: previous [1D 05 06 07 08 09 00] and new [1D 05 06 07 08 09
     * FF] match at indexes 1–5, so the new one is not written.
     */
    fun sendData(){
        getData()?.run {
            // 检测数据的 第2到6个字节
            if (lastSendData[1] == this[1] &&
                lastSendData[2] == this[2] &&
                lastSendData[3] == this[3] &&
                lastSendData[4] == this[4] &&
                lastSendData[5] == this[5]) {
                printlnToByteArray("", this)
            }else {
                // Writes to every address that has a write characteristic; an address no longer in
                // macs is disconnected by writeData.
                if(writes.size > 0){
                    writes.keys.forEach{
                        writeData(it,this)
                    }
                }
            }
            // Updated even when the packet was skipped, so the next comparison is against the
            // newest packet.
            lastSendData = this
        }
    }

    /**
     * Takes the newest queued packet and empties the queue. It writes that packet to every
     * connected address five times, 30 ms apart, bypassing the duplicate check in sendData.
     */
    fun sendEndData(){
        if (datas.size > 0) {
            synchronized(datas){
                if (datas.size != 0) {
                    val data = datas[datas.size - 1]
                    datas.clear()
                    if (gatts.size > 0) {
                        synchronized(gatts) {
                            CoroutineScope(Dispatchers.Default).launch {
                                for (i in 0..4) {
                                    gatts.keys.forEach {
                                        writeData(it, data)
                                        println("发送最后数据:$it")
                                    }
                                    delay(30)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops anything queued and writes this packet at once to every connection, without the send
     * loop or its duplicate check.
     */
    fun sendImportanceData(data: ByteArray){
        synchronized(this){
            datas.clear()
            gatts.keys.forEach {
                writeData(it, data)
            }
        }
    }

    /**
     * Queues the packet and then flushes it through sendEndData, so it is the packet repeated five
     * times.
     */
    fun addEndData(data:ByteArray){
        addData(data)
        sendEndData()
    }

    /**
     * Replaces the wanted set; null and empty entries are skipped, and each new address starts at
     * 0 so the next scan cycle connects it. Connected devices left out of the list are
     * disconnected by writeData the next time the send loop reaches them.
     */
    fun setConnectMacs(deviceMacs:List<String?>){
        macs.clear()
        if (deviceMacs.size > 0) {
            deviceMacs.forEach {
                if (it != null && it != ""){
                    updateDataToWeb("setConnectMacs deviceMacs",it)
                    macs[it] = 0
                }
            }
        }else{
            updateDataToWeb("setConnectMacs deviceMacs null","")
        }
    }

    /**
     * Connects directly (autoConnect false) over LE transport and marks the address 1 once
     * connectGatt returns. An invalid address or a refused call lands in the catch block and shows
     * a toast.
     */
    fun connectDevice(deviceMac:String){
        if (bluetoothAdapter != null){
            try {
                if (macs[deviceMac] != null){
                    macs[deviceMac] = 0
                }
                val connect = bluetoothAdapter!!.getRemoteDevice(deviceMac).connectGatt(context!!, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
                macs[deviceMac] = 1
                if (connect != null) {
                    gatts[deviceMac] = connect
                }
            }catch (e:Exception){
                e.printStackTrace()
                ToastUtil.getInstance().showToast("Connection failed","Please check whether Bluetooth is turned on or whether the Bluetooth usage permission is allowed")
            }
        }
    }

    /**
     * Removing the address from macs first means a late service discovery for it disconnects
     * instead of registering. The link is not closed here; onConnectionStateChange closes it when
     * the disconnect arrives.
     */
    fun disconnect(deviceMac:String){
        macs.remove(deviceMac)
        val gatt = gatts[deviceMac] ?: return
        gatt.let {
            writes.remove(deviceMac)
            it.disconnect()
            gatts.remove(deviceMac)
        }
    }

    /**
     * ConcurrentHashMap allows disconnect to remove entries while gatts is being iterated.
     */
    fun disConnectAll(){
        macs.clear()
        gatts.forEach {
            disconnect(it.key)
        }
        gatts.clear()
    }

    /**
     * Makes deviceMac the only target: an existing link to it is kept and marked 1, every other
     * link is disconnected, and a new connection is made only if none existed. Example: with gatts
     * {A, B}, connectToDevice(A) leaves macs as {A: 1} and disconnects B. return@forEach only ends
     * the current entry, not the loop.
     */
    fun connectToDevice(deviceMac:String){
        macs.clear()
        var contain = false
        macs[deviceMac] = 0
        gatts.forEach {
            if (it.key == deviceMac){
                macs[deviceMac] = 1
                contain = true
                return@forEach
            }else{
                disconnect(it.key)
            }
        }
        if (!contain){
            connectDevice(deviceMac)
        }
    }

    /**
     * Writes only when the address is registered and has both a write characteristic and a GATT.
     * The lock on the characteristic keeps setting its value and writing it together when several
     * threads send.
     */
    fun writeData(deviceMac:String, bytes: ByteArray){
        if (macs[deviceMac] != null) {
            writes[deviceMac]?.let {
                val gatt = gatts[deviceMac] ?: return
                synchronized(it) {
                    it.value = bytes
                    gatt.writeCharacteristic(it)//将数据写入
                }
            }
        } else {
            disconnect(deviceMac)
        }
    }

    /**
     * True only after service discovery has registered the write characteristic, not merely after
     * the link comes up.
     */
    fun isConnect(deviceMac:String):Boolean{
        if (writes[deviceMac] != null){
            return true
        }
        return false
    }

    /**
     * Prints each byte as two hex digits on one line; null prints nothing.
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun printlnToByteArray(byteArray: ByteArray?){
        byteArray?.let {
            print("")
            for (it1 in it) {
                print("" + it1.toHexString())
            }
            println()
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun printlnToByteArray(str:String,byteArray: ByteArray?){
        byteArray?.let {
            print(str)
            for (it1 in it) {
                print("" + it1.toHexString())
            }
            println()
        }
    }

    /**
     * Returns null only when init has not provided an adapter.
     */
    fun getBluetoothDevice(mac:String):BluetoothDevice?{
        return bluetoothAdapter?.getRemoteDevice(mac)
    }

    fun setScanFlag(flag: Int){
        scanFlag = flag
    }

    /**
     * Also clears macs through disConnectAll, so calling startBle afterwards resumes scanning but
     * connects nothing until setConnectMacs is called again.
     */
    fun stopBle(){
        startBle = false
        stopScan()
        disConnectAll()
    }

    fun startBle(){
        startBle = true
    }

    fun setNewNameCallback(newNameCallback: ((BluetoothDevice) -> Unit)) {
        this.newNameCallback = newNameCallback
    }

    /**
     * Notifications must be enabled in two places: locally with setCharacteristicNotification,
     * then on the device by writing ENABLE_NOTIFICATION_VALUE to the configuration descriptor. Bit
     * 0x10 is the notify property, and without it the descriptor write is skipped.
     */
    fun enableNotification(readChar: BluetoothGattCharacteristic, gatt: BluetoothGatt) {
        if (gatt.setCharacteristicNotification(readChar, true)) {  //设置能接收到通知
            //有些属性的特性不支持通知，如  PROPERTY_WRITE
            if (readChar.properties and 0x10 == 0) {
                Log.e("", "特性不支持通知")
                return
            }
            val clientConfig = readChar.getDescriptor(UUID.fromString(clientConfigUUID))
            if (clientConfig != null) {
                clientConfig.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            }
            gatt.writeDescriptor(clientConfig)//开启了通知
            println("enableNotification " + readChar.uuid)
        }
    }

    /**
     * The fully qualified name calls the package-level function, not this method itself.
     */
    fun updateDataToWeb(event:String,mac:String){
        com.ixlerio.hdylight.util.updateDataToWeb(event, mac)
    }

    /**
     * Writes a query to a registered device, then reads the same characteristic 200 ms later; the
     * reply reaches dataCallback through onCharacteristicRead. Addresses without a finished setup
     * are ignored.
     */
    fun getELBUState(data: ByteArray, deviceMac: String) {
        // 首先检查macs中是否包含deviceMac
        if (macs.containsKey(deviceMac)) {
            // 获取writes和gatts对应的特征和GATT对象
            val characteristic = writes[deviceMac]
            val gatt = gatts[deviceMac]

            // 如果特征和GATT对象不为空，则进行写操作
            if (characteristic != null && gatt != null) {
                characteristic.value = data
                gatt.writeCharacteristic(characteristic)

                // 稍后读取设备返回的状态
                CoroutineScope(Dispatchers.Default).launch {
                    delay(200)
                    gatt.readCharacteristic(characteristic)
                }
            }
        }
    }

    /**
     * Address of the device in Wi‑Fi setup; "" means no target, so
     * onServicesDiscoveredToConnectWifi does nothing.
     */
    private var connectWifiIdentifier = ""
    /**
     * Receives a tag string naming the step, with "Fail" appended on errors, plus a payload such
     * as a WifiDeviceInfo or a state code.
     */
    internal var connectWifiCallback:(way:String,data:Any) -> Unit = { _, _ -> }
    fun setConnectWifiCallback(callback:(way:String,data:Any) -> Unit){
        this.connectWifiCallback = callback
    }

    internal var otaCallback:(way:String,data:Any) -> Unit = { _, _ -> }
    fun setOTACallback(callback:(way:String,data:Any) -> Unit){
        this.otaCallback = callback
    }

    /**
     * If the device is already connected, setup runs now; otherwise it runs from
     * onServicesDiscovered when that device connects, because the target has been stored.
     */
    fun discoverConectWifiUUID(identifier: String){
        this.connectWifiIdentifier = identifier
        if (!connectPeripherals.isEmpty()){
            val peripheral = connectPeripherals[identifier]
            if (peripheral != null){
                onServicesDiscoveredToConnectWifi(peripheral)
                connectWifiCallback("discoverConectWifiUUID Success","")
            }else{
                connectWifiCallback("discoverConectWifiUUID Fail","")
            }
        }else{
            connectWifiCallback("discoverConectWifiUUID Fail","")
        }
    }

    /**
     * Calendar fields are reduced to one byte each: the year minus 2000, the month moved from
     * Calendar's 0-based count to 1–12, and the weekday as Calendar's DAY_OF_WEEK.
     */
    private fun sendSynchronizeRadarTime(){
        val timeStamp = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeStamp
        val year = (calendar.get(Calendar.YEAR) - 2000).toByte()
        val month = (calendar.get(Calendar.MONTH) + 1).toByte()
        val day = calendar.get(Calendar.DAY_OF_MONTH).toByte()
        val hour = calendar.get(Calendar.HOUR_OF_DAY).toByte()
        val minute = calendar.get(Calendar.MINUTE).toByte()
        val second = calendar.get(Calendar.SECOND).toByte()
        val week = calendar.get(Calendar.DAY_OF_WEEK).toByte()

        val send = RadarModuleDataUtil.shared.getSendLocalTimeData(
            1, year, month, day, hour, minute, second, week, 0x5A
        )
        println("同步雷达时间：$send")
        setImaportanceData(send)
    }

    /**
     * Writes the single byte 1 to the scan characteristic; the networks found come back as
     * notifications parsed by getWifiDeviceInfo.
     */
    fun sendScanWifiDevice(){
        val peripheral = connectPeripherals[connectWifiIdentifier]
        val chara = scanChara
        if (peripheral !=null && chara != null){
            chara.value = byteArrayOf(1)
            peripheral.writeCharacteristic(chara)
            connectWifiCallback("sendScanWifiDevice","")
        }else{
            connectWifiCallback("sendScanWifiDevice Fail","peripheral = nil Or chara = nil")
        }
    }

    /**
     * Layout of a result: byte 0 index, bytes 1..32 SSID with its length in byte 33, bytes 34..39
     * BSSID, bytes 40..41 signed little-endian RSSI, byte 42 security. A length of 0 or a negative
     * byte gives an empty SSID.
     */
    fun getWifiDeviceInfo(data: ByteArray): WifiDeviceInfo? {
        if (data.size < 43) {
            return null
        }

        val index = data[0]

        val ssidLength = data[33].toInt()
        if (ssidLength > 32) {
            return null
        }
        val ssidBytes = data.sliceArray(1 .. ssidLength)
        val ssid = convertDataToString(ssidBytes)

        val bssidBytes = data.sliceArray(34 .. 39)
        val bssid = convertDataToMacString(bssidBytes)

        // Example: data[40] = 0xC4 and data[41] = 0xFF combine to 0xFFC4, which as a Short is -60.
        val ssidRssi = ((data[40].toInt() and 0xff) or ((data[41].toInt() and 0xff) shl 8)).toShort()

        val security = data[42]

        return WifiDeviceInfo(index.toInt(),ssid,bssid,ssidRssi.toInt(),security.toInt(),bssidBytes)
    }

    /**
     * Decodes as UTF-8; malformed sequences are replaced by the decoder instead of throwing.
     */
    fun convertDataToString(data: ByteArray): String {
        val utf8String = String(data, Charset.forName("UTF-8"))
        if (utf8String.isNotEmpty()) {
            return utf8String
        }
        return String(data, Charset.forName("ASCII"))
    }

    /**
     * Each byte becomes two lowercase hex digits, with negative bytes shown unsigned. Example:
     * [0xA4, 0x0F] gives "a4:0f".
     */
    fun convertDataToMacString(data: ByteArray):String{
        return data.joinToString(":"){
            String.format("%02x", it)
        }
    }

    // 灯的服务、写入特征、通知特征，以及通知开关描述符（蓝牙标准的 Client Characteristic Configuration）
    private val lightServiceUUID = "c4ae0100-e640-4a12-ad42-ac0ed0f2be80"
    private val writeCharUUID = "c4ae0101-e640-4a12-ad42-ac0ed0f2be80"
    private val notifyCharUUID = "c4ae0102-e640-4a12-ad42-ac0ed0f2be80"
    private val clientConfigUUID = "00002902-0000-1000-8000-00805f9b34fb"

    private val dsnServiceUUID = "c4ae0200-e640-4a12-ad42-ac0ed0f2be80"
    private val dsnCharUUID = "c4ae0201-e640-4a12-ad42-ac0ed0f2be80"

    /**
     * In the Wi‑Fi service, connectToWifi writes the connect characteristic and sendScanWifiDevice
     * writes the scan characteristic. Status and scan results arrive as notifications routed in
     * onCharacteristicChanged.
     */
    private val wifiConnectServiceUUID = "c4ae0300-e640-4a12-ad42-ac0ed0f2be80"
    private val connectCharUUID = "c4ae0301-e640-4a12-ad42-ac0ed0f2be80"
    private val wpsCharUUID = "c4ae0302-e640-4a12-ad42-ac0ed0f2be80"
    internal val statusCharUUID = "c4ae0303-e640-4a12-ad42-ac0ed0f2be80"
    private val scanCharUUID = "c4ae0304-e640-4a12-ad42-ac0ed0f2be80"
    internal val scanResultsCharUUID = "c4ae0305-e640-4a12-ad42-ac0ed0f2be80"

    /**
     * Cached for the current Wi‑Fi target by onServicesDiscoveredToConnectWifi; null until then
     * and again after connectWifiEnd.
     */
    private var dsnChara : BluetoothGattCharacteristic? = null
    private var connectChara : BluetoothGattCharacteristic? = null
    private var wpsChara : BluetoothGattCharacteristic? = null
    private var scanChara : BluetoothGattCharacteristic? = null

    /**
     * Runs only for the current Wi‑Fi target. Missing DSN or Wi‑Fi service characteristics
     * disconnect the whole link, not only the Wi‑Fi step.
     */
    fun onServicesDiscoveredToConnectWifi(gatt: BluetoothGatt) {
        if (gatt.device.address != connectWifiIdentifier) return

        val dsnService = gatt.getService(UUID.fromString(dsnServiceUUID)) ?: run {
            gatt.disconnect()
            return
        }

        dsnChara = dsnService.getCharacteristic(UUID.fromString(dsnCharUUID))
        if (dsnChara == null) {
            gatt.disconnect()
            return
        }
        gatt.setCharacteristicNotification(dsnChara, true)

        val wifiService = gatt.getService(UUID.fromString(wifiConnectServiceUUID)) ?: run {
            gatt.disconnect()
            return
        }

        connectChara = wifiService.getCharacteristic(UUID.fromString(connectCharUUID))
        if (connectChara == null) {
            gatt.disconnect()
            return
        }
        gatt.setCharacteristicNotification(connectChara, true)

        wpsChara = wifiService.getCharacteristic(UUID.fromString(wpsCharUUID))
        if (wpsChara == null) {
            gatt.disconnect()
            return
        }
        gatt.setCharacteristicNotification(wpsChara, true)

        scanChara = wifiService.getCharacteristic(UUID.fromString(scanCharUUID))
        if (scanChara == null) {
            gatt.disconnect()
            return
        }
        gatt.setCharacteristicNotification(scanChara, true)

        // A 256-byte MTU lets the 43-byte scan results and the 105-byte connect payload travel in
        // one packet, which the default 23-byte MTU would not allow.
        gatt.requestMtu(256)

        // 启用状态和扫描结果特征的通知
        CoroutineScope(Dispatchers.Default).launch {
            onServicesDiscoveredToConnectWifi(wifiService, this@BleDeviceUtil, gatt)
        }
    }

    /**
     * Builds a 105-byte payload: bytes 0..31 SSID, 32 SSID length, 33..38 BSSID, 39..102 password,
     * 103 password length, 104 security. The SSID length sits at 32 here but at 33 in scan
     * results. Example: SSID "home" fills bytes 0..3 and sets data[32] = 4. device.bSsid must not
     * be null.
     */
    fun connectToWifi(password:String, device: WifiDeviceInfo){
        val ssidBytes = AylaStringUtil.stringToUInt8Array(device.ssid)
        val bssidBytes = macStringToByteArray(device.bSsid!!)
        val passwordBytes = AylaStringUtil.stringToUInt8Array(password)

        var data = ByteArray(105)
        if (ssidBytes.isNotEmpty() && ssidBytes.size <= 32) {
            ssidBytes.forEachIndexed { index, u -> data[index] = u.toByte() }
        } else {
            connectWifiCallback("connectToWifi Fail","ssidBytes")
            return
        }
        data[32] = ssidBytes.size.toByte()

        if (bssidBytes.isEmpty() && bssidBytes.size > 6) {
            connectWifiCallback("connectToWifi Fail","bssidBytes")
            return
        }
        bssidBytes.forEachIndexed { index, u -> data[33+index] = u.toByte() }

        if (passwordBytes.isNotEmpty() && passwordBytes.size <= 64) {
            passwordBytes.forEachIndexed { index, u -> data[39+index] = u.toByte() }
        }else{
            connectWifiCallback("connectToWifi Fail","passwordBytes")
            return
        }
        data[103] = passwordBytes.size.toByte()
        data[104] = device.security.toByte()
        printlnToByteArray("device.bSsidData = ", device.bSsidData)
        printlnToByteArray("connectToWifi = ", data)
        val peripheral = connectPeripherals[connectWifiIdentifier]
        if (peripheral != null && connectChara != null){
            connectChara!!.value = data
            peripheral.writeCharacteristic(connectChara!!)
            connectWifiCallback("connectToWifi","")
        }else{
            connectWifiCallback("connectToWifi Fail","peripheral = nil Or chara = nil")
        }
    }

    /**
     * Example: "a4:0f" gives [0xA4, 0x0F]. Blank parts are dropped, and a part that is not hex
     * throws NumberFormatException.
     */
    fun macStringToByteArray(macStr: String): ByteArray {
        val parts = macStr.split(":").filter { !it.isBlank() }
        return ByteArray(parts.size) { parts[it].trim().toInt(16).toByte() }
    }

    /**
     * Throws on a null string because of str!!.
     */
    object AylaStringUtil {
        fun stringToUInt8Array(str: String?): ByteArray {
            return str!!.toByteArray(Charsets.UTF_8)
        }
    }

    internal val readOTAUUID = "c4ae0402-e640-4a12-ad42-ac0ed0f2be80"
    private val writeOTAUUID = "c4ae0401-e640-4a12-ad42-ac0ed0f2be80"
    /**
     * Links that finished service discovery, keyed by address; the Wi‑Fi and OTA flows look up
     * their target here.
     */
    val connectPeripherals: MutableMap<String,BluetoothGatt> = mutableMapOf()
    private val otaServiceUUID = "c4ae0400-e640-4a12-ad42-ac0ed0f2be80"
    private var otaWriteChara : BluetoothGattCharacteristic? = null

    /**
     * Byte 32 is the index of the last SSID byte, byte 33 an error code and byte 34 the state, so
     * at least 35 bytes are needed. Example: data[32] = 3, data[33] = 0 and data[34] = 2 take SSID
     * bytes 0..3 and return 2. A non-zero error code returns -1.
     */
    fun getAylaWifiDeviceState(data: ByteArray): Int {
        if (data.size < 35) {
            return -1
        }
        val ssidEnd = data[32].toInt()
        if (ssidEnd >= data.size) {
            return -1
        }
        val ssidBytes = data.sliceArray(0..ssidEnd)
        if (data[33] == 0.toByte()) {
            val ssid = convertDataToString(ssidBytes)
            val state = data[34]
            println("" + ssid + "" + state + "  errorCode = " + data[33])
            return state.toInt()
        }
        return -1
    }

    /**
     * The value read comes back through onCharacteristicRead to dataCallback, not through
     * connectWifiCallback.
     */
    fun getDeviceDsn() {
        val peripheral = connectPeripherals[connectWifiIdentifier]
        val characteristic = dsnChara
        if (peripheral != null && characteristic != null) {
            connectWifiCallback("getDeviceDsn", "")
            peripheral.readCharacteristic(characteristic)
        } else {
            connectWifiCallback("getDeviceDsn Fail", "peripheral = nil Or chara = nil")
        }
    }

    /**
     * Each character is drawn from 62 letters and digits with SecureRandom; a length of 0 or less
     * returns "".
     */
    fun generateRandomAlphanumericToken(length: Int): String {
        val allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val random = SecureRandom().asKotlinRandom()
        return (1..length)
            .map { allowedChars.random(random) }
            .joinToString("")
    }

    /**
     * Clearing the target and the cached characteristics makes later connections skip Wi‑Fi setup
     * and makes the Wi‑Fi commands report Fail.
     */
    fun connectWifiEnd(){
        dsnChara = null
        wpsChara = null
        scanChara = null
        connectChara = null
        connectWifiIdentifier = ""
        connectWifiCallback = ConnectWifiEnd
    }

    /**
     * Works like discoverConectWifiUUID: it stores the target, and setup runs now if the device is
     * connected, otherwise from onServicesDiscovered.
     */
    fun discoverOtaUUID(identifier: String) {
        this.otaIdentifier = identifier
        if (!connectPeripherals.isEmpty()) {
            val peripheral = connectPeripherals[identifier]
            if (peripheral != null) {
                onServicesDiscoveredToOta(peripheral)
                otaCallback("connectPeripherals Success", "")
            } else {
                otaCallback("connectPeripherals Fail", "")
            }
        } else {
            otaCallback("connectPeripherals Fail", "")
        }
    }

    /**
     * Runs only for the current OTA target; if the OTA service or its write characteristic is
     * missing, the whole link is disconnected.
     */
    fun onServicesDiscoveredToOta(gatt: BluetoothGatt) {
        if (gatt.device.address != otaIdentifier) return

        val otaService = gatt.getService(UUID.fromString(otaServiceUUID)) ?: run {
            gatt.disconnect()
            return
        }

        otaWriteChara = otaService.getCharacteristic(UUID.fromString(writeOTAUUID))
        if (otaWriteChara == null) {
            gatt.disconnect()
            return
        }
        gatt.setCharacteristicNotification(otaWriteChara, true)

        // 启用 OTA 读取特征的通知
        CoroutineScope(Dispatchers.Default).launch {
            onServicesDiscoveredToOta(otaService, this@BleDeviceUtil, gatt)
        }
    }

    /**
     * Writes an empty value to the OTA write characteristic; the device's reply arrives as an OTA
     * read notification passed to otaCallback.
     */
    fun getOtaVersion() {
        val peripheral = connectPeripherals[otaIdentifier]
        val characteristic = otaWriteChara
        if (peripheral != null && characteristic != null) {
            characteristic.value = ByteArray(0)
            peripheral.writeCharacteristic(characteristic)
            otaCallback("getOtaVersion", "")
        } else {
            otaCallback("getOtaVersion Fail", "peripheral = nil Or chara = nil")
        }
    }

    /**
     * Sends the same empty write as getOtaVersion; replies also arrive through otaCallback.
     */
    fun getOtaNetState() {
        val peripheral = connectPeripherals[otaIdentifier]
        val characteristic = otaWriteChara
        if (peripheral != null && characteristic != null) {
            characteristic.value = ByteArray(0)
            peripheral.writeCharacteristic(characteristic)
            otaCallback("getOtaNetState", "")
        } else {
            otaCallback("getOtaNetState Fail", "peripheral = nil Or chara = nil")
        }
    }

    /**
     * Sends the start packet carrying the link; progress arrives as OTA read notifications.
     */
    fun startOta(link: String) {
        println("startOta $link")
        val peripheral = connectPeripherals[otaIdentifier]
        val characteristic = otaWriteChara
        if (peripheral != null && characteristic != null) {
            val data = createOTAStartPacket(link)
            characteristic.value = data
            peripheral.writeCharacteristic(characteristic)
            otaCallback("startOta", "")
        } else {
            otaCallback("startOta Fail", "peripheral = nil Or chara = nil")
        }
    }

    /**
     * Example: a 300-character link gives 01 00 2C 01 followed by the 300 URL bytes, since 300 is
     * 0x012C and the length is sent low byte first. Non-ASCII characters are encoded as '?'.
     */
    private fun createOTAStartPacket(link: String): ByteArray {
        // OTA 开始包结构: [OpCode(1)] [Reserved(1)] [URL Length(2)] [URL...]
        val stream = ByteArrayOutputStream()
        stream.write(0x01) // OpCode
        stream.write(0x00) // Reserved
        val urlBytes = link.toByteArray(Charsets.US_ASCII)
        stream.write((urlBytes.size and 0xFF)) // Low byte of length
        stream.write((urlBytes.size shr 8) and 0xFF) // High byte of length
        stream.write(urlBytes)
        return stream.toByteArray()
    }

    /**
     * After this, the OTA commands report Fail and new connections skip OTA setup.
     */
    fun otaUpdateEnd() {
        otaWriteChara = null
        otaIdentifier = ""
        otaCallback = OtaUpdateEnd
    }

    /**
     * Address of the device being updated; "" means no OTA target.
     */
    private var otaIdentifier = ""

    /**
     * Built by getWifiDeviceInfo: bSsid is the colon-separated text that connectToWifi parses back
     * into bytes, and bSsidData keeps the raw six bytes.
     */
    data class WifiDeviceInfo(val index: Int,
                              val ssid: String?,
                              val bSsid: String?,
                              val rssi: Int,
                              val security: Int,
                              val bSsidData:ByteArray){


    }

    private fun setImaportanceData(data: ByteArray) {
    }

    object RadarModuleDataUtil {
        val shared: RadarModuleDataUtil
            get() = this

        fun getSendLocalTimeData(successFlag: Byte, year: Byte, month: Byte, day: Byte,
                                 hour: Byte, minute: Byte, second: Byte, weekday: Byte, onlineStatus: Byte):ByteArray {
            return  byteArrayOf()
        }
    }
}
