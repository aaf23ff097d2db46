/*
 * Backs a settings screen for either a single lighting device or a scene of same-type devices. It
 * exposes Compose state that the UI reads, and methods that turn user actions into BLE packets
 * through BleDeviceUtil. init() runs from the constructor and again after addDevice. It picks
 * device or scene mode from TransferUtil, fills the baseInfos labels and baseInfoss values, and
 * for some device names starts a firmware-info request or an OTA status exchange. The isShow*
 * checks then decide which options appear, using the name in baseInfoss[0] and the two digits that
 * getVersionToInt reads from it. Firmware updates take one of two paths: a download handed to
 * WSOTA, or an exchange driven by readOTAUUID packets that move otaProgress.
 */
package com.ixlerio.hdylight.ui.setting

import android.bluetooth.BluetoothDevice
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.data.entity.Device
import com.ixlerio.hdylight.retrofit.ResponseFirmwareInfo
import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.util.BleDataUtil
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.BleTrioDataUtil
import com.ixlerio.hdylight.util.DeviceUtil
import com.ixlerio.hdylight.util.SceneUtil
import com.ixlerio.hdylight.util.TransferUtil
import com.ws.libwsota.WSOTA
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingViewModel : ViewModel() {

    /**
     * Read only inside init()'s firmware coroutine, after the network reply arrives, so a value
     * set through updateIsAutomaticPopUpBox soon after construction still decides whether the
     * update dialog opens on its own.
     */
    var isAutomaticPopUpBox=false

    fun updateIsAutomaticPopUpBox(isAutomaticPopUpBox:Boolean){
        this.isAutomaticPopUpBox=isAutomaticPopUpBox
    }

    /*
    基本信息
     */
    var baseInfos: MutableState<Array<Int>> =
        mutableStateOf(
            arrayOf(
                R.string.device_name,
                R.string.device_mac,
                R.string.device_type,
                R.string.device_icon
            )
        )

    /**
     * Paired by index with baseInfos: 0 is the name, 1 the MAC or device count, 2 a type-name
     * string id, 3 an image id. Index 0 is the string that every isShow* check and getVersionToInt
     * read. The initial entries remain only when init finds neither a device nor a scene.
     */
    var baseInfoss: MutableState<Array<Any>> =
        mutableStateOf(
            arrayOf(
                "HYD00-02WALLW 73",
                "22:11:55:99:AA:77",
                R.string.wall_lamp,
                R.mipmap.walllamp
            )
        )

    //是否显示底部取消和确定按钮
    var isShowSaveButton: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Stores the 0-based index and sends it at once; sendSoundDetectionData adds one, so index 3
     * goes out as 4.
     */
    fun updateSensitivityIndex(index: Int){
        sensitivityIndex.value=index
        sendSoundDetectionData()
    }

    /**
     * Device mode wins whenever TransferUtil holds a device; otherwise scene mode sets type to 1.
     * Most writes below replace array elements in place rather than assigning new arrays.
     */
    fun init() {

        val deviceProperties = TransferUtil.getInstance().deviceProperties
        // Sets isSynchronous to 1 from the stored properties; when they are absent or not synced,
        // the current value is kept.
        if (deviceProperties != null && deviceProperties.isSync) {
            isSynchronous.value = 1
        }

        if (TransferUtil.getInstance().device != null) {
            val device = TransferUtil.getInstance().device
            deviceType.value = device!!.type
            baseInfoss.value[0] = device.name
            baseInfoss.value[1] = device.identifier
            baseInfoss.value[2] = DeviceUtil.getDeviceNameId(device.type)
            baseInfoss.value[3] = DeviceUtil.getDeviceImageId(device.type)


            // For these names the current version comes from TransferUtil and the latest from the
            // server, so isOta can compare the two.
            if (device.name.contains("HYD")) {

                getCurrentVersion_2()

                // Derives the firmware lookup key from the first word of the name. For example,
                // "HYD00-02WALLW 73" becomes "HYD00-02WALLW", and splitting on "-02" gives
                // "WALLW". A name without "-02", such as "HYD00-01TABLE", splits on "-" to
                // "01TABLE".
                var s = device.name.split(" ")[0]
                if (s.contains("-02"))
                    s = s.split("-02")[1]
                else
                    s = s.split("-")[1]

                println("bleName = $s")
                viewModelScope.launch(Dispatchers.IO) {
                    responseFirmwareInfo = RetrofitClient.getFirmwareInfo(s)
                    println("responseFirmwareInfo = $responseFirmwareInfo")
                    if (responseFirmwareInfo!=null) {
                        withContext(Dispatchers.Main) {
                            // Keeps the part of the firmware name before the first slash, e.g.
                            // "V1.3/file" gives "V1.3"; isOta expects this "V<major>.<minor>"
                            // form.
                            latestVersion.value = responseFirmwareInfo!!.name.split("/")[0]
                        }
                    }
                    // Checked only after the request returns, on the main thread, so the dialog
                    // opens only when automatic pop-up is on and the server version is newer.
                    if (isAutomaticPopUpBox){
                        withContext(Dispatchers.Main) {
                            if (isOta()) {
                                showDialog.value = true
                            }
                        }
                    }
                }

            }

            // The callback is registered before discoverOtaUUID so events from discovery reach it,
            // and the return skips the name checks that follow.
            if (device.name.contains("06FLOORW")){
                BleDeviceUtil.getInstance().setOTACallback{str, data ->
                    when(str){
                        "onServicesDiscovered" -> {
                            // Once services are found, asks for the network state; the reply
                            // arrives as a "readOTAUUID" packet with byte 3 equal to 2.
                            viewModelScope.launch {
                                BleDeviceUtil.getInstance().getOtaNetState()
                            }
                        }
                        "connectPeripherals Success" ->{
                            println("connectPeripherals Success")
                        }
                        "connectPeripherals Fail" ->{
                            println("connectPeripherals Fail")
                        }
                        "getOtaNetState" ->{
                            println("getOtaNetState 成功")
                        }
                        "getOtaNetState Fail" ->{
                            println("getOtaNetState Fail")
                        }
                        "startOta" ->{
                            println("startOta 成功")
                        }
                        "startOta Fail" ->{
                            println("startOta Fail")
                        }
                        "readOTAUUID" ->{
                            // Only 4-byte packets are handled, with byte 3 selecting the mode;
                            // packets of any other length are ignored.
                            data as ByteArray
                            // data[3]：1 版本，2 配网状态，0 OTA 状态
                            if (data.size == 4) {
                                if (data[3].toInt() == 1) {
                                    // Version bytes are minor-first: data [5, 2, x, 1] gives
                                    // "V2.5".
                                    currentVersion.value = "V${data[1].toInt()}.${data[0].toInt()}"
                                    // A version report after progress reached 28 counts as
                                    // success, since 28 is the top of the transfer phase below. A
                                    // report between 1 and 27 means the update stopped
                                    // mid-transfer, so it is retried.
                                    if (otaProgress.value >= 28) {
                                        showWifiOtaInfo("OTA升级成功", 100)
                                    }else if(otaProgress.value > 0 && otaProgress.value < 28){
                                        showWifiOtaInfo("OTA升级失败,正在重试，请稍等", 0)

                                        viewModelScope.launch {
                                            startOtaAfterDelay2()
                                        }
                                    }
                                } else if (data[3].toInt() == 2) {
                                    // Bytes 0 and 1 must both be 1 to start the update; any other
                                    // pair emits on connectWifiFlow instead.
                                    if (data[0].toInt() == 1 && data[1].toInt() == 1) {
                                        System.out.println("设备已配网")
                                        viewModelScope.launch {
                                            otaProgress.value = 0
                                            startOtaAfterDelay3()
                                        }
                                    } else {
                                        System.out.println("设备未配网")
                                        toConnectWifiView()
                                    }
                                } else if (data[3].toInt() == 0) {
                                    when (data[0].toInt()) {
                                        0 -> {
                                            System.out.println("OTA升级 ADB_OTA_STATE_IDLE 初始化")
                                            showWifiOtaInfo("初始化", 0)
                                        }
                                        1 -> {
                                            System.out.println("OTA升级 ADB_OTA_STATE_RUNNING 进度：${data[2]}")
                                            // Scales the device's percent into the first 28 points
                                            // of the bar: 50 becomes 14 and 100 becomes 28.
                                            showWifiOtaInfo("固件传输", (data[2].toFloat() * 0.28).toInt())
                                        }
                                        2 -> {
                                            System.out.println("OTA升级 ADB_OTA_STATE_SUCCESS 升级成功")
                                            // After the device reports success, the bar counts on
                                            // from its current value to 100.
                                            simulateOTAProgress()
                                        }
                                        3 -> {
                                            System.out.println("OTA升级 ADB_OTA_STATE_FAILED 升级失败")
                                            showWifiOtaInfo("OTA升级失败,正在重试，请稍等", 0)

                                            viewModelScope.launch {
                                                startOtaAfterDelay4()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Starts the exchange; every later step arrives through the callback above.
                BleDeviceUtil.getInstance().discoverOtaUUID(device.identifier)

                return
            }
            if (device.name.contains("01SAFETYW")){
                // Sends the argument-less getSoundDetectionData() packet through
                // sendImportanceData, unlike the setting writes, which use addEndData.
                BleDeviceUtil.getInstance().sendImportanceData(BleDataUtil.getInstance().getSoundDetectionData())
                return
            }
        } else {
            type.value = 1
            val scene = TransferUtil.getInstance().sceneInfo
            if (scene != null) {
                deviceType.value = scene.type

                baseInfos.value[0] = R.string.scene_name
                baseInfos.value[1] = R.string.number_of_devices
                baseInfos.value[2] = R.string.device_type
                baseInfos.value[3] = R.string.scene_icon

                baseInfoss.value[0] = scene.name
                baseInfoss.value[2] = DeviceUtil.getDeviceNameId(scene.type)
                baseInfoss.value[3] = SceneUtil.getSceneBgImageId(scene.sceneType)

                // Rebuilt from the scene's comma-joined identifiers. remove("") drops one empty
                // entry, so "A,B," gives 2 MACs and an empty string gives 0.
                deviceMacs.clear()
                deviceMacs.addAll(scene.identifiers.split(","))
                deviceMacs.remove("")

                // Assigning a new array gives the state a new value, so observers of baseInfoss
                // recompose and show the count.
                baseInfoss.value = baseInfoss.value.copyOf().apply { this[1] = deviceMacs.size }
                viewModelScope.launch(Dispatchers.IO) {
                    // Loads every stored device of the scene's type off the main thread, then
                    // swaps the contents on Main; devices is a plain list, not a snapshot state
                    // list.
                    val typeDevices = AppDatabase.getInstance().deviceDao().getTypeDevices(scene.type)
                    withContext(Dispatchers.Main) {
                        devices.clear()
                        devices.addAll(typeDevices)
                    }
                }
            }
        }

    }

    //设备类型
    var deviceType: MutableState<Int> = mutableStateOf(0)

    /*
    0：设备  1：场景
     */
    var type: MutableState<Int> = mutableStateOf(0)

    var isShowLineSequence: MutableState<Boolean> = mutableStateOf(false)

    var lineSequenceText:MutableState<String> = mutableStateOf("RGB")

    /**
     * deviceType 6 uses the Trio encoder with a trailing 0 argument, and every other type uses
     * BleDataUtil; both queue the packet through addEndData.
     */
    fun sendLineSequenceData(){
        if (deviceType.value==6){
            BleDeviceUtil.getInstance().addEndData(
                BleTrioDataUtil.getInstance().getTrioLineSequenceData(
                    lineSequenceText.value,0))
        }else {
            BleDeviceUtil.getInstance().addEndData(
                BleDataUtil.getInstance().getNewLineSequenceData(lineSequenceText.value)
            )
        }
    }

    var isShowPoint: MutableState<Boolean> = mutableStateOf(false)

    var point: MutableState<String> = mutableStateOf("10")

    fun sendPointData() {
        // point holds text, so "10" is parsed to 10 before encoding.
        val value = point.value.toInt()
        BleDeviceUtil.getInstance().addEndData(BleDataUtil.getInstance().getNewPointData(value))
    }

    /*
    当选择设备的mac地址
     */
    var deviceMacs: MutableList<String> = mutableStateListOf()

    /*
    同类型的所有设备
     */
    var devices: MutableList<Device> = mutableListOf()

    var isShowAddDevice: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Exact, case-sensitive match against each entry; it gives the same result as
     * macs.contains(deviceMac).
     */
    fun isAdd(deviceMac: String, macs: MutableList<String>): Boolean {
        for (mac: String in macs) {
            if (mac.equals(deviceMac)) {
                return true
            }
        }
        return false
    }

    /**
     * Disconnects every link first, then joins the MACs: ["A","B"] becomes "A,B" and an empty list
     * becomes "".
     */
    fun addDevice(macs: MutableList<String>) {
        BleDeviceUtil.getInstance().disConnectAll()
        println("addDevice BleDeviceUtil.getInstance().disConnectAll()")
        var result = ""
        macs.forEachIndexed { i, mac ->
            result = if (i == 0) {
                result + mac
            } else {
                "$result,$mac"
            }
        }

        // The scene is updated off the main thread, then init() reruns on Main so baseInfoss and
        // deviceMacs reflect the new list.
        viewModelScope.launch(Dispatchers.IO) {
            TransferUtil.getInstance().updateSceneInfo(result, macs)
            // init() reads the scene once the update has changed it.
            withContext(Dispatchers.Main) { init() }
        }


        // Runs right after the launch, without waiting for the scene update to finish.
        BleDeviceUtil.getInstance().setConnectMacs(macs)
    }

    var isShowOtaInfo: MutableState<Boolean> = mutableStateOf(false)

    var otaInfo: MutableState<String> = mutableStateOf("")

    var currentVersion: MutableState<String> = mutableStateOf("V0.0")
    var latestVersion: MutableState<String> = mutableStateOf("V0.0")

    var showDialog: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Runs 0 to 28 while readOTAUUID reports the transfer, then counts to 100; the WSOTA path sets
     * it to 0 and then 20.
     */
    var otaProgress: MutableState<Int> = mutableStateOf(0)

    var isSynchronous: MutableState<Int> = mutableStateOf(0)

    //是否显示重置按钮
    fun isShowResetView(): Boolean {
        // Only device mode can show reset, and the first matching substring decides. 02TRIO,
        // 01TABLE and 04, 05, 07, 08, 09 and 10FLOOR always show it. 02TABLE, 01FLOOR and 02WALLWW
        // need getVersionToInt above 0, and 02FLOOR needs it above 1. For example, a 02TABLE name
        // whose characters 3 and 4 are "00" returns false.
        if (type.value == 0) {
            if (baseInfoss.value[0].toString().contains("02TRIO")) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("02TABLE") && getVersionToInt() > 0) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("01TABLE")) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("02FLOOR") && getVersionToInt() > 1) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("01FLOOR") && getVersionToInt() > 0) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("02WALLWW") && getVersionToInt() > 0) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("04FLOOR")) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("05FLOOR")) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("07FLOOR")) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("08FLOOR")) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("09FLOOR")) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("10FLOOR")) {
                return true
            }
        }
        return false
    }

    //重置状态
    var isReset:MutableState<Int> = mutableStateOf(0)

    fun sendResetData(){
        BleDeviceUtil.getInstance().addEndData(BleDataUtil.getInstance().getResetData())
    }

    fun updateReset(){
        // Only the step from 0 to 1 sends the reset packet; the next call just clears the flag.
        if (isReset.value == 0) {
            isReset.value = 1
            sendResetData()
        }else{
            isReset.value = 0
        }
    }

    /**
     * Reads characters 3 and 4 of the name as a two-digit number: "HYD12…" gives 12 and
     * "HYD00-02WALLW 73" gives 0. Scene mode, a non-string entry, a name shorter than five
     * characters or a non-digit all yield 0, through the early returns or the catch.
     */
    fun getVersionToInt(): Int {
        if (type.value != 0) return 0

        val name = baseInfoss.value.firstOrNull()?.let { it as? String } ?: return 0

        return try {
            val tenth = name[3].digitToInt()
            val hundredth = name[4].digitToInt()
            tenth * 10 + hundredth * 1
        } catch (e: Exception) {
            0
        }
    }

    //是否显示同步按钮
    fun isShowSyncView(): Boolean {
        // Device mode only. WALLWW, 01FLOORW, 04FLOORW, 07FLOORW, 08FLOOR and 10FLOOR always show
        // sync, and 05FLOOR shows it only when getVersionToInt is above 0.
        if (type.value == 0) {
            if (baseInfoss.value[0].toString().contains("WALLWW")) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("01FLOORW")) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("04FLOORW")) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("07FLOORW")) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("05FLOOR") && getVersionToInt() > 0) {
                return true
            }
            if (baseInfoss.value[0].toString().contains("08FLOOR")){
                return true
            }
            if (baseInfoss.value[0].toString().contains("10FLOOR")){
                return true
            }
        }
        return false
    }

    /**
     * Device mode hides functions only for 01SCONCECW names. Scene mode hides them when the scene
     * type is 10 and shows them when there is no scene info.
     */
    fun isShowFunction():Boolean{
        if (type.value == 0) {
            if (baseInfoss.value[0].toString().contains("01SCONCECW")){
                return false
            }
       }else{
            TransferUtil.getInstance().sceneInfo?.let {
                if (it.type == 10){
                    return false
                }
            } ?: return true
        }
        return true
    }

    //是否显示声音检测按钮
    fun isShowSoundDetectionView(): Boolean {
        if (type.value == 0) {
            if (baseInfoss.value[0].toString().contains("01SAFETY")) {
                return true
            }
        }
        return false
    }

    var isShowSync: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Toggles the flag and stores it through TransferUtil, then sends the value now held, so the
     * packet matches the stored state.
     */
    fun updateSynchronous() {
        if (isSynchronous.value == 0) {
            isSynchronous.value = 1

            TransferUtil.getInstance().updateDevicePropertiesIsSync(true)
        } else {
            isSynchronous.value = 0

            TransferUtil.getInstance().updateDevicePropertiesIsSync(false)
        }

        BleDeviceUtil.getInstance()
            .addEndData(BleDataUtil.getInstance().getIsSynchronousData(isSynchronous.value))
    }

    /**
     * Forces the flag to 1 and sends it whatever the previous value was.
     */
    fun startSynchronous() {
        isSynchronous.value = 1

        TransferUtil.getInstance().updateDevicePropertiesIsSync(true)

        BleDeviceUtil.getInstance()
            .addEndData(BleDataUtil.getInstance().getIsSynchronousData(isSynchronous.value))
    }

    /*
    0：关闭 1：开启
     */
    var isSoundDetection: MutableState<Int> = mutableStateOf(0)

    // 独立的事件流
    private val _connectWifiFlow = MutableSharedFlow<Unit>()
    /**
     * Has no replay or buffer, so an emit with no active collector returns at once and the event
     * is dropped; the screen must be collecting before a network-state reply arrives.
     */
    val connectWifiFlow: MutableSharedFlow<Unit> = _connectWifiFlow

    fun toConnectWifiView(){
        viewModelScope.launch {
            _connectWifiFlow.emit(Unit)
        }
    }

    fun updateSoundDetection() {
        if (isSoundDetection.value == 0) {
            isSoundDetection.value = 1
        } else {
            isSoundDetection.value = 0
        }

        sendSoundDetectionData()
    }

    /**
     * Sends the on/off value and a 1-based sensitivity, e.g. index 0 goes out as 1.
     */
    private fun sendSoundDetectionData(){
        BleDeviceUtil.getInstance().addEndData(
            BleDataUtil.getInstance().getSoundDetectionData(
                isSoundDetection.value,sensitivityIndex.value+1))
    }

    fun updateSoundDetection(data: ByteArray) {
        // Acts only on packets whose byte 1 is 0x22. Byte 4 is read unsigned as the on/off value,
        // and byte 5 as a level from 1 to 10 stored 0-based. Levels outside 1..10 leave
        // sensitivityIndex unchanged.
        if (data[1].toInt()==0x22){
            isSoundDetection.value = data[4].toUByte().toInt()
            val index = data[5].toInt() and 0xFF
            if (index in 1..10){
                sensitivityIndex.value = index-1
            }
        }
    }

    var isShowSensitivity:MutableState<Boolean> = mutableStateOf(false)

    /** sensitivity selected index */
    var sensitivityIndex:MutableState<Int> = mutableStateOf(0)

    /**
     * Ten keys in gear order: position i matches sensitivityIndex i, and getStringResId maps each
     * key to its string.
     */
    val sensitivityGearKeys = listOf(
        "sensitivity_gear_1","sensitivity_gear_2", "sensitivity_gear_3","sensitivity_gear_4",
        "sensitivity_gear_5", "sensitivity_gear_6", "sensitivity_gear_7", "sensitivity_gear_8",
        "sensitivity_gear_9", "sensitivity_gear_10")

    fun getStringResId(key: String): Int {
        // Unknown keys fall back to the first gear's string.
        return when(key){
            "sensitivity_gear_1" -> R.string.sensitivity_gear_1
            "sensitivity_gear_2" -> R.string.sensitivity_gear_2
            "sensitivity_gear_3" -> R.string.sensitivity_gear_3
            "sensitivity_gear_4" -> R.string.sensitivity_gear_4
            "sensitivity_gear_5" -> R.string.sensitivity_gear_5
            "sensitivity_gear_6" -> R.string.sensitivity_gear_6
            "sensitivity_gear_7" -> R.string.sensitivity_gear_7
            "sensitivity_gear_8" -> R.string.sensitivity_gear_8
            "sensitivity_gear_9" -> R.string.sensitivity_gear_9
            "sensitivity_gear_10" -> R.string.sensitivity_gear_10
            "close" -> R.string.close
            "confirm" -> R.string.confirm
            "sensitivity_gear_select" -> R.string.sensitivity_gear_select
            else -> R.string.sensitivity_gear_1
        }
    }

    /**
     * Set by init()'s firmware request; while it is null, updateOta(context) only sends the log
     * upload.
     */
    var responseFirmwareInfo: ResponseFirmwareInfo? = null

    /**
     * Posts both state changes to the main thread, so callers on IO or Default threads, such as
     * downloadBin, can use it.
     */
    internal fun showOtaInfo(info: String) {
        viewModelScope.launch(Dispatchers.Default) {
            withContext(Dispatchers.Main) {
                isShowOtaInfo.value = true
                otaInfo.value = info
            }
        }
    }

    private fun showWifiOtaInfo(info: String, progress: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            withContext(Dispatchers.Main) {
                isShowOtaInfo.value = true
                otaInfo.value = info
                otaProgress.value = progress
            }
        }
    }

    /**
     * Each step adds one, posts the value with its text and waits a second, so counting from 28 to
     * 100 takes 72 steps.
     */
    private fun simulateOTAProgress() {
        viewModelScope.launch {
            while (otaProgress.value < 100) {
                otaProgress.value += 1
                showWifiOtaInfo("OTA升级", otaProgress.value)

                delay(1000)
            }
        }
    }

    /**
     * Reads the whole file on IO and accepts it only when its length equals the size from the
     * firmware info; a mismatch or any exception shows the load-failed text.
     */
    private fun downloadBin(url: String, size: Int, context: Context) {
        println("url = $url")
        showOtaInfo(context.getString(R.string.loading_firmware))
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val byteArray = URL(url).readBytes()
                if (byteArray.size == size) {
                    updateOta(byteArray, context)
                } else {
                    showOtaInfo(context.getString(R.string.firmware_load_failed))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showOtaInfo(context.getString(R.string.firmware_load_failed))
            }
        }
    }

    var otaCount:Int=0

    var updateOtaCount:Int=0

    var updateOtaFlag: Boolean = false

    /**
     * Placed after the property declarations because Kotlin runs initializers in text order, and
     * init() reads the states declared above.
     */
    init {
        init()
    }

    /**
     * The upload of name and MAC runs in its own coroutine and does not hold up the update. BLE is
     * stopped before the download, and startBleDeviceUtil restarts it.
     */
    fun updateOta(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            RetrofitClient.uploadString("${baseInfoss.value[0]} OTA升级", baseInfoss.value[1].toString())
        }
        if (responseFirmwareInfo != null) {
            otaProgress.value = 0
            BleDeviceUtil.getInstance().stopBle()
            WSOTA.mContext = context
            downloadBin(
                RetrofitClient.url("http://firmware.example/firmware/" + responseFirmwareInfo!!.name),
                responseFirmwareInfo!!.size, context)
        }
    }

    /**
     * updateOtaCount is printed before it increments, so the first call prints 0. A non-null
     * result from WSOTA.load is treated as failure: after 3 seconds the whole update, download
     * included, starts again.
     */
    internal fun updateOta(byteArray: ByteArray, context: Context) {
        println("updateOtaCount = ${updateOtaCount++}")
        val load = WSOTA.load(byteArray)
        otaProgress.value = 20

        println("加载固件结果：$load")

        if (load != null) {
            viewModelScope.launch {
                showOtaInfo(context.getString(R.string.firmware_load_failed))
                delay(3000)
                updateOta(context)
            }
            return
        }

        viewModelScope.launch(Dispatchers.Default) {
            try {
                updateOtaFlag = false

                showOtaInfo(context.getString(R.string.firmware_load_success))
                // Set before connecting, so WSOTA's events from the connection step onward reach
                // this ViewModel.
                WSOTA.setEventCallback(SettingViewModelUpdateOtaCallback(context, this@SettingViewModel))

                withContext(Dispatchers.Main) {
                    isShowOtaInfo.value = true
                }

                showOtaInfo(
                    context.getString(R.string.connect_device) + " " + TransferUtil.getInstance().device!!.identifier)

                // Waits 2 seconds, drops BleDeviceUtil's links on Main, then passes the device's
                // BluetoothDevice to WSOTA.
                delay(2000)
                withContext(Dispatchers.Main) {
                    BleDeviceUtil.getInstance().disConnectAll()
                }
                WSOTA.deviceConnect(
                    context, BleDeviceUtil.getInstance()
                        .getBluetoothDevice(TransferUtil.getInstance().device!!.identifier)
                )
            } catch (e: NullPointerException) {
                // A missing current device makes the !! throw; the update then restarts from the
                // download after 3 seconds.
                e.printStackTrace()
                delay(3000)
                updateOta(context)
            }
        }
    }

    /**
     * Undoes the hand-off to WSOTA: clears its callback, aborts and disconnects it, then sets the
     * current device as BleDeviceUtil's only target and restarts BLE. It does nothing without a
     * current device.
     */
    fun startBleDeviceUtil(){
        if (TransferUtil.getInstance().device != null) {
            WSOTA.setEventCallback(null)
            WSOTA.abortUpdate()
            WSOTA.deviceDisconnect()
            BleDeviceUtil.getInstance().setConnectMacs(mutableListOf(TransferUtil.getInstance().device!!.identifier))
            BleDeviceUtil.getInstance().startBle()
        }
    }

    /** Renames the device in Room once it reappears after the OTA reboot. */
    fun newNameCallback(context: Context): (BluetoothDevice) -> Unit = OtaDisconnectListener(this, context)

    /**
     * Posts TransferUtil's stored version on Main, so currentVersion changes after this call
     * returns.
     */
    fun getCurrentVersion_2(){
        viewModelScope.launch(Dispatchers.Main) {
            currentVersion.value = TransferUtil.getInstance().deviceVersion
        }
    }

    /**
     * Drops the leading letter and compares major, then minor, as numbers. Current "V1.3" and
     * latest "V1.10" give true because 10 > 3, and equal versions give false.
     */
    fun isOta():Boolean{
        val currentParts = currentVersion.value.substring(1).split(".")
        val latestParts = latestVersion.value.substring(1).split(".")
        val currentMajor = currentParts[0].toInt()
        val currentMinor = currentParts[1].toInt()
        val latestMajor = latestParts[0].toInt()
        val latestMinor = latestParts[1].toInt()

        if (latestMajor > currentMajor) {
            return true
        } else if (latestMajor == currentMajor) {
            if (latestMinor > currentMinor) {
                return true
            }else{
                return false
            }
        }else {
            return false
        }
    }

    /**
     * Same test as isShowSoundDetectionView.
     */
    fun is01Safety():Boolean{
        return type.value == 0 && baseInfoss.value[0].toString().contains("01SAFETY")
    }
}
