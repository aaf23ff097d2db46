/*
 * Function object that returns the current index of a state-held Wi-Fi device, reading the state
 * on each call.
 */
package com.ixlerio.hdylight.ui.connectWifi

import androidx.compose.runtime.MutableState
import com.ixlerio.hdylight.util.BleDeviceUtil

internal object DeviceIndexKey : (MutableState<BleDeviceUtil.WifiDeviceInfo>) -> Any {
    override
    fun invoke(device: MutableState<BleDeviceUtil.WifiDeviceInfo>): Any {
        return device.value.index
    }
}
