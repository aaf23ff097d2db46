/*
 * Drives a screen that lists Wi‑Fi networks reported by a BLE device and sends a chosen network's
 * password to it. init installs a callback on the shared BleDeviceUtil instance and starts
 * discovery. The callback's event strings turn loading on and off, add scan results to devices,
 * start reScan once services are found, and request exit on status 5. While loading stays true,
 * scan sends a new scan request every 5 seconds, so anything that clears loading ends that loop.
 * selectNewDevice, connectWifi and closeConnectWifi switch the password dialog state.
 */
package com.ixlerio.hdylight.ui.connectWifi

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.util.BleDeviceUtil
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ConnectWifiViewModel : ViewModel() {
    // === UI状态 ===
    private val _isShowLoading = MutableStateFlow(false)
    val isShowLoading: StateFlow<Boolean> = _isShowLoading.asStateFlow()

    private val _isShowWifiInputPassword = MutableStateFlow(false)
    val isShowWifiInputPassword: StateFlow<Boolean> = _isShowWifiInputPassword.asStateFlow()

    /**
     * Holds the network shown in the password dialog until selectNewDevice replaces it.
     */
    private val _selectDevice = MutableStateFlow(BleDeviceUtil.WifiDeviceInfo(0,null,null,0,0,byteArrayOf()))
    val selectDevice: StateFlow<BleDeviceUtil.WifiDeviceInfo> = _selectDevice.asStateFlow()

    // ✅ 每个设备对应一个 MutableState
    var devices: MutableList<MutableState<BleDeviceUtil.WifiDeviceInfo>> = mutableStateListOf<MutableState<BleDeviceUtil.WifiDeviceInfo>>()

    private var loadingAutoCloseJob: kotlinx.coroutines.Job? = null

    // 用于通知界面退出
    private val _exitFlow = MutableSharedFlow<Unit>()
    val exitFlow: MutableSharedFlow<Unit> = _exitFlow

    /**
     * Cancels any pending timer first, so only one 60‑second auto-close is ever scheduled.
     */
    fun startLoadingAutoClose() {
        loadingAutoCloseJob?.cancel()
        _isShowLoading.value = true
        loadingAutoCloseJob = viewModelScope.launch {
            kotlinx.coroutines.delay(60000)
            closeLoading()
        }
    }

    fun closeLoading() {
        _isShowLoading.value = false
        loadingAutoCloseJob?.cancel()
        loadingAutoCloseJob = null
    }

    fun init() {
        val device = TransferUtil.instance.device ?: return

        // Assigning replaces any earlier callback, so only the latest init receives events.
        BleDeviceUtil.instance.connectWifiCallback = { type, data ->
            println("type = $type  data = $data")

            when (type) {
                "discoverConectWifiUUID Success" -> {
                    _isShowLoading.value = true
                }

                "discoverConectWifiUUID Fail" -> {
                }

                "scanResultsCharUUID" -> {
                    _isShowLoading.value = false
                    val deviceInfo = data as BleDeviceUtil.WifiDeviceInfo
                    // Results with an empty SSID are dropped.
                    if (deviceInfo.ssid!="") {
                        // The list behind the LazyColumn changes on the main thread, where it is
                        // measured, not on the BLE thread that reports the network.
                        viewModelScope.launch { addUniqueDevice(deviceInfo) }
                    }
                }

                "onServicesDiscovered" -> {
                    _isShowLoading.value = false
                    viewModelScope.launch { reScan() }
                }

                "statusCharUUID" -> {
                    println("type = $type  state = $data")
                    val state: Int = data as Int
                    // Only status 5 triggers exit; other values are just logged.
                    if (state == 5) {
                        // 通知界面退出
                        requestExit()
                    }
                }
            }
        }

        BleDeviceUtil.instance.discoverConectWifiUUID(device.identifier)
    }

    private fun scan() {
        // 安排 5 秒钟后的扫描任务
        viewModelScope.launch {
            kotlinx.coroutines.delay(5000) // 5秒延迟

            // Once loading is false, the loop ends; a scan result or closeLoading clearing it
            // stops the repeated requests.
            if (_isShowLoading.value) {
                BleDeviceUtil.instance.sendScanWifiDevice()
                scan()
            }
        }
    }

    /**
     * Duplicates are judged by index alone: a second report with index 3 is ignored even if its
     * SSID differs.
     */
    fun addUniqueDevice(deviceInfo: BleDeviceUtil.WifiDeviceInfo) {
        devices.forEach {
            if (it.value.index == deviceInfo.index) return
        }
        devices.add(mutableStateOf(deviceInfo))
    }

    fun reScan() {
        // The guard keeps a second polling loop from starting while one is already running;
        // devices are cleared only when a fresh scan begins.
        if (!_isShowLoading.value) {
            _isShowLoading.value = true
            devices.clear()
            BleDeviceUtil.instance.sendScanWifiDevice()
            scan()
        }
    }

    /**
     * Codes outside 0–3 map to an empty string.
     */
    fun getSecurityToString(security: Int): String {
        return when (security) {
            0 -> "Open"
            1 -> "WEP"
            2 -> "WPA"
            3 -> "WPA2"
            else -> ""
        }
    }

    fun selectNewDevice(deviceInfo: BleDeviceUtil.WifiDeviceInfo) {
        _selectDevice.value = deviceInfo
        _isShowWifiInputPassword.value = true
    }

    fun connectWifi(deviceInfo: BleDeviceUtil.WifiDeviceInfo, password: String) {
        BleDeviceUtil.instance.connectToWifi(password, deviceInfo)
        _isShowWifiInputPassword.value = false
        // Shows loading directly, without the auto-close timer that startLoadingAutoClose would
        // start.
        _isShowLoading.value = true
    }

    fun closeConnectWifi() {
        _isShowWifiInputPassword.value = false
    }

    fun requestExit() {
        // The flow has no replay, so an exit emitted while nothing collects is lost.
        viewModelScope.launch { _exitFlow.emit(Unit)}
    }
}
