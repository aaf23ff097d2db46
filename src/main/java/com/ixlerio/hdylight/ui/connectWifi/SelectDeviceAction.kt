package com.ixlerio.hdylight.ui.connectWifi

import androidx.compose.runtime.MutableState
import com.ixlerio.hdylight.util.BleDeviceUtil

/**
 * Callback bound to one view model and device state; each call sends the state's current value,
 * not a snapshot, to selectNewDevice.
 */
internal class SelectDeviceAction(private val viewModel: ConnectWifiViewModel, private val device: MutableState<BleDeviceUtil.WifiDeviceInfo>) : () -> Unit {
    override
    fun invoke() {
        this.viewModel.selectNewDevice(this.device.value)
    }
}
