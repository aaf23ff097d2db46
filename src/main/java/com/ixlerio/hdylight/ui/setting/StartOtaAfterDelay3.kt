/*
 * Pauses 500 ms before starting the OTA download from the firmware URL.
 */
package com.ixlerio.hdylight.ui.setting

import com.ixlerio.hdylight.retrofit.RetrofitClient
import com.ixlerio.hdylight.util.BleDeviceUtil
import kotlinx.coroutines.delay

internal suspend fun SettingViewModel.startOtaAfterDelay3() {
    delay(500)
    // The firmware name is appended to the base path, or nothing when the info is null.
    BleDeviceUtil.instance.startOta(RetrofitClient.url("http://firmware-host.example/firmware/" + (responseFirmwareInfo?.name ?: "")))
}
