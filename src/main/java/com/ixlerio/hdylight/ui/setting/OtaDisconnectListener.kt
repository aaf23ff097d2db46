/*
 * Reacts to a Bluetooth device reported after an OTA update. If it matches the current device, its
 * new name is saved and re-applied, the version is read again, and success is shown at 100
 * percent.
 */
package com.ixlerio.hdylight.ui.setting

import android.bluetooth.BluetoothDevice
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.data.AppDatabase
import com.ixlerio.hdylight.util.TransferUtil
import kotlinx.coroutines.launch

/**
 * ota 断开后
 */
internal class OtaDisconnectListener(
    private val model: SettingViewModel,
    private val context: Context
) : (BluetoothDevice) -> Unit {
    override fun invoke(result: BluetoothDevice) {
        val device = TransferUtil.instance.getDevice()
        // Skips the callback when no device is current or the addresses differ.
        if (device == null || device.identifier != result.address) return
        device.name = result.name
        // The save runs in a coroutine, so the steps below do not wait for it.
        model.viewModelScope.launch {
            AppDatabase.instance.deviceDao().update(device)
        }
        TransferUtil.instance.transferDevice(device)
        model.getCurrentVersion_2()
        //显示升级成功
        model.showOtaInfo(context.getString(R.string.ota_update_success))
        model.otaProgress.value = 100
        println("OTA升级成功 " + result.name)
    }
}
